package com.lorralia;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * One-shot: darkens all opaque pixels in arcane_sapling.png toward black,
 * scaling each channel down and clamping to a small minimum per channel.
 */
public class GenDarkenSapling {

    public static void main(String[] args) throws Exception {
        String path = "src/main/resources/assets/lorralia/textures/block/arcane_sapling.png";
        // The path is relative to the working directory, and the same file is overwritten at the
        // end, so each run darkens the previous result again.
        BufferedImage img = ImageIO.read(new File(path));

        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                int a = (argb >> 24) & 0xFF;
                if (a == 0) continue; // skip transparent pixels, keep them invisible

                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;

                // Scale each channel toward black, green the most, blue the least
                r = (int)(r * 0.2);
                // For example, a green of 200 becomes 30, while a green of 40 becomes 6 and is
                // raised to 10 below.
                g = (int)(g * 0.15);
                b = (int)(b * 0.25);

                // Floor so pixels don't go pure black
                r = Math.max(r, 15);
                g = Math.max(g, 10);
                b = Math.max(b, 20);

                img.setRGB(x, y, new Color(r, g, b, a).getRGB());
            }
        }

        ImageIO.write(img, "png", new File(path));
        System.out.println("Darkened sapling texture");
    }
}
