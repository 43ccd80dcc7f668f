/*
 * Reads the vanilla iron ingot texture and writes an eight-frame vertical strip to the mod's item
 * texture folder. Each frame recolours every opaque pixel from its luminance into a blue-cyan
 * tone, brightened by a sine pulse that changes per frame. Both paths are relative, so it has to
 * run from the project root.
 */
package com.lorralia;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * One-shot generator: runium_ingot.png — the vanilla iron ingot
 * colour-shifted to a pulsing cyan glow, as an animated frame strip.
 */
public class GenRuniumIngot {

    public static void main(String[] args) throws Exception {
        BufferedImage src = ImageIO.read(new File(
                "assets/minecraft/textures/item/iron_ingot.png"));

        int w = src.getWidth();
        int h = src.getHeight();
        int frames = 8;

        BufferedImage out = new BufferedImage(w, h * frames, BufferedImage.TYPE_INT_ARGB);

        for (int f = 0; f < frames; f++) {
            // sin cycles once over the eight frames, so pulse is 0.70 at f=0, 1.00 at f=2 and 0.40
            // at f=6.
            double pulse = 0.70 + 0.30 * Math.sin(f * Math.PI * 2 / frames);

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = src.getRGB(x, y);
                    int a = (argb >> 24) & 0xFF;
                    // Skipped pixels stay fully transparent in the output, since a new ARGB image
                    // starts as all zeros.
                    if (a == 0) continue;

                    int r = (argb >> 16) & 0xFF;
                    int g = (argb >> 8)  & 0xFF;
                    int b =  argb        & 0xFF;

                    double lum = (r * 0.299 + g * 0.587 + b * 0.114) / 255.0;

                    // Blue-cyan target colours matching the block
                    // Low lum → deep blue, high lum → turquoise glow
                    double cyanBlend = 0.60;
                    // With cyanBlend 0.60 the red factor is 40*0.6 + 180*0.4 = 96 and the green
                    // factor is 220*0.6 + 50*0.4 = 152, while blue uses the full 255.
                    double tR = lum * (40.0  * cyanBlend + 180.0 * (1 - cyanBlend));
                    double tG = lum * (220.0 * cyanBlend + 50.0  * (1 - cyanBlend));
                    double tB = lum * 255.0;

                    double glow = pulse * (0.5 + lum * 0.5);
                    // For example, lum=1 and pulse=1 give glow=1, nR=96+80=176, nG=152+120 clamped
                    // to 255, and nB=255+60 clamped to 255.
                    int nR = Math.min(255, (int)(tR * pulse + 80  * glow));
                    int nG = Math.min(255, (int)(tG * pulse + 120 * glow));
                    int nB = Math.min(255, (int)(tB * pulse + 60  * glow));

                    if (lum > 0.70) {
                        nR = Math.min(255, nR + (int)(60 * pulse));
                        nG = Math.min(255, nG + (int)(80 * pulse));
                        nB = Math.min(255, nB + (int)(40 * pulse));
                    }

                    // Frame f fills rows f*h through f*h+h-1 of the strip.
                    out.setRGB(x, y + f * h, new Color(nR, nG, nB, a).getRGB());
                }
            }
        }

        String outPath = "src/main/resources/assets/lorralia/textures/item/runium_ingot.png";
        ImageIO.write(out, "png", new File(outPath));
        System.out.println("Wrote " + outPath);
    }
}
