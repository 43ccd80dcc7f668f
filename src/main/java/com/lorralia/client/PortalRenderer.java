/*
 * Draws a portal entity as a glowing, tall elliptical disc. The draw method rotates the pose to
 * the entity's yaw and picks one translucent render type over the portal texture. It then fills
 * one vertex consumer three times: a front ellipse, a back ellipse and a fading rim. A time value
 * built from the tick count plus partial tick scrolls the texture and pulses the rim, so the
 * motion is smooth between ticks.
 */
package com.lorralia.client;

import com.lorralia.entity.PortalEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class PortalRenderer extends EntityRenderer<PortalEntity> {

    private static final ResourceLocation PORTAL_TEX =
            new ResourceLocation("minecraft", "textures/block/nether_portal.png");

    /**
     * These constants are shared by both drawing methods: the ellipse is approximated by 32 wedges
     * and spans x −0.6..0.6 and y 0..2.4 in the rotated pose.
     */
    private static final int   SEGMENTS = 32;
    private static final float HALF_W   = 0.6f;
    private static final float HEIGHT   = 2.4f;

    public PortalRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(PortalEntity entity) {
        return PORTAL_TEX;
    }

    @Override
    public void m_7392_(PortalEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // This opens a pose level for the yaw rotation, and the matching call before the super
        // call closes it, so the rotation doesn't reach the base class drawing.
        poseStack.m_85836_();

        float yaw = entity.getPortalYaw();
        // Geometry is built in the local XY plane facing ±Z, and rotating about the vertical axis
        // by the negated yaw turns that plane to the portal's facing.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));

        RenderType renderType = WardRenderType.wardTranslucent(PORTAL_TEX);
        VertexConsumer vc = bufferSource.m_6299_(renderType);

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();

        // full brightness — portal is self-illuminated
        int light   = LightTexture.m_109885_(15, 15);
        int overlay = OverlayTexture.f_118083_;

        // Time advances 0.02 per tick, and the offset keeps only its fraction, so the scroll
        // repeats every 50 ticks; for example, tick 75 at partial 0 gives time 1.5 and offset 0.5.
        float time     = (entity.f_19797_ + partialTick) * 0.02f;
        float uvOffset = time % 1.0f;

        // Opposite sides give opposite normals and depths, so the disc shows from both front and
        // back, while the rim gets the unwrapped time for a continuous pulse.
        renderEllipse(mat, norm, vc, light, overlay, uvOffset, 1);
        renderEllipse(mat, norm, vc, light, overlay, uvOffset, -1);
        renderEdgeGlow(mat, norm, vc, light, overlay, time);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // tall ellipse as a fan of segments around its center
    private void renderEllipse(Matrix4f mat, Matrix3f norm, VertexConsumer vc,
                               int light, int overlay, float uvOffset, int side) {
        // side is ±1: it signs the normal and shifts the face 0.005 toward that side so the two
        // faces don't share a depth.
        float nz    = side;
        float depth = side * 0.005f;
        float cx    = 0f;
        float cy    = HEIGHT / 2f;

        for (int i = 0; i < SEGMENTS; i++) {
            // The angles of wedge i run from 2πi/32 to 2π(i+1)/32, so the last wedge ends at 2π
            // and the fan closes.
            float angle0 = (float)(Math.PI * 2 * i / SEGMENTS);
            float angle1 = (float)(Math.PI * 2 * (i + 1) / SEGMENTS);

            // Edge points use x radius 0.6 and y radius 1.2 about centre height 1.2; at i = 8 the
            // angle is π/2, giving (0, 2.4), the top.
            float x0 = cx + HALF_W * (float) Math.cos(angle0);
            float y0 = cy + HEIGHT / 2f * (float) Math.sin(angle0);
            float x1 = cx + HALF_W * (float) Math.cos(angle1);
            float y1 = cy + HEIGHT / 2f * (float) Math.sin(angle1);

            // The UVs map the ellipse to a radius-0.5 circle about the texture centre, with v
            // shifted by the scroll, so the top edge gets u 0.5 and v 1.0 plus the offset.
            float u0 = 0.5f + 0.5f * (float) Math.cos(angle0);
            float v0 = 0.5f + 0.5f * (float) Math.sin(angle0) + uvOffset;
            float u1 = 0.5f + 0.5f * (float) Math.cos(angle1);
            float v1 = 0.5f + 0.5f * (float) Math.sin(angle1) + uvOffset;
            float uc = 0.5f;
            float vc0= 0.5f + uvOffset;

            int r = 180, g = 80, b = 255, alpha = 180;

            // Each wedge emits four vertices with the centre first and last, so a four-vertex
            // primitive collapses to the triangle centre, edge0, edge1.
            vc.m_252986_(mat, cx, cy, depth).m_6122_(r,g,b,alpha)
                    .m_7421_(uc,vc0).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,nz).m_5752_();
            vc.m_252986_(mat, x0, y0, depth).m_6122_(r,g,b,alpha)
                    .m_7421_(u0,v0).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,nz).m_5752_();
            vc.m_252986_(mat, x1, y1, depth).m_6122_(r,g,b,alpha)
                    .m_7421_(u1,v1).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,nz).m_5752_();
            vc.m_252986_(mat, cx, cy, depth).m_6122_(r,g,b,alpha)
                    .m_7421_(uc,vc0).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,nz).m_5752_();
        }
    }

    private void renderEdgeGlow(Matrix4f mat, Matrix3f norm, VertexConsumer vc,
                                int light, int overlay, float time) {
        float edgeW = 0.06f;
        // pulse swings between 0.4 and 1.0, so alpha runs 80 to 200; the sine's argument gains
        // 0.06 per tick, giving about 105 ticks per cycle.
        float pulse = 0.7f + 0.3f * (float) Math.sin(time * 3.0);
        int r = 140, g = 50, b = 220;
        int alpha = (int)(200 * pulse);

        for (int i = 0; i < SEGMENTS; i++) {
            float angle0 = (float)(Math.PI * 2 * i / SEGMENTS);
            float angle1 = (float)(Math.PI * 2 * (i + 1) / SEGMENTS);

            float cx = 0f, cy = HEIGHT / 2f;
            float ix0 = cx + HALF_W * (float) Math.cos(angle0);
            float iy0 = cy + HEIGHT / 2f * (float) Math.sin(angle0);
            float ix1 = cx + HALF_W * (float) Math.cos(angle1);
            float iy1 = cy + HEIGHT / 2f * (float) Math.sin(angle1);

            // The outer points widen both radii by 0.06.
            float ox0 = cx + (HALF_W + edgeW) * (float) Math.cos(angle0);
            float oy0 = cy + (HEIGHT/2f + edgeW) * (float) Math.sin(angle0);
            float ox1 = cx + (HALF_W + edgeW) * (float) Math.cos(angle1);
            float oy1 = cy + (HEIGHT/2f + edgeW) * (float) Math.sin(angle1);

            // The vertices go inner0, outer0, outer1, inner1, and only the outer pair has alpha 0,
            // which makes the fade; the band sits at depth 0 between the discs with a +Z normal.
            vc.m_252986_(mat, ix0, iy0, 0).m_6122_(r,g,b,alpha)
                    .m_7421_(0f,0f).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,1f).m_5752_();
            vc.m_252986_(mat, ox0, oy0, 0).m_6122_(r,g,b,0)
                    .m_7421_(0f,1f).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,1f).m_5752_();
            vc.m_252986_(mat, ox1, oy1, 0).m_6122_(r,g,b,0)
                    .m_7421_(1f,1f).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,1f).m_5752_();
            vc.m_252986_(mat, ix1, iy1, 0).m_6122_(r,g,b,alpha)
                    .m_7421_(1f,0f).m_86008_(overlay).m_85969_(light)
                    .m_252939_(norm,0f,0f,1f).m_5752_();
        }
    }
}
