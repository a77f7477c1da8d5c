package net.minecraft;

/**
 * Stand-in for Minecraft's client (intermediary class_310): one instance owning the window, its
 * framebuffer, the texture manager, the HUD and the open screen. No game runs behind it.
 */
public class class_310 {
    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public final class_329 field_1705 = new class_329();
    private final class_1041 window;
    private final class_276 framebuffer;
    private final class_1060 textureManager = new class_1060();

    public class_310(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.window = new class_1041(framebufferWidth, framebufferHeight, scaleFactor);
        this.framebuffer = new class_276(framebufferWidth, framebufferHeight);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens a screen (or none) and sizes it to the scaled window, as the game does. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textureManager;
    }
}
