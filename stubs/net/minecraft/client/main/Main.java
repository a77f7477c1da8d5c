/*
 * Reads commands until the end of input, printing a failed command's error and going on. args is
 * ignored, unlike Minecraft's main, which parses launch options. Click and drag positions go to
 * the open screen as given.
 */
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1043;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

/**
 * Stand-in for the game's main loop. A 1280 x 720 window at GUI scale 2 (640 x 360 GUI), run by
 * typed commands, one a line, from standard input:
 * frames N, modmenu MODID, click X Y, drag X1 Y1 X2 Y2, key CODE, type TEXT, scroll AMOUNT,
 * screenshot FILE.png. Each input command is followed by one frame; after each command the
 * status and the texts drawn in the last frame are printed.
 */
public final class Main {
    private static final int BACKGROUND = 0xFF30343C;

    private final class_310 client = new class_310(1280, 720, 2.0);
    private final class_9779 tickCounter = new class_9779();
    private List<class_332.DrawnText> lastTexts = List.of();
    private int frames;
    private double mouseX;
    private double mouseY;

    public static void main(String[] args) throws IOException {
        Main game = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            try {
                game.run(words[0], words.length > 1 ? words[1] : "");
            } catch (RuntimeException | IOException e) {
                System.out.println("error: " + e);
            }
            game.report();
        }
    }

    private void run(String command, String argument) throws IOException {
        // An empty argument splits to one empty word, so a missing number fails to parse and is
        // printed as an error.
        String[] a = argument.split("\\s+");
        class_437 screen = client.field_1755;
        switch (command) {
            case "frames" -> {
                // frames and screenshot return here and draw no extra frame; a count of 0 or below
                // draws none.
                for (int i = Integer.parseInt(a[0]); i > 0; i--) frame();
                return;
            }
            case "screenshot" -> {
                screenshot(Path.of(argument));
                return;
            }
            case "modmenu" -> {
                class_437 opened = ModMenu.getConfigScreen(argument, screen);
                if (opened == null) throw new IllegalArgumentException("no config screen for " + argument);
                client.method_1507(opened);
            }
            case "click" -> {
                moveMouse(a[0], a[1]);
                if (screen != null) {
                    screen.method_25402(mouseX, mouseY, 0);
                    screen.method_25406(mouseX, mouseY, 0);
                }
            }
            case "drag" -> {
                moveMouse(a[0], a[1]);
                double fromX = mouseX, fromY = mouseY;
                if (screen != null) screen.method_25402(mouseX, mouseY, 0);
                moveMouse(a[2], a[3]);
                if (screen != null) {
                    screen.method_25403(mouseX, mouseY, mouseX - fromX, mouseY - fromY);
                    screen.method_25406(mouseX, mouseY, 0);
                }
            }
            case "key" -> {
                if (screen != null) screen.method_25404(Integer.parseInt(a[0]), 0, 0);
            }
            case "type" -> {
                for (char c : argument.toCharArray()) if (screen != null) screen.method_25400(c, 0);
            }
            case "scroll" -> {
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(a[0]));
            }
            default -> throw new IllegalArgumentException("unknown command: " + command);
        }
        frame();
    }

    private void moveMouse(String x, String y) {
        mouseX = Double.parseDouble(x);
        mouseY = Double.parseDouble(y);
    }

    /** One frame: the world (a plain background), the HUD, the open screen, then the tick's end. */
    private void frame() {
        client.method_1522().clear(BACKGROUND);
        class_332 graphics = new class_332(client);
        client.field_1705.method_1753(graphics, tickCounter);
        // The screen is drawn after the HUD, so its dimmed background covers the minimap and the
        // HUD listeners' output.
        if (client.field_1755 != null) client.field_1755.method_25394(graphics, (int) mouseX, (int) mouseY, 1.0F);
        lastTexts = graphics.texts;
        frames++;
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(client);
    }

    private void screenshot(Path file) throws IOException {
        class_276 framebuffer = client.method_1522();
        BufferedImage image = new BufferedImage(framebuffer.width, framebuffer.height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, framebuffer.width, framebuffer.height, framebuffer.pixels, 0, framebuffer.width);
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        ImageIO.write(image, "png", file.toFile());
        System.out.println("screenshot written: " + file);
    }

    private void report() {
        class_437 screen = client.field_1755;
        System.out.println("frame " + frames + " | screen: " + (screen == null ? "none" : screen.getClass().getSimpleName())
                + " | hud listeners: " + HudRenderCallback.EVENT.listeners().size()
                + " | texture uploads: " + class_1043.uploads);
        for (class_332.DrawnText text : lastTexts) System.out.println("  " + text.x() + "," + text.y() + " " + text.text());
    }
}
