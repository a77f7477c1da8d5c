package xaero.common.minimap.render;

import net.minecraft.class_332;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.common.minimap.MinimapProcessor;
import xaero.hud.minimap.module.MinimapSession;

/**
 * Stand-in for Xaero's Minimap's renderer: a fixed small terrain map of 2 x 2 blocks, with a
 * river of water between sand banks across grass, stone and snow in the top right, and a row of
 * shadow under the stone.
 */
public class MinimapRenderer {
    public static final int GRASS = 0xFF5B8C32;
    public static final int WATER = 0xFF3F76E4;
    public static final int SAND = 0xFFD8B47A;
    public static final int STONE = 0xFF7F7F7F;
    public static final int SNOW = 0xFFF4F8FA;
    public static final int SHADOW = 0xFF1E2A16;

    public void renderMinimap(MinimapSession session, class_332 graphics, MinimapProcessor processor, int x, int y,
                              int width, int height, double scale, int size, float partialTick,
                              CustomVertexConsumers background) {
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int left = x + col * 2;
                int top = y + row * 2;
                graphics.method_25294(left, top, left + 2, top + 2, block(col, row));
            }
        }
    }

    private static int block(int col, int row) {
        int river = row - col / 10;
        if (river >= 12 && river <= 16) return WATER;
        if (river >= 10 && river <= 18) return SAND;
        if (col >= 16 && row == 9) return SHADOW;
        if (col >= 20 && row < 8) return SNOW;
        if (col >= 16 && row < 9) return STONE;
        return GRASS;
    }
}
