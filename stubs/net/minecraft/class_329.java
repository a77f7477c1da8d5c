package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.common.minimap.MinimapProcessor;

/**
 * Stand-in for Minecraft's in-game HUD (intermediary class_329). It draws the minimap stand-in,
 * then calls the HUD listeners as Fabric API's hook does, then ends.
 */
public class class_329 {
    private final MinimapProcessor minimap = new MinimapProcessor();
    private final CustomVertexConsumers vertexConsumers = new CustomVertexConsumers();

    public void method_1753(class_332 graphics, class_9779 tickCounter) {
        class_1041 window = class_310.method_1551().method_22683();
        class_276 framebuffer = class_310.method_1551().method_1522();
        minimap.onRender(graphics, framebuffer.width, framebuffer.height, window.method_4486(), window.method_4502(),
                window.method_4495(), 0, 0, 1.0F, vertexConsumers);
        for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) listener.onHudRender(graphics, tickCounter);
    }
}
