package com.jalralio.xaeroantique.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalralio.xaeroantique.GameRun;

import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen driven by typed commands. On the 640 x 360 GUI, row i of a page has its
 * toggle or slider at y = 54 + 22 i (toggles x 310, sliders x 300 to 445), "-" at x 463, "+" at
 * 487, the edit box at 520 and action buttons at x 180; the bottom buttons at y 322 are
 * "< Page" / "Back" (180), "Restore Defaults" (285), "Page >" (392) and "Done" (467).
 */
class AntiqueAtlasConfigScreenTest {
    private static List<String> all(String regex, String out) {
        Matcher matcher = Pattern.compile(regex).matcher(out);
        return matcher.results().map(result -> result.group(1)).toList();
    }

    private static String lastFrame(String out) {
        return out.substring(out.lastIndexOf("frame "));
    }

    private static void assertSaved(GameRun game, String... keyValues) throws Exception {
        Properties saved = game.saved();
        for (String keyValue : keyValues) {
            String[] pair = keyValue.split("=");
            assertEquals(pair[1], saved.getProperty(pair[0]), pair[0]);
        }
    }

    @Test
    void doneAndEscapeReturnToTheScreenItWasOpenedOver(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("modmenu xaeroantique", "modmenu examplesscreentint",
                "click 520 186", "key 261", "type 42", "click 467 322");
        assertEquals("AntiqueAtlasConfigScreen", all("screen: (\\w+)", out).get(5));
        // Done commits the pending edit before it saves.
        assertSaved(game, "x=42");
        out = game.play("modmenu examplesscreentint", "key 256");
        assertEquals(List.of("AntiqueAtlasConfigScreen", "none"), all("screen: (\\w+)", out));
    }

    @Test
    void mainPageSetsEveryControlAndRestoresDefaults(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        game.play("modmenu xaeroantique",
                "click 310 54", "click 310 76", "click 310 142", "click 310 164", // the four toggles
                "drag 300 186 336 186", "click 487 186", // X offset: dragged to -252, then +
                "key 262", "click 463 54", // page 2: Y offset -
                "click 520 76", "key 259", "key 259", "type 120", "key 257", // Width typed
                "click 310 142"); // Fullscreen test
        assertSaved(game, "enabled=true", "dynamicColorFilter=true", "finalHudOverlay=false", "hudFallback=false",
                "x=-251", "y=2", "width=120", "debugFullScreen=true");
        // A new game starts with what was saved. Restore Defaults ends a pending edit, so Done does
        // not commit it over the default, and it resets the cached fallback too.
        String out = game.play("modmenu xaeroantique", "click 180 120", "click 310 98",
                "click 520 76", "key 261", "type 42", "click 285 322", "click 467 322");
        assertTrue(out.contains("  513,183 -251\n"), out);
        assertSaved(game, "enabled=true", "dynamicColorFilter=false", "finalHudOverlay=true", "hudFallback=true",
                "x=3", "y=3", "width=58", "debugFullScreen=false", "dynamicCachedTextureFallback=true",
                "dynamicGlobalStrength=100");
    }

    @Test
    void simpleColorsPageSetsTintAndDarkenAndGoesBack(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("modmenu xaeroantique", "click 180 98",
                "click 487 54", "click 520 142", "key 261", "type 250", "key 257", "click 463 164",
                "key 262", "click 487 54", "click 180 322");
        assertSaved(game, "tintAlpha=120", "tintBrightness=250", "shadeAlpha=25", "shadeGreen=23");
        assertTrue(lastFrame(out).contains("Main options"), out);
    }

    @Test
    void dynamicColorsPageCyclesPresetsAndOpensEachColour(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("modmenu xaeroantique", "click 180 120",
                "click 520 76", "key 261", "type 40", // an edit that the preset action ends
                "click 180 120", "type 5", "click 180 142", "click 487 164", // preset, palette, update interval +
                "key 262", "click 310 54", "key 262", "click 180 54", // adaptive off, then Green
                "click 310 54", "click 520 76", "key 261", "type 300", "key 257", // Green off, red typed
                "click 180 322");
        assertTrue(out.contains("Quality preset: Performance  >") && out.contains("Palette mode: Full Palette  >"), out);
        assertTrue(lastFrame(out).contains(",16 Dynamic Colors\n"), out);
        assertSaved(game, "dynamicGlobalStrength=40", "dynamicQualityPreset=2", "dynamicPaletteMode=0",
                "dynamicUpdateInterval=5", "dynamicAdaptiveUpdates=false", "filter4.enabled=false", "filter4.red=255");
        game.play("modmenu xaeroantique", "click 180 120", "key 262", "key 262", "click 180 54",
                "click 520 76", "key 261", "type 7", "click 180 186", "click 467 322");
        assertSaved(game, "filter4.enabled=true", "filter4.red=130", "dynamicQualityPreset=2");
    }

    @Test
    void editBoxRules(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("modmenu xaeroantique",
                "click 520 186", "key 261", "type -4-5x", "key 257", // a minus only first: X -45
                "key 262", "click 520 76", "key 261", "type -7", // Width has no negatives: 7
                "click 520 98", "key 261", "key 257", // clicking Height's box commits Width; empty text keeps Height
                "click 520 54", "key 261", "type -", "key 257", // a lone minus keeps Y
                "click 520 120", "type 9", "key 256"); // Escape cancels the edit and stays
        assertSaved(game, "x=-45", "width=7", "height=58", "y=3", "innerPadding=0");
        assertTrue(lastFrame(out).contains("screen: AntiqueAtlasConfigScreen"), out);
    }

    @Test
    void sliderSnapsToStepAndPagingStaysInRange(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("modmenu xaeroantique", "key 263", "scroll -1", "key 262", "click 392 322",
                "scroll 1", "click 180 322", "click 180 98", "click 372 54", "drag 300 76 200 76");
        assertEquals(List.of("1/2", "1/2", "2/2", "2/2", "2/2", "1/2", "1/2", "1/2", "1/2", "1/2"),
                all("Page (\\d/\\d)\\n", out));
        // 72 of 145 pixels along 0 to 255 is 127, snapped to the step of 5.
        assertSaved(game, "tintAlpha=125", "tintRed=0");
    }

    @Test
    void unreadableFileFallsBackToDefaults(@TempDir Path dir) throws Exception {
        String out = new GameRun(dir, "x=7", "width=\\u12").play("modmenu xaeroantique");
        assertTrue(out.contains("failed to read config") && out.contains("  513,183 3\n"), out);
    }
}
