/*
 * Hooks the end of the minimap processor's render method so the atlas overlay is drawn after it,
 * passing along the graphics argument and the screen width and height.
 */
package com.jalralio.xaeroantique.mixin;

import com.jalralio.xaeroantique.client.AntiqueAtlasOverlay;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.common.graphics.CustomVertexConsumers;

@Mixin(targets = "xaero.common.minimap.MinimapProcessor", remap = false)
public abstract class MinimapProcessorOverlayMixinExact
{
    /**
     * Injects at TAIL, so the call runs after the target's body finishes; require = 0 means a
     * descriptor that doesn't match the installed minimap mod leaves the hook unapplied instead of
     * failing.
     */
    @Inject(method = "onRender(Lnet/minecraft/class_332;IIIIDIIFLxaero/common/graphics/CustomVertexConsumers;)V", at = @At("TAIL"), require = 0, remap = false)
    private void jubileus$afterMinimapProcessorOnRenderExact(
            class_332 guiGraphics,
            int screenWidth,
            int screenHeight,
            int scaledWidth,
            int scaledHeight,
            double scale,
            int mouseXUnscaled,
            int mouseYUnscaled,
            float partialTicks,
            CustomVertexConsumers consumers,
            CallbackInfo ci)
    {
        // Only graphics and screen size are forwarded; the other parameters exist because the
        // handler must mirror the target's signature.
        AntiqueAtlasOverlay.drawAfterMinimapProcessor(guiGraphics, screenWidth, screenHeight);
    }
}
