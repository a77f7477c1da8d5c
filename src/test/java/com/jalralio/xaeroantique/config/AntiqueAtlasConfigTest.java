/*
 * Checks how AntiqueAtlasConfig reads its key=value file and derives values from it. The reading
 * tests overwrite the file at the config's own path before each snapshot. The preset and palette
 * tests read no file and only set fields on a fresh instance.
 */
package com.jalralio.xaeroantique.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AntiqueAtlasConfigTest {
    /**
     * Creates the folders above the config path, writes the lines joined by newlines over that
     * file, then returns a snapshot read from it.
     */
    private static AntiqueAtlasConfig read(String... lines) throws Exception {
        Files.createDirectories(AntiqueAtlasConfig.path().getParent());
        Files.writeString(AntiqueAtlasConfig.path(), String.join("\n", lines));
        return AntiqueAtlasConfig.snapshot();
    }

    @Test
    void readingClampsValuesAndKeepsDefaultsForMissingOrBadNumbers() throws Exception {
        AntiqueAtlasConfig cfg = read("x=9999", "tintAlpha=-5", "width=abc", "dynamicQualityPreset=7",
                "dynamicPaletteMode=5", "filter1.hueMin=400", "dynamicTemporalSlices=5", "attachToXaeroMinimap=true",
                "dynamicResolutionPercent= 5 ");
        // 9999 is expected to be clamped down to 4000, and a tintAlpha of -5 up to 0.
        assertEquals(4000, cfg.x);
        assertEquals(0, cfg.tintAlpha);
        // abc is not a number, so width keeps its default of 58; tintRed has no line and keeps
        // 198.
        assertEquals(58, cfg.width);
        assertEquals(198, cfg.tintRed);
        assertEquals(AntiqueAtlasConfig.PRESET_PERFORMANCE, cfg.dynamicQualityPreset);
        assertTrue(cfg.dynamicLowImpactMode);
        assertEquals(AntiqueAtlasConfig.PALETTE_SIMPLE, cfg.dynamicPaletteMode);
        // Filter keys count from 1 and the arrays from 0, so filter1 lands in index 0; hue 400 is
        // clamped to 359.
        assertEquals(359, cfg.filterHueMin[0]);
        assertEquals(1, cfg.dynamicTemporalSlices);
        assertEquals(10, cfg.dynamicResolutionPercent);
        assertFalse(cfg.attachToXaeroMinimap);
    }

    @Test
    void legacyFilterKeysAreReadOnlyWhenTheNewOnesAreAbsent() throws Exception {
        // filter2 has only the old alpha and brightness keys, so they fill opacity and brightness.
        // filter3 has opacity=10, so alpha=99 is ignored. Its targetBrightness is not a number, so
        // the old brightness=200 is used instead.
        AntiqueAtlasConfig cfg = read("filter2.alpha=40", "filter2.brightness=120",
                "filter3.opacity=10", "filter3.alpha=99", "filter3.targetBrightness=x", "filter3.brightness=200");
        assertEquals(40, cfg.filterOpacity[1]);
        assertEquals(120, cfg.filterBrightness[1]);
        assertEquals(10, cfg.filterOpacity[2]);
        assertEquals(200, cfg.filterBrightness[2]);
    }

    /**
     * In the rows, preset 1 turns interval 2 into 4 and caps percent 90 at 75. Preset 2 caps
     * interval 99 at 60 and leaves percent 40 as it is. A stored percent of 5 comes out as 10.
     */
    @ParameterizedTest
    @CsvSource({
        // preset, stored interval, stored percent; effective interval and percent
        "0, 2, 90, 1, 90",
        "1, 2, 90, 4, 75",
        "2, 2, 90, 6, 55",
        "1, 10, 5, 10, 10",
        "2, 99, 40, 60, 40",
    })
    void presetsSetTheEffectiveIntervalAndResolution(int preset, int interval, int percent, int effectiveInterval, int effectivePercent) {
        AntiqueAtlasConfig cfg = new AntiqueAtlasConfig();
        cfg.dynamicQualityPreset = preset;
        cfg.dynamicUpdateInterval = interval;
        cfg.dynamicResolutionPercent = percent;
        assertEquals(effectiveInterval, cfg.effectiveDynamicUpdateInterval());
        assertEquals(effectivePercent, cfg.effectiveDynamicResolutionPercent());
    }

    @Test
    void simplePaletteKeepsSevenFilters() {
        AntiqueAtlasConfig cfg = new AntiqueAtlasConfig();
        cfg.dynamicPaletteMode = AntiqueAtlasConfig.PALETTE_SIMPLE;
        // Of filter indexes 0 to 11, the simple palette is expected to allow only these seven.
        assertEquals(List.of(2, 3, 5, 8, 9, 10, 11),
                IntStream.range(0, 12).filter(cfg::filterAllowedByPalette).boxed().toList());
        cfg.dynamicPaletteMode = AntiqueAtlasConfig.PALETTE_FULL;
        assertEquals(12, IntStream.range(0, 12).filter(cfg::filterAllowedByPalette).count());
    }
}
