/*
 * Checks the overlay in two ways. Whole games run through GameRun and are read back from saved
 * properties, printed lines and screenshot pixels. Single frames are drawn in this JVM on one
 * shared 100 x 80 client, where frame builds a config, saves it, clears the framebuffer and calls
 * the hooks with a new draw context. The overlay's static hook-seen flag and last context carry
 * over between frames in the same run.
 */
package com.jalralio.xaeroantique.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalralio.xaeroantique.GameRun;
import com.jalralio.xaeroantique.config.AntiqueAtlasConfig;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AntiqueAtlasOverlayTest {
    private static final int GRASS = 0x5B8C32;
    private static final int BACKGROUND = 0x30343C;

    /** One client for the in-process frames, so that textures stay registered between them. */
    static final class_310 CLIENT = new class_310(100, 80, 1.0);

    @Test
    void startWritesDefaultsAndRegistersOneHudListenerAfterTheFirstTick(@TempDir Path dir) throws Exception {
        GameRun game = new GameRun(dir);
        String out = game.play("frames 3");
        assertEquals("false", game.saved().getProperty("enabled"));
        assertEquals("58", game.saved().getProperty("width"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is how
        // often the line was printed, even when it ends the output.
        assertEquals(1, out.split("late Fabric HUD fallback registered", -1).length - 1, out);
        assertTrue(out.contains("frame 3 | screen: none | hud listeners: 1 |"), out);
    }

    @ParameterizedTest
    @CsvSource({
        // settings; minimap pixel; pixel far outside the mask (framebuffer coordinates)
        "enabled=true, 0x7E833E, 0x30343C",
        "enabled=true;debugFullScreen=true, 0x7E833E, 0x6A5942",
        "enabled=true;finalHudOverlay=false, 0x7E833E, 0x30343C",
        "enabled=true;finalHudOverlay=false;hudFallback=false, 0x5B8C32, 0x30343C",
        "enabled=false, 0x5B8C32, 0x30343C",
    })
    void hudOverlayTintsAndShadesTheMask(String settings, String inside, String outside, @TempDir Path dir) throws Exception {
        // Settings are joined with semicolons because commas separate the CSV columns.
        GameRun game = new GameRun(dir, settings.split(";"));
        game.play("frames 2", "screenshot hud.png");
        // Framebuffer (20, 20) is GUI (10, 10), inside the mask. With finalHudOverlay off the
        // fallback still draws, and only with both hooks off does the grass stay unchanged.
        assertEquals(Integer.decode(inside), game.pixel("hud.png", 20, 20));
        assertEquals(Integer.decode(outside), game.pixel("hud.png", 400, 400));
        // The mask ends at 61 GUI, so the minimap's surroundings stay as they were.
        assertEquals(settings.contains("debugFullScreen") ? Integer.decode(outside) : BACKGROUND, game.pixel("hud.png", 124, 20));
    }

    @ParameterizedTest
    @CsvSource({"xaeroantique", "examplesscreentint"})
    void modMenuOpensTheSettingsScreen(String modId, @TempDir Path dir) throws Exception {
        String out = new GameRun(dir).play("modmenu " + modId);
        assertTrue(out.contains("screen: AntiqueAtlasConfigScreen"), out);
        assertTrue(out.contains("Tessar's Screen Tint") && out.contains(" Enabled\n") && out.contains(" X offset\n"), out);
    }

    /** One frame on a black 100 x 80 screen at scale 1, with an opaque tint and no shade. */
    static class_276 frame(Consumer<AntiqueAtlasConfig> settings, Consumer<class_332> hooks) {
        AntiqueAtlasConfig cfg = new AntiqueAtlasConfig();
        cfg.enabled = true;
        cfg.tintAlpha = 255;
        cfg.shadeAlpha = 0;
        settings.accept(cfg);
        // save() comes before the hooks because they read AntiqueAtlasConfig.get(), not this
        // object.
        cfg.save();
        // The client is shared, so clearing to opaque black removes the previous frame's pixels.
        CLIENT.method_1522().clear(0xFF000000);
        hooks.accept(new class_332(CLIENT));
        return CLIENT.method_1522();
    }

    static int rgb(class_276 framebuffer, int x, int y) {
        return framebuffer.pixels[y * framebuffer.width + x] & 0xFFFFFF;
    }

    @Test
    void maskIsShrunkByPaddingOrCoversTheScreenInFullscreenTest() {
        // With the saved defaults x 3 and width 58, padding 5 gives left 3 + 5 = 8 and right 3 +
        // 58 - 5 = 56; the fill stops before 56, so 7 and 56 stay black.
        class_276 padded = frame(cfg -> cfg.innerPadding = 5, AntiqueAtlasOverlay::drawFinalHudOverlay);
        assertEquals(0, rgb(padded, 7, 7));
        assertEquals(0xC69A5C, rgb(padded, 8, 8));
        assertEquals(0xC69A5C, rgb(padded, 55, 55));
        assertEquals(0, rgb(padded, 56, 56));
        class_276 full = frame(cfg -> cfg.debugFullScreen = true, AntiqueAtlasOverlay::drawFinalHudOverlay);
        assertEquals(0xC69A5C, rgb(full, 0, 0));
        assertEquals(0xC69A5C, rgb(full, 99, 79));
    }

    @Test
    void tintBrightnessScalesEachChannelAndClampsIt() {
        class_276 bright = frame(cfg -> {
            cfg.tintRed = 200;
            cfg.tintGreen = 50;
            cfg.tintBlue = 0;
            cfg.tintBrightness = 300;
        }, AntiqueAtlasOverlay::drawFinalHudOverlay);
        // Red 200 x 300 / 100 = 600 clamps to 0xFF, green 50 x 3 = 150 is 0x96 and blue stays 0;
        // the tint is opaque, so it replaces the black.
        assertEquals(0xFF9600, rgb(bright, 10, 10));
    }

    @Test
    void onlyOneOverlayIsDrawnPerFrame() {
        Consumer<AntiqueAtlasConfig> halfTint = cfg -> cfg.tintAlpha = 128;
        // A half-alpha tint blended twice would give a different pixel; the repeated calls share
        // one draw context, so draw returns early after the first.
        int once = rgb(frame(halfTint, AntiqueAtlasOverlay::drawFinalHudOverlay), 10, 10);
        class_276 many = frame(halfTint, g -> {
            AntiqueAtlasOverlay.drawFinalHudOverlay(g);
            AntiqueAtlasOverlay.drawFinalHudOverlay(g);
            AntiqueAtlasOverlay.drawHudFallback(g);
        });
        assertEquals(once, rgb(many, 10, 10));
    }

    @Test
    void fallbackStepsAsideOnceTheHudTailRunsAndXaeroHooksWaitForAttachment() {
        // This frame sets the static hook-seen flag, so with finalHudOverlay on the fallback then
        // draws nothing; turning finalHudOverlay off lets it draw, and turning hudFallback off too
        // stops it.
        frame(cfg -> { }, AntiqueAtlasOverlay::drawFinalHudOverlay);
        assertEquals(0, rgb(frame(cfg -> { }, AntiqueAtlasOverlay::drawHudFallback), 10, 10));
        assertEquals(0xC69A5C, rgb(frame(cfg -> cfg.finalHudOverlay = false, AntiqueAtlasOverlay::drawHudFallback), 10, 10));
        assertEquals(0, rgb(frame(cfg -> {
            cfg.finalHudOverlay = false;
            cfg.hudFallback = false;
        }, AntiqueAtlasOverlay::drawHudFallback), 10, 10));
        // With attachToXaeroMinimap left at its default, neither Xaero hook is expected to draw.
        assertEquals(0, rgb(frame(cfg -> { }, g -> {
            AntiqueAtlasOverlay.drawInXaeroRenderTail(g, 0, 0);
            AntiqueAtlasOverlay.drawAfterMinimapProcessor(g, 100, 80);
        }), 10, 10));
    }
}
