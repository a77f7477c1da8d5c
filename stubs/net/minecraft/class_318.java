package net.minecraft;

/** Stand-in for Minecraft's screenshot recorder (intermediary class_318). */
public class class_318 {
    /** Copies the framebuffer, top row first, into a new ABGR image. */
    public static class_1011 method_1663(class_276 framebuffer) {
        class_1011 image = new class_1011(framebuffer.width, framebuffer.height, false);
        for (int i = 0; i < framebuffer.pixels.length; i++) {
            int argb = framebuffer.pixels[i];
            image.pixels[i] = (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
        }
        return image;
    }
}
