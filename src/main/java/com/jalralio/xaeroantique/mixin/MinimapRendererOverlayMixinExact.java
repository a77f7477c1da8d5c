/*
 * Hooks the end of the minimap renderer's renderMinimap method so the atlas overlay is drawn at
 * the x and y position the renderer received, using its graphics argument.
 */
package com.jalralio.xaeroantique.mixin;

import com.jalralio.xaeroantique.client.AntiqueAtlasOverlay;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.common.minimap.MinimapProcessor;
import xaero.hud.minimap.module.MinimapSession;

/**
 * The target is named by string and remap = false keeps member names as written, so the mixin
 * needs no compile-time reference to the renderer class.
 */
@Mixin(targets = "xaero.common.minimap.render.MinimapRenderer", remap = false)
public abstract class MinimapRendererOverlayMixinExact
{
    /**
     * The descriptor lists session, graphics, processor, four ints, a double, an int, a float and
     * vertex consumers, and the handler's parameters must follow that order; with require = 0 a
     * mismatch silently skips the injection.
     */
    @Inject(method = "renderMinimap(Lxaero/hud/minimap/module/MinimapSession;Lnet/minecraft/class_332;Lxaero/common/minimap/MinimapProcessor;IIIIDIFLxaero/common/graphics/CustomVertexConsumers;)V", at = @At("TAIL"), require = 0, remap = false)
    private void jubileus$afterMinimapRenderTailExact(
            MinimapSession minimapSession,
            class_332 guiGraphics,
            MinimapProcessor minimapProcessor,
            int x,
            int y,
            int width,
            int height,
            double scale,
            int size,
            float partialTickDelta,
            CustomVertexConsumers customVertexConsumers,
            CallbackInfo ci)
    {
        // Only x and y are passed on; width, height, scale and size go unused here.
        AntiqueAtlasOverlay.drawInXaeroRenderTail(guiGraphics, x, y);
    }
}
