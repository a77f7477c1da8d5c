package net.minecraft;

/**
 * Stand-in for Minecraft's texture backed by a native image (intermediary class_1043). Uploading
 * copies the image, as the GPU would hold it; the draw context reads that copy.
 */
public class class_1043 implements AutoCloseable {
    /** Uploads made by every texture, for the stand-in game's status line. */
    public static int uploads;

    private class_1011 image;
    int[] uploaded;
    int uploadedWidth;
    int uploadedHeight;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public void method_4524() {
        uploaded = image.pixels.clone();
        uploadedWidth = image.method_4307();
        uploadedHeight = image.method_4323();
        uploads++;
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
        uploaded = null;
    }
}
