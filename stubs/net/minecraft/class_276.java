package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's framebuffer (intermediary class_276): ARGB pixels, top row first. */
public class class_276 {
    public final int width;
    public final int height;
    public final int[] pixels;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void clear(int argb) {
        Arrays.fill(pixels, argb);
    }

    /** Blends one ARGB colour over a pixel, source over destination. */
    public void blend(int px, int py, int argb) {
        if (px < 0 || py < 0 || px >= width || py >= height) return;
        int a = argb >>> 24;
        if (a == 0) return;
        int i = py * width + px;
        int dst = pixels[i];
        int r = mix(argb >> 16, dst >> 16, a);
        int g = mix(argb >> 8, dst >> 8, a);
        int b = mix(argb, dst, a);
        pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int mix(int src, int dst, int alpha) {
        return ((src & 0xFF) * alpha + (dst & 0xFF) * (255 - alpha) + 127) / 255;
    }
}
