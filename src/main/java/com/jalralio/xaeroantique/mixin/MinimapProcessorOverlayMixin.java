/*
 * Draws the atlas overlay once the minimap processor finishes its render pass, passing on the
 * screen size so the overlay can place itself.
 */
package com.jalralio.xaeroantique.mixin;

import com.jalralio.xaeroantique.client.AntiqueAtlasOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "xaero.common.minimap.MinimapProcessor", remap = false)
public abstract class MinimapProcessorOverlayMixin {

    /**
     * require = 0 lets the game run without this hook if the minimap mod lacks a matching
     * onRender.
     */
    @Inject(method = "onRender", at = @At("TAIL"), require = 0, remap = false)
    private void jubileus$afterMinimapProcessorOnRender(
            @Coerce Object graphics,
            int screenWidth,
            int screenHeight,
            int scaledWidth,
            int scaledHeight,
            double scale,
            int mouseXUnscaled,
            int mouseYUnscaled,
            float partialTick,
            @Coerce Object background,
            CallbackInfo ci) {
        // Graphics travels on as an untyped Object; the scaled sizes, scale, mouse and tick
        // arguments must still be declared to match the target's signature but are not used.
        AntiqueAtlasOverlay.drawAfterMinimapProcessor(graphics, screenWidth, screenHeight);
    }
}
