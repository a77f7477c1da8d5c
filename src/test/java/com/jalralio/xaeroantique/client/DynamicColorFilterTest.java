package com.jalralio.xaeroantique.client;

import static com.jalralio.xaeroantique.client.AntiqueAtlasOverlayTest.CLIENT;
import static com.jalralio.xaeroantique.client.AntiqueAtlasOverlayTest.rgb;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalralio.xaeroantique.GameRun;
import com.jalralio.xaeroantique.config.AntiqueAtlasConfig;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.class_1043;
import net.minecraft.class_276;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class DynamicColorFilterTest {
    @Test
    void recoloursTheMinimapByTheFilters(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir, "enabled=true", "dynamicColorFilter=true", "tintAlpha=0", "shadeAlpha=0");
        game.play("frames 2", "screenshot simple.png");
        // Grass 5B8C32 toward filter 4's target (109, 106, 76); water 3F76E4 toward filter 6's (73, 86, 92).
        assertEquals(0x687444, game.pixel("simple.png", 20, 20));
        assertEquals(0x465F81, game.pixel("simple.png", 20, 64));
        // Sand is held by filter 2 alone, which the Simple Palette drops.
        assertEquals(0xD8B47A, game.pixel("simple.png", 21, 47));
        new GameRun(dir, "enabled=true", "dynamicColorFilter=true", "tintAlpha=0", "shadeAlpha=0", "dynamicPaletteMode=0")
                .play("frames 2", "screenshot full.png");
        assertEquals(0xA07F54, game.pixel("full.png", 21, 47));
    }

    @ParameterizedTest
    @CsvSource({"0, 12", "2, 2"})
    void presetSetsHowOftenTheLayerUpdates(int preset, int uploads, @TempDir Path dir) throws Exception {
        String out = new GameRun(dir, "enabled=true", "dynamicColorFilter=true", "dynamicAdaptiveUpdates=false",
                "dynamicQualityPreset=" + preset).play("frames 12");
        assertTrue(out.contains("frame 12 | screen: none | hud listeners: 1 | texture uploads: " + uploads + "\n"), out);
    }

    /**
     * One frame on a 100 x 80 screen at scale 1 whose left part (x under 20) is black and the
     * rest the given colour; the mask is 40 x 40 at (0, 0) with only filter `only` on, which
     * turns what it holds fully into its target, blue.
     */
    private static class_276 frame(int colour, int only, Consumer<AntiqueAtlasConfig> settings) {
        AntiqueAtlasConfig cfg = new AntiqueAtlasConfig();
        cfg.enabled = true;
        cfg.dynamicColorFilter = true;
        cfg.tintAlpha = 0;
        cfg.shadeAlpha = 0;
        cfg.x = 0;
        cfg.y = 0;
        cfg.width = 40;
        cfg.height = 40;
        cfg.dynamicQualityPreset = AntiqueAtlasConfig.PRESET_QUALITY;
        cfg.dynamicPaletteMode = AntiqueAtlasConfig.PALETTE_FULL;
        cfg.dynamicAdaptiveUpdates = false;
        cfg.dynamicBrightness = 100;
        Arrays.fill(cfg.filterEnabled, false);
        cfg.filterEnabled[only] = true;
        cfg.filterOpacity[only] = 255;
        cfg.filterBrightness[only] = 100;
        cfg.filterRed[only] = 0;
        cfg.filterGreen[only] = 0;
        cfg.filterBlue[only] = 255;
        settings.accept(cfg);
        cfg.save();
        class_276 framebuffer = CLIENT.method_1522();
        framebuffer.clear(0xFF000000 | colour);
        for (int y = 0; y < 80; y++) Arrays.fill(framebuffer.pixels, y * 100, y * 100 + 20, 0xFF000000);
        AntiqueAtlasOverlay.drawFinalHudOverlay(new class_332(CLIENT));
        return framebuffer;
    }

    @ParameterizedTest
    @CsvSource({
        // colour (hue), palette, expected at the mask's centre
        "0xFF0040, 0, 0x0000FF", // hue 345, inside 340-15
        "0xFF1500, 0, 0x0000FF", // hue 5, inside 340-15 past 0
        "0x00FFFF, 0, 0x00FFFF", // hue 180, outside
        "0xFF0040, 1, 0xFF0040", // the Simple Palette drops filter 1
    })
    void hueRangesWrapThroughZeroAndThePaletteDropsFilters(String colour, int palette, String expected) {
        class_276 shot = frame(Integer.decode(colour), 0, cfg -> cfg.dynamicPaletteMode = palette);
        assertEquals(Integer.decode(expected), rgb(shot, 30, 20));
    }

    @ParameterizedTest
    @CsvSource({
        "255, 100, 100, 0xFFF000", // target (100, 40, 0) x 300% x 200% clamps red to 255
        "255, 50, 50, 0x403C00", // weight 1 x 0.5 x 0.5
        "51, 100, 100, 0x333000", // weight 0.2
    })
    void targetBrightnessIsClampedAndWeightScalesTheBlend(int opacity, int strength, int global, String expected) {
        // Black is held by filter 12 (values up to 32).
        class_276 shot = frame(0x000000, 11, cfg -> {
            cfg.filterRed[11] = 100;
            cfg.filterGreen[11] = 40;
            cfg.filterBlue[11] = 0;
            cfg.filterBrightness[11] = 300;
            cfg.dynamicBrightness = 200;
            cfg.filterOpacity[11] = opacity;
            cfg.filterStrength[11] = strength;
            cfg.dynamicGlobalStrength = global;
        });
        assertEquals(Integer.decode(expected), rgb(shot, 30, 20));
    }

    @ParameterizedTest
    @CsvSource({
        // preset, pixel size, subpixel, resolution; whether the grid is one column wide
        "0, 32, 1, 100, true", // 40 / 32 = 1
        "0, 16, 1, 100, false", // 2 columns
        "0, 8, 1, 10, true", // 40 x 10% / 8 = 0, at least 1
        "0, 8, 4, 10, false", // 40 x 4 x 10% / 8 = 2
        "0, 32, 2, 100, false", // 80 / 32 = 2
        "2, 32, 2, 100, true", // Performance caps resolution at 55%: 44 / 32 = 1
    })
    void gridComesFromPixelSizeSubpixelAndResolution(int preset, int pixelSize, int subPixel, int percent, boolean oneColumn) {
        // With one column the whole mask takes the colour under its centre, recoloured to blue.
        class_276 shot = frame(0x00FFFF, 4, cfg -> {
            cfg.dynamicQualityPreset = preset;
            cfg.dynamicPixelSize = pixelSize;
            cfg.dynamicSubPixelScale = subPixel;
            cfg.dynamicResolutionPercent = percent;
        });
        assertEquals(oneColumn ? 0x0000FF : 0x000000, rgb(shot, 5, 20));
    }

    @ParameterizedTest
    @CsvSource({
        // preset, adaptive updates; uploads in 20 frames, the first of which makes a new grid
        "1, false, 5", // Balanced: frames 1, 5, 9, 13 and 17
        "2, false, 4", // Performance: frames 1, 7, 13 and 19
        "1, true, 3", // frame 5 finds the scene still, so the next update waits for frame 17
    })
    void updatesFollowThePresetAndSlowDownOnAStillScene(int preset, boolean adaptive, int uploads) {
        Consumer<AntiqueAtlasConfig> settings = cfg -> {
            cfg.dynamicQualityPreset = preset;
            cfg.dynamicAdaptiveUpdates = adaptive;
            cfg.dynamicUpdateInterval = 1;
        };
        frame(0x00FFFF, 4, settings.andThen(cfg -> cfg.width = 30));
        int before = class_1043.uploads;
        for (int i = 0; i < 20; i++) frame(0x00FFFF, 4, settings);
        assertEquals(uploads, class_1043.uploads - before);
    }

    @ParameterizedTest
    @CsvSource({"true, 0x0000FF", "false, 0x00FFFF"})
    void unreadableFramebufferKeepsTheCachedTextureOnlyWithFallback(boolean fallback, String expected) {
        frame(0x00FFFF, 4, cfg -> cfg.dynamicCachedTextureFallback = fallback);
        // A mask reaching past the screen's right edge cannot be read.
        class_276 shot = frame(0x00FFFF, 4, cfg -> {
            cfg.dynamicCachedTextureFallback = fallback;
            cfg.x = 70;
        });
        assertEquals(Integer.decode(expected), rgb(shot, 95, 20));
    }
}
