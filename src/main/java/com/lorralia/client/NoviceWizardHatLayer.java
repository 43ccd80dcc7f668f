package com.lorralia.client;

import com.lorralia.item.NoviceArmorItem;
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
 * Novice wizard hat: a plain, slightly floppy brown felt hat with a
 * tan band.
 *
 * Drawn on the head of any player or armor stand wearing the Novice helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class NoviceWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Brown felt
    private static final float[] FELT = {0.36f, 0.24f, 0.14f};
    // Brim underside / shadowed felt
    private static final float[] FELT_DARK = {0.28f, 0.18f, 0.10f};
    // Tan band
    private static final float[] BAND = {0.70f, 0.58f, 0.38f};

    // Takes any parent: the layer is added to renderers known only by wildcard types
    // (every player skin, the armor stand); T and M come from where it is added.
    @SuppressWarnings("unchecked")
    public NoviceWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super((RenderLayerParent<T, M>) parent);
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource bufferSource,
            int packedLight, T entity,
            float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {

        if (entity.m_20145_()) return;
        if (!(entity.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof NoviceArmorItem)) return;
        // The hat sits on the head part, so only humanoid models can wear it
        if (!(m_117386_() instanceof HumanoidModel<?> humanoid)) return;

        ps.m_85836_();
        humanoid.f_102808_.m_104299_(ps);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110452_(WHITE_TEX));
        int overlay = OverlayTexture.f_118083_;

        // Brim
        box(ps, vc, -7.0f, -8.6f, -7.0f, 7.0f, -7.8f, 7.0f, FELT_DARK, packedLight, overlay);
        // Band
        box(ps, vc, -4.7f, -10.0f, -4.7f, 4.7f, -8.6f, 4.7f, BAND, packedLight, overlay);

        // Crown, drooping backward at the top
        ps.m_85836_();
        crown(ps, vc, -10.0f, 6, 4.4f, 1.0f, 1.6f, 14.0f, FELT, packedLight, overlay);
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
