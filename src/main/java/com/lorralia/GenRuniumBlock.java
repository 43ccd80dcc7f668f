package com.lorralia;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * One-shot generator: produces a runium_block.png animated texture sheet
 * by colour-shifting the vanilla iron_block.png from iron-grey to cyan.
 *
 * Strategy:
 *   - Extract luminance from each pixel of the source iron texture.
 *   - Map luminance → cyan by applying per-channel multipliers.
 *   - Produce N animation frames by scaling brightness with a sine wave.
 *
 * Output: a vertical strip of N frames, each the size of the source texture.
 */
public class GenRuniumBlock {

    public static void main(String[] args) throws Exception {
        BufferedImage src = ImageIO.read(new File(
                "assets/minecraft/textures/block/iron_block.png"));

        int w = src.getWidth();
        int h = src.getHeight();
        int frames = 8;

        // Frames are stacked vertically, so frame f occupies rows f*h to f*h+h-1. Pixels that are
        // never written stay fully transparent.
        BufferedImage out = new BufferedImage(w, h * frames, BufferedImage.TYPE_INT_ARGB);

        // With 8 frames, frame 2 peaks at pulse 1.0, frame 6 dips to 0.40, and frames 0 and 4 sit
        // at 0.70.
        for (int f = 0; f < frames; f++) {
            // Pulse: oscillate between 40% and 100% brightness over the sequence
            double pulse = 0.70 + 0.30 * Math.sin(f * Math.PI * 2 / frames);

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = src.getRGB(x, y);
                    int a = (argb >> 24) & 0xFF;
                    if (a == 0) continue;

                    int r = (argb >> 16) & 0xFF;
                    int g = (argb >> 8)  & 0xFF;
                    int b =  argb        & 0xFF;

                    // Luminance 0..1
                    double lum = (r * 0.299 + g * 0.587 + b * 0.114) / 255.0;

                    // Target: cyan — darker base to keep texture contrast
                    // Low lum → deep navy-teal, high lum → bright mint-cyan
                    double cyanBlend = 0.60;
                    // With cyanBlend 0.60 this is lum*96 for red and lum*152 for green, while blue
                    // uses the full lum*255.
                    double tR = lum * (40.0  * cyanBlend + 180.0 * (1 - cyanBlend));
                    double tG = lum * (220.0 * cyanBlend + 50.0  * (1 - cyanBlend));
                    double tB = lum * (255.0);

                    // Pulse brightness, add subtle glow on bright edges
                    double glow = pulse * (0.5 + lum * 0.5);
                    // Color rejects channels above 255, hence the clamps. At lum 1.0 and pulse
                    // 1.0, red is 176, green 272 is clamped to 255, and blue 315 is clamped to
                    // 255.
                    int nR = Math.min(255, (int)(tR * pulse + 80  * glow));
                    int nG = Math.min(255, (int)(tG * pulse + 120 * glow));
                    int nB = Math.min(255, (int)(tB * pulse + 60  * glow));

                    // Bright sparkle highlights on top bright pixels
                    if (lum > 0.70) {
                        // The sparkle is added after the first clamp, so it needs its own.
                        nR = Math.min(255, nR + (int)(60 * pulse));
                        nG = Math.min(255, nG + (int)(80 * pulse));
                        nB = Math.min(255, nB + (int)(40 * pulse));
                    }

                    out.setRGB(x, y + f * h, new Color(nR, nG, nB, a).getRGB());
                }
            }
        }

        String outPath = "src/main/resources/assets/lorralia/textures/block/runium_block.png";
        ImageIO.write(out, "png", new File(outPath));
        System.out.println("Wrote " + outPath);
    }
}
