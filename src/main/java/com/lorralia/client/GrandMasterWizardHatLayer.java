package com.lorralia.client;

import com.lorralia.item.GrandMasterArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Grand Master wizard hat: a towering black hat trimmed in gold, with a band
 * of glowing violet runes, sparks orbiting the crown and a blazing gold star
 * above the tip.
 *
 * Drawn on the head of any player or armor stand wearing the Grand Master helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class GrandMasterWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Black felt
    private static final float[] FELT = {0.09f, 0.08f, 0.11f};
    // Brim
    private static final float[] FELT_DARK = {0.05f, 0.04f, 0.07f};
    // Gold trim
    private static final float[] GOLD = {0.98f, 0.80f, 0.28f};
    // Rune glow
    private static final float[] RUNE = {0.75f, 0.40f, 1.00f};

    // Takes any parent: the layer is added to renderers known only by wildcard types
    // (every player skin, the armor stand); T and M come from where it is added.
    @SuppressWarnings("unchecked")
    public GrandMasterWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super((RenderLayerParent<T, M>) parent);
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource bufferSource,
            int packedLight, T entity,
            float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {

        if (entity.m_20145_()) return;
        if (!(entity.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof GrandMasterArmorItem)) return;
        // The hat sits on the head part, so only humanoid models can wear it
        if (!(m_117386_() instanceof HumanoidModel<?> humanoid)) return;

        ps.m_85836_();
        humanoid.f_102808_.m_104299_(ps);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110452_(WHITE_TEX));
        int overlay = OverlayTexture.f_118083_;

        float pulse = 0.5f + 0.5f * (float) Math.sin(ageInTicks * 0.12f);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // Wide brim with gold trim all around
        box(ps, vc, -8.8f, -8.6f, -8.8f, 8.8f, -7.8f, 8.8f, FELT_DARK, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, -9.0f, 9.0f, -7.9f, -8.6f, GOLD, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, 8.6f, 9.0f, -7.9f, 9.0f, GOLD, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, -8.6f, -8.6f, -7.9f, 8.6f, GOLD, packedLight, overlay);
        box(ps, vc, 8.6f, -8.5f, -8.6f, 9.0f, -7.9f, 8.6f, GOLD, packedLight, overlay);
        // Band edged in gold above and below, with glowing runes on all four sides
        box(ps, vc, -4.9f, -11.0f, -4.9f, 4.9f, -8.6f, 4.9f, FELT, packedLight, overlay);
        box(ps, vc, -5.0f, -8.9f, -5.0f, 5.0f, -8.6f, 5.0f, GOLD, packedLight, overlay);
        box(ps, vc, -5.0f, -11.2f, -5.0f, 5.0f, -10.9f, 5.0f, GOLD, packedLight, overlay);
        for (int side = 0; side < 4; side++) {
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(side * 90.0f));
            for (int k = -1; k <= 1; k++) {
                float flicker = 0.6f + 0.4f * (float) Math.sin(ageInTicks * 0.2f + side * 1.7f + k);
                float x = k * 2.6f;
                box(ps, vc, x - 0.5f, -10.5f, -5.1f, x + 0.5f, -9.2f, -4.9f,
                    new float[]{RUNE[0] * flicker, RUNE[1] * flicker, RUNE[2] * flicker}, 0xF000F0, overlay);
            }
            ps.m_85849_();
        }
        glowBox(ps, glow, -5.4f, -11.4f, -5.4f, 5.4f, -8.4f, 5.4f, RUNE, 0.12f + 0.1f * pulse);

        // Sparks orbiting the crown
        for (int i = 0; i < 3; i++) {
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 3.0f + i * 120.0f));
            float y = -14.0f - 3.0f * i + (float) Math.sin(ageInTicks * 0.1f + i) * 1.0f;
            glowBox(ps, glow, 5.5f, y - 0.5f, -0.5f, 6.5f, y + 0.5f, 0.5f, RUNE, 0.7f);
            ps.m_85849_();
        }

        ps.m_85836_();
        crown(ps, vc, -11.2f, 11, 4.8f, 0.5f, 1.9f, 7.0f, FELT, packedLight, overlay);
        // Blazing gold star above the tip
        float bob = (float) Math.sin(ageInTicks * 0.15f) * 0.6f;
        ps.m_252880_(0, (-2.5f + bob) / 16f, 0);
        ps.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 5.0f));
        box(ps, vc, -0.5f, -1.6f, -0.5f, 0.5f, 1.6f, 0.5f, GOLD, 0xF000F0, overlay);
        box(ps, vc, -1.6f, -0.5f, -0.5f, 1.6f, 0.5f, 0.5f, GOLD, 0xF000F0, overlay);
        box(ps, vc, -0.5f, -0.5f, -1.6f, 0.5f, 0.5f, 1.6f, GOLD, 0xF000F0, overlay);
        glowBox(ps, glow, -2.2f, -2.2f, -2.2f, 2.2f, 2.2f, 2.2f, GOLD, 0.25f + 0.25f * pulse);
        ps.m_85849_();

        ps.m_85849_();
    }

    /**
     * Crown of the hat: stacked square segments from the band upward (head space is
     * y-down, 1/16 block units), narrowing toward the tip. The upper half bends
     * backward. Leaves the pose at the tip; the caller pushes/pops around it.
     */
    private void crown(PoseStack ps, VertexConsumer vc, float baseY, int segments,
                       float baseHalf, float tipHalf, float segHeight, float bendDeg,
                       float[] c, int light, int overlay) {
        ps.m_252880_(0, baseY / 16f, 0);
        for (int i = 0; i < segments; i++) {
            float t = segments == 1 ? 0 : (float) i / (segments - 1);
            float half = baseHalf + (tipHalf - baseHalf) * t;
            box(ps, vc, -half, -segHeight, -half, half, 0, half, c, light, overlay);
            ps.m_252880_(0, -segHeight / 16f, 0);
            if (i >= segments / 2) ps.m_252781_(Axis.f_252529_.m_252977_(-bendDeg));
        }
    }

    /** Box in head space, in pixels (1/16 block). */
    private void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float[] c, int light, int overlay) {
        cube(ps, vc, x0 / 16f, y0 / 16f, z0 / 16f, x1 / 16f, y1 / 16f, z1 / 16f,
             c[0], c[1], c[2], 1.0f, light, overlay);
    }

    /** Translucent full-bright box in head space, in pixels (1/16 block). */
    private void glowBox(PoseStack ps, VertexConsumer vc,
                         float x0, float y0, float z0, float x1, float y1, float z1,
                         float[] c, float alpha) {
        cube(ps, vc, x0 / 16f, y0 / 16f, z0 / 16f, x1 / 16f, y1 / 16f, z1 / 16f,
             c[0], c[1], c[2], alpha, 0xF000F0, OverlayTexture.f_118083_);
    }

    private void cube(PoseStack ps, VertexConsumer vc,
                      float x0, float y0, float z0, float x1, float y1, float z1,
                      float r, float g, float b, float a, int light, int overlay) {
        Matrix4f p = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        vertex(vc, p, n, x0, y0, z1, r, g, b, a,  0,  0,  1, light, overlay);
        vertex(vc, p, n, x1, y0, z1, r, g, b, a,  0,  0,  1, light, overlay);
        vertex(vc, p, n, x1, y1, z1, r, g, b, a,  0,  0,  1, light, overlay);
        vertex(vc, p, n, x0, y1, z1, r, g, b, a,  0,  0,  1, light, overlay);
        vertex(vc, p, n, x1, y0, z0, r, g, b, a,  0,  0, -1, light, overlay);
        vertex(vc, p, n, x0, y0, z0, r, g, b, a,  0,  0, -1, light, overlay);
        vertex(vc, p, n, x0, y1, z0, r, g, b, a,  0,  0, -1, light, overlay);
        vertex(vc, p, n, x1, y1, z0, r, g, b, a,  0,  0, -1, light, overlay);
        vertex(vc, p, n, x1, y0, z1, r, g, b, a,  1,  0,  0, light, overlay);
        vertex(vc, p, n, x1, y0, z0, r, g, b, a,  1,  0,  0, light, overlay);
        vertex(vc, p, n, x1, y1, z0, r, g, b, a,  1,  0,  0, light, overlay);
        vertex(vc, p, n, x1, y1, z1, r, g, b, a,  1,  0,  0, light, overlay);
        vertex(vc, p, n, x0, y0, z0, r, g, b, a, -1,  0,  0, light, overlay);
        vertex(vc, p, n, x0, y0, z1, r, g, b, a, -1,  0,  0, light, overlay);
        vertex(vc, p, n, x0, y1, z1, r, g, b, a, -1,  0,  0, light, overlay);
        vertex(vc, p, n, x0, y1, z0, r, g, b, a, -1,  0,  0, light, overlay);
        vertex(vc, p, n, x0, y1, z1, r, g, b, a,  0,  1,  0, light, overlay);
        vertex(vc, p, n, x1, y1, z1, r, g, b, a,  0,  1,  0, light, overlay);
        vertex(vc, p, n, x1, y1, z0, r, g, b, a,  0,  1,  0, light, overlay);
        vertex(vc, p, n, x0, y1, z0, r, g, b, a,  0,  1,  0, light, overlay);
        vertex(vc, p, n, x0, y0, z0, r, g, b, a,  0, -1,  0, light, overlay);
        vertex(vc, p, n, x1, y0, z0, r, g, b, a,  0, -1,  0, light, overlay);
        vertex(vc, p, n, x1, y0, z1, r, g, b, a,  0, -1,  0, light, overlay);
        vertex(vc, p, n, x0, y0, z1, r, g, b, a,  0, -1,  0, light, overlay);
    }

    private void vertex(VertexConsumer vc, Matrix4f p, Matrix3f n,
                        float x, float y, float z, float r, float g, float b, float a,
                        float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(p, x, y, z).m_85950_(r, g, b, a)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
