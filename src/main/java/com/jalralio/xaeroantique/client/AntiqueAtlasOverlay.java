package com.jalralio.xaeroantique.client;

import com.jalralio.xaeroantique.config.AntiqueAtlasConfig;

import java.util.Arrays;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_332;

/**
 * Draws the antique atlas layers over the mask rectangle. Several hooks call in each frame (the
 * HUD's tail, the Fabric HUD callback and, when attached, Xaero's renderer and processor); the
 * first one that may draw does, and the others find the frame's draw context already served.
 */
public final class AntiqueAtlasOverlay {
    private static final String LOG_PREFIX = "[Tessaly's Screen Tint] ";
    /** The draw context that last received the overlay; the game makes a new one each frame. */
    private static Object lastDrawnGraphics;
    private static boolean finalHudHookSeen;

    // The dynamic colour filter's texture, the cells it was last made from, and its schedule.
    private static class_1011 dynamicImage;
    private static class_1043 dynamicTexture;
    private static class_2960 dynamicTextureId;
    private static int[] lastCells;
    private static int framesSinceUpdate;
    private static boolean sceneStill;

    private AntiqueAtlasOverlay() {
    }

    /** Called at the tail of the HUD render, after everything else on the HUD. */
    public static void drawFinalHudOverlay(Object graphics) {
        if (!finalHudHookSeen) {
            finalHudHookSeen = true;
            System.out.println(LOG_PREFIX + "absolute HUD overlay hook running v1.2.7");
        }
        AntiqueAtlasConfig cfg = AntiqueAtlasConfig.get();
        if (cfg.finalHudOverlay) draw(graphics, cfg, cfg.x, cfg.y);
    }

    /**
     * Called from the Fabric HUD callback. It stands in for the HUD tail mixin, so it steps aside
     * once that hook has been seen running and the absolute overlay is on.
     */
    public static void drawHudFallback(Object graphics) {
        AntiqueAtlasConfig cfg = AntiqueAtlasConfig.get();
        if (!cfg.hudFallback || (cfg.finalHudOverlay && finalHudHookSeen)) return;
        draw(graphics, cfg, cfg.x, cfg.y);
    }

    /** Called after Xaero's renderer has drawn the minimap at (x, y). */
    public static void drawInXaeroRenderTail(Object graphics, int x, int y) {
        AntiqueAtlasConfig cfg = AntiqueAtlasConfig.get();
        if (cfg.attachToXaeroMinimap) draw(graphics, cfg, x + cfg.x, y + cfg.y);
    }

    /** Called after Xaero's processor has rendered; the mask keeps its configured position. */
    public static void drawAfterMinimapProcessor(Object graphics, int screenWidth, int screenHeight) {
        AntiqueAtlasConfig cfg = AntiqueAtlasConfig.get();
        if (cfg.attachToXaeroMinimap) draw(graphics, cfg, cfg.x, cfg.y);
    }

    private static void draw(Object graphics, AntiqueAtlasConfig cfg, int x, int y) {
        if (!cfg.enabled || !(graphics instanceof class_332 g) || graphics == lastDrawnGraphics) return;
        lastDrawnGraphics = graphics;
        int left = x + cfg.innerPadding;
        int top = y + cfg.innerPadding;
        int right = x + cfg.width - cfg.innerPadding;
        int bottom = y + cfg.height - cfg.innerPadding;
        if (cfg.debugFullScreen) {
            left = 0;
            top = 0;
            right = g.method_51421();
            bottom = g.method_51443();
        }
        if (right <= left || bottom <= top) return;
        if (cfg.dynamicColorFilter) drawDynamicLayer(g, cfg, left, top, right - left, bottom - top);
        int brightness = cfg.tintBrightness;
        g.method_25294(left, top, right, bottom, argb(cfg.tintAlpha, cfg.tintRed * brightness / 100,
                cfg.tintGreen * brightness / 100, cfg.tintBlue * brightness / 100));
        g.method_25294(left, top, right, bottom, argb(cfg.shadeAlpha, cfg.shadeRed, cfg.shadeGreen, cfg.shadeBlue));
    }

    /**
     * Recolours the framebuffer under the mask cell by cell into a texture drawn over the mask.
     * Between updates, and when the framebuffer cannot be read, the last texture is drawn again.
     */
    private static void drawDynamicLayer(class_332 g, AntiqueAtlasConfig cfg, int left, int top, int width, int height) {
        int percent = cfg.effectiveDynamicResolutionPercent();
        int cols = Math.max(1, width * cfg.dynamicSubPixelScale * percent / 100 / cfg.dynamicPixelSize);
        int rows = Math.max(1, height * cfg.dynamicSubPixelScale * percent / 100 / cfg.dynamicPixelSize);
        boolean newGrid = dynamicTexture == null || cols != dynamicImage.method_4307() || rows != dynamicImage.method_4323();
        int interval = cfg.effectiveDynamicUpdateInterval();
        // A still scene is read less often until an update sees it change.
        if (cfg.dynamicAdaptiveUpdates && sceneStill) interval = Math.max(interval, cfg.dynamicAdaptiveStillInterval);
        framesSinceUpdate++;
        if (newGrid || framesSinceUpdate >= interval) {
            try {
                int[] cells = readCells(left, top, width, height, cols, rows);
                sceneStill = Arrays.equals(cells, lastCells);
                lastCells = cells;
                if (newGrid) {
                    if (dynamicTexture != null) dynamicTexture.close();
                    dynamicImage = new class_1011(cols, rows, false);
                    dynamicTexture = new class_1043(dynamicImage);
                    dynamicTextureId = class_310.method_1551().method_1531().method_4617("xaeroantique_dynamic", dynamicTexture);
                }
                for (int i = 0; i < cells.length; i++) dynamicImage.method_4305(i % cols, i / cols, recolour(cfg, cells[i]));
                dynamicTexture.method_4524();
                framesSinceUpdate = 0;
            } catch (Throwable throwable) {
                // The next frame tries again; this one keeps the last texture only if allowed.
                if (!cfg.dynamicCachedTextureFallback || dynamicTexture == null) return;
            }
        }
        int textureWidth = dynamicImage.method_4307();
        int textureHeight = dynamicImage.method_4323();
        g.method_25293(dynamicTextureId, left, top, width, height, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth, textureHeight);
    }

    /** Each cell takes the framebuffer pixel (ABGR) under its centre. */
    private static int[] readCells(int left, int top, int width, int height, int cols, int rows) {
        class_310 client = class_310.method_1551();
        double scale = client.method_22683().method_4495();
        try (class_1011 screenshot = class_318.method_1663(client.method_1522())) {
            int[] cells = new int[cols * rows];
            for (int row = 0; row < rows; row++) {
                int py = (int) ((top + (row + 0.5) * height / rows) * scale);
                for (int col = 0; col < cols; col++) {
                    cells[row * cols + col] = screenshot.method_4315((int) ((left + (col + 0.5) * width / cols) * scale), py);
                }
            }
            return cells;
        }
    }

    /**
     * Blends an ABGR colour toward the target of each filter, in index order, that is on, kept by
     * the palette and whose hue, saturation and value ranges hold the colour. A hue range whose
     * min is above its max wraps through 0.
     */
    private static int recolour(AntiqueAtlasConfig cfg, int abgr) {
        int red = abgr & 0xFF;
        int green = (abgr >> 8) & 0xFF;
        int blue = (abgr >> 16) & 0xFF;
        int max = Math.max(red, Math.max(green, blue));
        int delta = max - Math.min(red, Math.min(green, blue));
        double sector = delta == 0 ? 0 : max == red ? (double) (green - blue) / delta
                : max == green ? 2 + (double) (blue - red) / delta : 4 + (double) (red - green) / delta;
        int hue = Math.floorMod((int) Math.round(sector * 60), 360);
        int saturation = max == 0 ? 0 : Math.round(delta * 100F / max);
        int value = Math.round(max * 100F / 255);
        double[] colour = {red, green, blue};
        for (int i = 0; i < AntiqueAtlasConfig.FILTER_COUNT; i++) {
            int hueMin = cfg.filterHueMin[i];
            int hueMax = cfg.filterHueMax[i];
            boolean hueHeld = hueMin <= hueMax ? hue >= hueMin && hue <= hueMax : hue >= hueMin || hue <= hueMax;
            if (!cfg.filterEnabled[i] || !cfg.filterAllowedByPalette(i) || !hueHeld
                    || saturation < cfg.filterSatMin[i] || saturation > cfg.filterSatMax[i]
                    || value < cfg.filterValMin[i] || value > cfg.filterValMax[i]) continue;
            double brightness = cfg.filterBrightness[i] / 100.0 * cfg.dynamicBrightness / 100.0;
            double weight = cfg.filterOpacity[i] / 255.0 * cfg.filterStrength[i] / 100.0 * cfg.dynamicGlobalStrength / 100.0;
            int[] target = {cfg.filterRed[i], cfg.filterGreen[i], cfg.filterBlue[i]};
            for (int c = 0; c < 3; c++) {
                colour[c] += (AntiqueAtlasConfig.clamp255((int) Math.round(target[c] * brightness)) - colour[c]) * weight;
            }
        }
        return 0xFF000000 | (int) Math.round(colour[2]) << 16 | (int) Math.round(colour[1]) << 8 | (int) Math.round(colour[0]);
    }

    private static int argb(int alpha, int red, int green, int blue) {
        return AntiqueAtlasConfig.clamp255(alpha) << 24 | AntiqueAtlasConfig.clamp255(red) << 16
                | AntiqueAtlasConfig.clamp255(green) << 8 | AntiqueAtlasConfig.clamp255(blue);
    }
}
