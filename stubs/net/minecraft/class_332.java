package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's draw context (intermediary class_332). It draws straight into the
 * client's framebuffer at GUI coordinates times the window's scale factor, and records the texts
 * it was asked to draw with their positions. The game makes a new one each frame.
 */
public class class_332 {
    public record DrawnText(String text, int x, int y) {
    }

    private final class_310 client;
    private final class_276 target;
    private final double scale;
    public final List<DrawnText> texts = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
        this.target = client.method_1522();
        this.scale = client.method_22683().method_4495();
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    /** Fills the GUI rectangle between two corners with an ARGB colour, alpha blended. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int left = px(Math.min(x1, x2)), right = px(Math.max(x1, x2));
        int top = px(Math.min(y1, y2)), bottom = px(Math.max(y1, y2));
        for (int py = top; py < bottom; py++) {
            for (int px = left; px < right; px++) target.blend(px, py, color);
        }
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text, x, y));
        return x + text.length() * 6;
    }

    /**
     * Draws a region of a registered texture stretched over a GUI rectangle, nearest texel, from
     * what was last uploaded, blended as a fill is.
     */
    public void method_25293(class_2960 id, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_1043 texture = client.method_1531().getTexture(id);
        if (texture == null || texture.uploaded == null || width <= 0 || height <= 0) return;
        for (int py = px(y); py < px(y + height); py++) {
            int ty = Math.min(texture.uploadedHeight - 1, (int) (v + ((py + 0.5) / scale - y) / height * regionHeight));
            for (int px = px(x); px < px(x + width); px++) {
                int tx = Math.min(texture.uploadedWidth - 1, (int) (u + ((px + 0.5) / scale - x) / width * regionWidth));
                int abgr = texture.uploaded[ty * texture.uploadedWidth + tx];
                target.blend(px, py, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
            }
        }
    }

    private int px(int gui) {
        return (int) Math.round(gui * scale);
    }
}
