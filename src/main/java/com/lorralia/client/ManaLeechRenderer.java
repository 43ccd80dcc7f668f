/*
 * Renders the mana leech with ManaLeechModel, changing shadow, tilt and scale depending on whether
 * the entity is attached. The texture is not loaded from a file. On the first texture request, a
 * 32x64 image is painted in code and registered as a dynamic texture, and its location is kept in
 * a static field for every later leech. Painting goes in layers: a base fill, then per-region
 * fillRect, seeded noise and rune marks, with later writes overwriting earlier pixels. Fixed seeds
 * make the result identical each time it is generated.
 */
package com.lorralia.client;

import com.lorralia.entity.ManaLeechEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the Mana Leech — generates and manages a procedural texture.
 */
public class ManaLeechRenderer extends MobRenderer<ManaLeechEntity, ManaLeechModel> {

    /**
     * Shared by all renderer instances. It stays null until the first texture request and is then
     * reused.
     */
    private static ResourceLocation TEXTURE = null;

    public ManaLeechRenderer(EntityRendererProvider.Context context) {
        // Bakes the model from ManaLeechModel.LAYER. The 0.3 passed here is replaced in f_114477_
        // on every call to m_7392_.
        super(context, new ManaLeechModel(context.m_174023_(ManaLeechModel.LAYER)), 0.3f);
    }

    @Override
    public void m_7392_(ManaLeechEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // No shadow while attached, normal shadow when loose
        this.f_114477_ = entity.isAttached() ? 0.0f : 0.3f;
        // The shadow value is set before delegating, so this same frame already uses it.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    protected void m_7523_(ManaLeechEntity entity, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick) {
        // The base rotations run first. Only an attached leech then gets an extra tilt by its own
        // m_146909_.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);

        if (entity.isAttached()) {
            // Align with riding player's pitch so body follows player's vertical movement
            poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        }
    }

    @Override
    protected void m_7546_(ManaLeechEntity entity, PoseStack poseStack, float partialTickTime) {
        // Shrink when attached so it looks like it's latching on, not crawling over your HUD
        float scale = entity.isAttached() ? 0.5f : 0.7f;
        // Scales the whole model. An attached leech is 0.5 / 0.7, about 71%, of its loose size.
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(ManaLeechEntity entity) {
        // Painted on first request rather than in a static initializer, so that Minecraft's
        // texture manager is in place when it runs.
        if (TEXTURE == null) {
            TEXTURE = generateTexture();
        }
        return TEXTURE;
    }

    /**
     * Generate a procedural mini texture (32x64) for the leech.
     * Dark blue-purple body with lighter segments and cyan eyes.
     */
    private static ResourceLocation generateTexture() {
        // These dimensions must stay equal to the texture size in ManaLeechModel.createBodyLayer,
        // or the cube UVs would point at the wrong pixels.
        int w = 32, h = 64;
        NativeImage img = new NativeImage(w, h, false);

        // Base colors
        int darkPurple = rgba(40, 20, 55, 255);
        // Colors are packed by rgba() with red in the lowest byte and alpha in the highest.
        int purple = rgba(80, 35, 100, 255);
        int lightPurple = rgba(120, 60, 140, 255);
        int cyan = rgba(40, 200, 240, 255);
        int brightCyan = rgba(80, 230, 255, 255);
        int darkBody = rgba(30, 15, 45, 255);
        int eyeCyan = rgba(50, 220, 255, 255);

        // Fill with base
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.m_84988_(x, y, darkPurple);

        // Head region (0-18, 0-9)
        fillRect(img, 0, 0, 18, 9, purple);
        // Noise recolors about one pixel in four. Each region has its own seed (42, 10, 20, 30,
        // 40, 50), so the regions differ from each other while each stays the same across runs.
        noise(img, 0, 0, 18, 9, lightPurple, darkBody, 42);
        // Eyes on head
        img.m_84988_(4, 4, eyeCyan); img.m_84988_(5, 4, eyeCyan);
        img.m_84988_(4, 5, eyeCyan); img.m_84988_(5, 5, eyeCyan);
        img.m_84988_(12, 4, eyeCyan); img.m_84988_(13, 4, eyeCyan);
        img.m_84988_(12, 5, eyeCyan); img.m_84988_(13, 5, eyeCyan);
        // Mouth
        fillRect(img, 0, 10, 8, 4, darkBody);

        // Segment 1 — body (0-20, 14-21)
        fillRect(img, 0, 14, 20, 8, purple);
        noise(img, 0, 14, 20, 8, lightPurple, darkBody, 10);
        // Cyan rune marks
        drawRuneMarks(img, 2, 16, 16, 4, cyan, brightCyan, 1);

        // Segment 2 (0-18, 22-29)
        fillRect(img, 0, 22, 18, 8, purple);
        noise(img, 0, 22, 18, 8, lightPurple, darkBody, 20);
        // Rune seeds 1 to 4 give each segment a different but fixed layout of marks.
        drawRuneMarks(img, 2, 24, 14, 4, cyan, brightCyan, 2);

        // Segment 3 (0-14, 30-36)
        fillRect(img, 0, 30, 14, 7, purple);
        noise(img, 0, 30, 14, 7, lightPurple, darkBody, 30);
        drawRuneMarks(img, 2, 32, 10, 3, cyan, brightCyan, 3);

        // Segment 4 (0-12, 37-42)
        fillRect(img, 0, 37, 12, 6, purple);
        noise(img, 0, 37, 12, 6, lightPurple, darkBody, 40);
        drawRuneMarks(img, 1, 39, 9, 3, cyan, brightCyan, 4);

        // Tail (0-10, 43-47)
        fillRect(img, 0, 43, 10, 5, darkPurple);
        // The tail reverses the scheme: a darkPurple base with purple and darkBody noise.
        noise(img, 0, 43, 10, 5, purple, darkBody, 50);
        // Glowing tip
        img.m_84988_(4, 46, cyan); img.m_84988_(5, 46, cyan);

        DynamicTexture dyn = new DynamicTexture(img);
        // The name passed here is only for registration. The location returned is what m_5478_
        // caches in TEXTURE.
        return Minecraft.m_91087_().m_91097_().m_118490_("lorralia_mana_leech", dyn);
    }

    private static void drawRuneMarks(NativeImage img, int x0, int y0, int w, int h, int color1, int color2, int seed) {
        // Multiplying by 73 turns seeds 1 to 4 into the streams 73, 146, 219 and 292.
        Random rng = new Random(seed * 73L);
        // Draw a few small rune-like pixel patterns
        for (int i = 0; i < 3; i++) {
            // Places three marks at random spots, leaving room for a neighbour pixel to the right
            // and below. Math.max(1, ...) keeps the bound of nextInt positive when the area is
            // tiny. Each mark is color1, with color2 to its right and color1 below.
            int rx = x0 + rng.nextInt(Math.max(1, w - 2));
            int ry = y0 + rng.nextInt(Math.max(1, h - 1));
            // These bounds checks skip writes that would fall outside the image width or height.
            if (rx < img.m_84982_() && ry < img.m_85084_()) {
                img.m_84988_(rx, ry, color1);
                if (rx + 1 < img.m_84982_()) img.m_84988_(rx + 1, ry, color2);
                if (ry + 1 < img.m_85084_()) img.m_84988_(rx, ry + 1, color1);
            }
        }
        // Bright lines
        for (int x = x0 + 1; x < x0 + w - 1 && x < img.m_84982_(); x += 2) {
            // The bright line uses every second column from x0+1 to x0+w-2 along the middle row.
            // Segment 1 (x0 2, y0 16, w 16, h 4) gets columns 3, 5, ..., 15 on row 18, each
            // randomly color1 or color2.
            int y = y0 + h / 2;
            if (y < img.m_85084_()) {
                img.m_84988_(x, y, rng.nextBoolean() ? color1 : color2);
            }
        }
    }

    private static void noise(NativeImage img, int x0, int y0, int w, int h, int colorA, int colorB, int seed) {
        // The same seed always yields the same pattern. Each pixel takes one roll to decide
        // whether it changes and a second to pick the color. The loop order (columns outer) fixes
        // the sequence of draws, so changing it changes the pattern.
        Random rng = new Random(seed);
        for (int x = x0; x < x0 + w && x < img.m_84982_(); x++)
            for (int y = y0; y < y0 + h && y < img.m_85084_(); y++)
                if (rng.nextInt(4) == 0)
                    img.m_84988_(x, y, rng.nextBoolean() ? colorA : colorB);
    }

    private static int rgba(int r, int g, int b, int a) {
        // Example: rgba(40, 20, 55, 255) gives 0xFF371428. An alpha of 128 or more makes the int
        // negative, which is harmless here.
        return r | (g << 8) | (b << 16) | (a << 24);
    }

    private static void fillRect(NativeImage img, int x0, int y0, int w, int h, int color) {
        // Clips at the right and bottom edges of the image. A zero or negative width or height
        // draws nothing.
        for (int x = x0; x < x0 + w && x < img.m_84982_(); x++)
            for (int y = y0; y < y0 + h && y < img.m_85084_(); y++)
                img.m_84988_(x, y, color);
    }
}
