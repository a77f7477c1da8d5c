package xaero.common.minimap;

import net.minecraft.class_332;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.common.minimap.render.MinimapRenderer;
import xaero.hud.minimap.module.MinimapSession;

/**
 * Stand-in for Xaero's Minimap's processor: each HUD frame it has the renderer draw the minimap
 * at its HUD spot, the top-left 58 x 58 square 3 from the corner.
 */
public class MinimapProcessor {
    private final MinimapSession session = new MinimapSession();
    private final MinimapRenderer renderer = new MinimapRenderer();

    public void onRender(class_332 graphics, int screenWidth, int screenHeight, int scaledWidth, int scaledHeight,
                         double scale, int mouseXUnscaled, int mouseYUnscaled, float partialTick,
                         CustomVertexConsumers background) {
        renderer.renderMinimap(session, graphics, this, 3, 3, 58, 58, scale, 58, partialTick, background);
    }
}
