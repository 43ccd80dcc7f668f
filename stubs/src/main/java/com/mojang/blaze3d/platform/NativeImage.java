// Stand-in for Minecraft's NativeImage (not Mojang's code): ABGR pixels in a Java int array, PNG read via ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final Format format;
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    /**
     * useCalloc is ignored because the Java array always starts zeroed; Minecraft allocates with
     * malloc, unzeroed, when it is false.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Could not load image");
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < img.height; y++) {
            for (int x = 0; x < img.width; x++) {
                int argb = src.getRGB(x, y);
                img.m_84988_(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF);
            }
        }
        return img;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        check(x, y);
        return pixels[x + y * width];
    }

    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[x + y * width] = abgr;
    }

    private void check(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    /**
     * Frees nothing; Minecraft's close releases the image's native memory.
     */
    @Override
    public void close() {
    }
}
