/*
 * Renders the pegasus with the vanilla horse model and white horse texture, scaled up by 1.1, and
 * adds a layer that draws the PegasusModel wings. The wing texture is painted into a 64×64 image
 * the first time the layer renders and registered as a dynamic texture. Its location is then
 * cached in a static field shared by every layer instance. On each render the layer pushes the
 * pose, offsets it toward the body, runs the wing model's animation setup, draws both shoulders
 * with their child parts, and pops the pose.
 */
package com.lorralia.client;

import com.lorralia.entity.PegasusEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Pegasus with the horse model plus a wing layer whose
 * texture is drawn programmatically.
 */
public class PegasusRenderer extends MobRenderer<PegasusEntity, HorseModel<PegasusEntity>> {

    private static final ResourceLocation HORSE_TEXTURE =
            new ResourceLocation("textures/entity/horse/horse_white.png");

    public PegasusRenderer(EntityRendererProvider.Context ctx) {
        // Horse model baked from the vanilla horse layer, with a 0.75 shadow radius. The wing
        // layer is added afterwards, so it draws over the horse body in the same pose.
        super(ctx, new HorseModel<>(ctx.m_174023_(ModelLayers.f_171186_)), 0.75F);
        m_115326_(new PegasusWingLayer(this, ctx));
    }

    @Override
    protected void m_7546_(PegasusEntity entity, PoseStack ps, float partialTick) {
        // Scales every axis by 1.1 before the parent's own scaling, so the pegasus is 10% larger
        // than a horse. The layers render inside this pose, so the wings grow with it.
        ps.m_85841_(1.1f, 1.1f, 1.1f);
        super.m_7546_(entity, ps, partialTick);
    }

    @Override
    public ResourceLocation m_5478_(PegasusEntity entity) {
        // The same texture is returned for every pegasus, whatever its state.
        return HORSE_TEXTURE;
    }

    // -----------------------------------------------------------------------
    // Wing layer
    // -----------------------------------------------------------------------

    private static class PegasusWingLayer extends RenderLayer<PegasusEntity, HorseModel<PegasusEntity>> {

        private final PegasusModel wingModel;
        /**
         * Shared by all layer instances, and null until the first render builds the texture.
         */
        private static ResourceLocation WING_TEXTURE = null;

        public PegasusWingLayer(PegasusRenderer renderer, EntityRendererProvider.Context ctx) {
            super(renderer);
            // The wing mesh comes from the layer registered under PegasusModel.LAYER.
            wingModel = new PegasusModel(ctx.m_174023_(PegasusModel.LAYER));
        }

        @Override
        public void m_6494_(PoseStack ps, MultiBufferSource buffer, int packedLight,
                           PegasusEntity entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

            // Built lazily on the render path, so the texture is created and registered only once.
            if (WING_TEXTURE == null) {
                WING_TEXTURE = generateWingTexture();
            }

            // The push and pop bracket the wing offset, so it does not leak into later layers.
            ps.m_85836_();

            // Translate to horse body center
            ps.m_252880_(0.0F, 0.25F, -0.45F);

            // Always run animation so spread/fold works
            wingModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(WING_TEXTURE));
            // A tint of 1,1,1,1 passes the generated texture through unchanged.
            wingModel.m_7695_(ps, vc, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
                    1.0f, 1.0f, 1.0f, 1.0f);

            ps.m_85849_();
        }

        // -------------------------------------------------------------------
        // Programmatic wing texture (64×64)
        // -------------------------------------------------------------------

        private static ResourceLocation generateWingTexture() {
            // 64×64 matches the texture size declared in PegasusModel.createBodyLayer, so the UV
            // offsets there address pixels here.
            final int W = 64, H = 64;
            NativeImage img = new NativeImage(W, H, false);

            // Colours
            int white   = rgba(0xF8, 0xF6, 0xFC, 0xFF);  // bone/pearl
            int cream   = rgba(0xEE, 0xEC, 0xF4, 0xFF);  // light cream
            int light   = rgba(0xE1, 0xDE, 0xEA, 0xFF);  // very light grey
            int mid     = rgba(0xD2, 0xD0, 0xDE, 0xFF);  // mid grey
            int shadow  = rgba(0xC3, 0xC0, 0xD0, 0xFF);  // shadow
            // Fully transparent, so any pixel that no box maps to stays invisible.
            int transp  = rgba(0x00, 0x00, 0x00, 0x00);

            // Clear to transparent
            for (int x = 0; x < W; x++)
                for (int y = 0; y < H; y++)
                    img.m_84988_(x, y, transp);

            // Frame & membrane (matches PegasusModel.createBodyLayer UV map)
            // Shoulder
            fillRect(img,  0,  0, 14,  7, cream);
            // Noise applied after the fill breaks up the flat colour. Each region uses its own
            // seed, so the patterns differ.
            noise(img,     0,  0, 14,  7, white, light, 10);

            // Upper arm membrane
            fillRect(img,  0,  7, 36, 10, white);
            // Worked: the upper frame box of 10×2×8 unwraps to 2·(8+10) = 36 wide and 8+2 = 10
            // tall, which matches this 36×10 region at offset 0,7.
            noise(img,     0,  7, 36, 10, cream, light, 20);

            // Feather band 1
            for (int x = 0; x < 36; x += 3) img.m_84988_(x, 16, rgba(0xD7, 0xD4, 0xE2, 0xFF));
            // Band 1 sits at offset 0,17, under the upper arm's first feather box (10×1×5 unwraps
            // to 30×6).
            fillRect(img,  0, 17, 30,  6, cream);
            noise(img,     0, 17, 30,  6, white, mid, 30);

            // Feather band 2
            for (int x = 0; x < 30; x += 2) img.m_84988_(x, 22, shadow);
            fillRect(img,  0, 23, 24,  5, light);
            noise(img,     0, 23, 24,  5, cream, mid, 35);

            // Drawn after band 2's fill and noise, so these marks on its last row, y = 27,
            // survive.
            for (int x = 0; x < 24; x += 2) img.m_84988_(x, 27, shadow);

            // Lower arm membrane
            fillRect(img,  0, 28, 32,  8, white);
            noise(img,     0, 28, 32,  8, cream, light, 40);

            // Feather band 3
            for (int x = 0; x < 32; x += 3) img.m_84988_(x, 35, rgba(0xD7, 0xD4, 0xE2, 0xFF));
            fillRect(img,  0, 36, 30,  7, cream);
            noise(img,     0, 36, 30,  7, white, mid, 50);

            // Feather band 4
            for (int x = 0; x < 30; x += 2) img.m_84988_(x, 42, shadow);
            fillRect(img,  0, 43, 24,  6, light);
            noise(img,     0, 43, 24,  6, cream, mid, 55);

            // Tip membrane
            fillRect(img,  0, 49, 24,  6, cream);
            noise(img,     0, 49, 24,  6, white, mid, 60);
            fillRect(img,  0, 55, 18,  5, light);
            noise(img,     0, 55, 18,  5, cream, shadow, 65);

            DynamicTexture dyn = new DynamicTexture(img);
            // Registers the image with the client texture manager under a name prefix and returns
            // the location that the layer binds.
            return Minecraft.m_91087_().m_91097_()
                    .m_118490_("lorralia_pegasus_wings", dyn);
        }

        /** Recolours roughly a third of the pixels in a rect with one of two colors, seeded for repeatability. */
        private static void noise(NativeImage img, int x0, int y0, int w, int h, int a, int b, int seed) {
            // A fixed seed makes each call with that seed produce the same pattern. The x-outer,
            // y-inner loop order fixes which pixel gets which random draw.
            java.util.Random rng = new java.util.Random(seed);
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++)
                for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
                    // One pixel in three is recoloured, split evenly between a and b.
                    if (rng.nextInt(3) == 0)
                        img.m_84988_(x, y, rng.nextBoolean() ? a : b);
                }
        }

        /**
         * Worked: rgba(0xF8, 0xF6, 0xFC, 0xFF) yields 0xFFFCF6F8. Alpha in the top byte makes the
         * int negative, which matters only as a bit pattern.
         */
        private static int rgba(int r, int g, int b, int a) {
            // NativeImage uses ABGR order internally
            return r | (g << 8) | (b << 16) | (a << 24);
        }

        private static void fillRect(NativeImage img, int x0, int y0, int w, int h, int c) {
            // Both loops stop at the image edge, so rectangles reaching past 64 are clipped.
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++)
                for (int y = y0; y < y0 + h && y < img.m_85084_(); y++)
                    img.m_84988_(x, y, c);
        }
    }
}
