/*
 * Ignores useStb and keeps pixels in a Java array, where Minecraft allocates native memory.
 */
package net.minecraft;

/** Stand-in for Minecraft's native image (intermediary class_1011): ABGR pixels in memory. */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    public void method_4305(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image: " + width + "x" + height);
        }
        return y * width + x;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
