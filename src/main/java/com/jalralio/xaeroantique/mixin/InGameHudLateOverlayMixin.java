/*
 * Injects at the end of the HUD's render method, so the final atlas overlay draws on the same
 * graphics context after that method's other HUD drawing.
 */
package com.jalralio.xaeroantique.mixin;

import com.jalralio.xaeroantique.client.AntiqueAtlasOverlay;

import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_329", remap = false)
public abstract class InGameHudLateOverlayMixin {
    /**
     * With require = 0 a missing target skips the hook instead of failing; remap = false matches
     * these intermediary names literally.
     */
    @Inject(
            method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("TAIL"),
            require = 0,
            remap = false
    )
    private void jubileus$afterInGameHudRenderTail(class_332 graphics, class_9779 deltaTracker, CallbackInfo info) {
        AntiqueAtlasOverlay.drawFinalHudOverlay(graphics);
    }
}
