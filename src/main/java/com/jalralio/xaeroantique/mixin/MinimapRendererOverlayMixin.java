/*
 * Draws the atlas overlay at the tail of the minimap renderer, handing it the minimap's top-left
 * position so the overlay lines up with the rendered map.
 */
package com.jalralio.xaeroantique.mixin;

import com.jalralio.xaeroantique.client.AntiqueAtlasOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "xaero.common.minimap.render.MinimapRenderer", remap = false)
public abstract class MinimapRendererOverlayMixin {

    @Inject(method = "renderMinimap", at = @At("TAIL"), require = 0, remap = false)
    private void jubileus$afterMinimapRenderTail(
            @Coerce Object minimapSession,
            @Coerce Object graphics,
            @Coerce Object minimapProcessor,
            int x,
            int y,
            int width,
            int height,
            double scale,
            int size,
            float partialTick,
            @Coerce Object background,
            CallbackInfo ci) {
        // Only graphics and the x, y origin reach the overlay; width, height, size and scale are
        // ignored here.
        AntiqueAtlasOverlay.drawInXaeroRenderTail(graphics, x, y);
    }
}
