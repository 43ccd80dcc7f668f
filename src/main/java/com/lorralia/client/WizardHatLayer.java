package com.lorralia.client;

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
import net.minecraft.world.item.Item;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * What the seven wizard hat layers share: the hat is drawn on the head of any player or armor
 * stand wearing the tier's helmet (whose own armor texture is blank), following the head as it
 * turns, built from coloured boxes.
 */
public abstract class WizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    protected static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    private final Class<? extends Item> helmet;

    // Takes any parent: the layer is added to renderers known only by wildcard types
    // (every player skin, the armor stand); T and M come from where it is added.
    @SuppressWarnings("unchecked")
    protected WizardHatLayer(RenderLayerParent<?, ?> parent, Class<? extends Item> helmet) {
        super((RenderLayerParent<T, M>) parent);
        this.helmet = helmet;
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource bufferSource,
            int packedLight, T entity,
            float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {

        if (entity.m_20145_()) return;
        if (!helmet.isInstance(entity.m_6844_(EquipmentSlot.HEAD).m_41720_())) return;
        // The hat sits on the head part, so only humanoid models can wear it
        if (!(m_117386_() instanceof HumanoidModel<?> humanoid)) return;

        ps.m_85836_();
        humanoid.f_102808_.m_104299_(ps);
        drawHat(ps, bufferSource, bufferSource.m_6299_(RenderType.m_110452_(WHITE_TEX)),
                packedLight, OverlayTexture.f_118083_, ageInTicks);
        ps.m_85849_();
    }

    /** Draws the hat in head space (y-down, in pixels) with the opaque consumer vc. */
    protected abstract void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks);

    /**
     * Crown of the hat: stacked square segments from the band upward (head space is
     * y-down, 1/16 block units), narrowing toward the tip. The upper half bends
     * backward. Leaves the pose at the tip; the caller pushes/pops around it.
     */
    protected void crown(PoseStack ps, VertexConsumer vc, float baseY, int segments,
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
    protected void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float[] c, int light, int overlay) {
        cube(ps, vc, x0 / 16f, y0 / 16f, z0 / 16f, x1 / 16f, y1 / 16f, z1 / 16f,
             c[0], c[1], c[2], 1.0f, light, overlay);
    }

    /** Translucent full-bright box in head space, in pixels (1/16 block). */
    protected void glowBox(PoseStack ps, VertexConsumer vc,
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
