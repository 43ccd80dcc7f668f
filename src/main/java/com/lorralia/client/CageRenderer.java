/*
 * Draws a cage entity from hand-built geometry rather than a model. The geometry is a turning ring
 * of thin boxes as bars, three horizontal rings, and a faint wall with faces on both sides. render
 * decides whether to draw at all (data check and blink phase), derives a normalised tint from the
 * entity colour and a pulse from its tick age, and shifts the pose to the cage centre. It then
 * emits everything through box and ring, which both end in quad and vertex, into one buffer. Each
 * quad maps the full texture onto itself, so the texture stretches over every face.
 */
package com.lorralia.client;

import com.lorralia.entity.CageEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the Cage spell: a ring of glowing vertical bars (2 m across) around the
 * caged mob, with a floor ring and a top ring, tinted with the caster's wand color.
 * Blinks faster and faster before it expires, like the shield.
 */
public class CageRenderer extends EntityRenderer<CageEntity> {

    private static final ResourceLocation TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * BARS also sets the segment count of the wall and the rings (24). RADIUS 1 makes the cage 2
     * blocks across, and the bars are 0.07 wide and 2.5 tall.
     */
    private static final int BARS = 12;
    private static final float RADIUS = 1.0f;
    private static final float BOTTOM = 0.0f;
    private static final float TOP = 2.5f;
    private static final float BAR_HALF = 0.035f;
    private static final float RING_HALF = 0.06f;

    public CageRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(CageEntity entity) {
        return TEX;
    }

    // The entity is tiny but the cage around it is 2 m wide; always draw it.
    @Override
    public boolean m_5523_(CageEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public void m_7392_(CageEntity entity, float yaw, float partial,
                        PoseStack ps, MultiBufferSource buf, int light) {
        // With invalid data nothing is drawn, including the call to super at the end.
        if (!entity.hasValidData()) return;

        int life = entity.getLifetime();
        // Once life reaches BLINK_START, the remaining ticks pick a period: under 60 gives 3,
        // under 100 gives 5, otherwise 8. Frames where life / blinkSpeed is odd are skipped. With
        // period 3, life 120..122 gives 40 and is drawn, while 123..125 gives 41 and is hidden.
        if (life >= CageEntity.BLINK_START) {
            int remaining = CageEntity.MAX_LIFETIME - life;
            int blinkSpeed = remaining < 60 ? 3 : remaining < 100 ? 5 : 8;
            if ((life / blinkSpeed) % 2 != 0) return;
        }

        int packed = entity.getColor();
        float baseR = ((packed >> 16) & 0xFF) / 255f;
        float baseG = ((packed >> 8) & 0xFF) / 255f;
        float baseB = (packed & 0xFF) / 255f;
        // The colour is scaled so its brightest channel is 1: 0x402010 gives (0.25, 0.125, 0.063)
        // and then (1, 0.5, 0.25). Near-black colours, with a maximum under 0.01, are divided by 1
        // instead, so there is no division by zero.
        float cMax = Math.max(baseR, Math.max(baseG, baseB));
        if (cMax < 0.01f) cMax = 1f;
        float r = baseR / cMax, g = baseG / cMax, b = baseB / cMax;

        // partial smooths t between ticks. pulse runs from 0 to 1 with a period of 2π/0.1, about
        // 63 ticks.
        float t = entity.f_19797_ + partial;
        float pulse = 0.5f + 0.5f * (float) Math.sin(t * 0.1);

        ps.m_85836_();
        // Cage is centred on the caged mob's spot, not on wherever the entity drifted
        ps.m_252880_((float) (entity.getCenterX() - entity.m_20185_()),
                     (float) (entity.getCenterY() - entity.m_20186_()),
                     (float) (entity.getCenterZ() - entity.m_20189_()));

        // Bars, rings and wall all go into this one consumer, so they share TEX and its render
        // type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(TEX));
        // Both matrices are captured after the centre offset, and every vertex is transformed by
        // them directly.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Vertical bars, slowly turning
        float spin = t * 0.01f;
        // Bar alpha ranges 0.75..0.95. spin adds 0.01 rad per tick, about 628 ticks per full turn.
        float barA = 0.75f + 0.2f * pulse;
        for (int i = 0; i < BARS; i++) {
            // Bars are spaced 2π/12 apart (30 degrees), all shifted by the same spin.
            double a = spin + i * Math.PI * 2 / BARS;
            float x = (float) Math.cos(a) * RADIUS;
            float z = (float) Math.sin(a) * RADIUS;
            // Bar colours are pulled toward white by c*0.8+0.2, so a zero channel becomes 0.2.
            box(vc, pose, norm, x - BAR_HALF, BOTTOM, z - BAR_HALF, x + BAR_HALF, TOP, z + BAR_HALF,
                r * 0.8f + 0.2f, g * 0.8f + 0.2f, b * 0.8f + 0.2f, barA);
        }

        // Floor ring, middle band and top ring
        ring(vc, pose, norm, BOTTOM, RING_HALF, r, g, b, 0.85f);
        // The middle band sits at y 1.25, half as thick as the outer rings, and its alpha pulses
        // between 0.35 and 0.65.
        ring(vc, pose, norm, (BOTTOM + TOP) * 0.5f, RING_HALF * 0.5f, r, g, b, 0.35f + 0.3f * pulse);
        // A ring spans y to y + 2*half, so starting at TOP - 0.12 puts its upper face at TOP.
        ring(vc, pose, norm, TOP - RING_HALF * 2, RING_HALF, r, g, b, 0.85f);

        // Faint translucent wall between the bars
        float wallA = 0.10f + 0.06f * pulse;
        // The wall does not use spin, so the bars turn past a fixed wall. Each segment gets two
        // quads with opposite winding and opposite normals, so it can be seen from inside and from
        // outside.
        for (int i = 0; i < BARS * 2; i++) {
            double a0 = i * Math.PI * 2 / (BARS * 2), a1 = (i + 1) * Math.PI * 2 / (BARS * 2);
            float x0 = (float) Math.cos(a0) * RADIUS, z0 = (float) Math.sin(a0) * RADIUS;
            float x1 = (float) Math.cos(a1) * RADIUS, z1 = (float) Math.sin(a1) * RADIUS;
            // The normal is the outward radial direction at the segment's middle angle.
            float nx = (float) Math.cos((a0 + a1) * 0.5), nz = (float) Math.sin((a0 + a1) * 0.5);
            quad(vc, pose, norm, x0, BOTTOM, z0, x1, BOTTOM, z1, x1, TOP, z1, x0, TOP, z0,
                 r, g, b, wallA, nx, 0, nz);
            quad(vc, pose, norm, x1, BOTTOM, z1, x0, BOTTOM, z0, x0, TOP, z0, x1, TOP, z1,
                 r, g, b, wallA, -nx, 0, -nz);
        }

        ps.m_85849_();
        super.m_7392_(entity, yaw, partial, ps, buf, light);
    }

    /**
     * Each of the 24 segments emits a top face at y + 2*half, a bottom face at y, and an outer
     * side. The band runs radially from RADIUS - half to RADIUS + half. The outer normal uses the
     * segment's start angle.
     */
    private void ring(VertexConsumer vc, Matrix4f pose, Matrix3f norm, float y, float half,
                      float r, float g, float b, float a) {
        int segs = BARS * 2;
        for (int i = 0; i < segs; i++) {
            double a0 = i * Math.PI * 2 / segs, a1 = (i + 1) * Math.PI * 2 / segs;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float ri = RADIUS - half, ro = RADIUS + half;
            // Top and bottom faces of the ring band
            quad(vc, pose, norm, c0 * ri, y + half * 2, s0 * ri, c0 * ro, y + half * 2, s0 * ro,
                 c1 * ro, y + half * 2, s1 * ro, c1 * ri, y + half * 2, s1 * ri, r, g, b, a, 0, 1, 0);
            quad(vc, pose, norm, c1 * ri, y, s1 * ri, c1 * ro, y, s1 * ro,
                 c0 * ro, y, s0 * ro, c0 * ri, y, s0 * ri, r, g, b, a, 0, -1, 0);
            // Outer side
            quad(vc, pose, norm, c0 * ro, y, s0 * ro, c1 * ro, y, s1 * ro,
                 c1 * ro, y + half * 2, s1 * ro, c0 * ro, y + half * 2, s0 * ro, r, g, b, a, c0, 0, s0);
        }
    }

    /**
     * Six faces with axis-aligned normals. The box is not turned to face the centre, so every bar
     * keeps the same orientation whatever its angle on the ring.
     */
    private void box(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float r, float g, float b, float a) {
        quad(vc, pose, norm, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, r, g, b, a, 0, 0, 1);
        quad(vc, pose, norm, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, r, g, b, a, 0, 0, -1);
        quad(vc, pose, norm, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, r, g, b, a, 1, 0, 0);
        quad(vc, pose, norm, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, r, g, b, a, -1, 0, 0);
        quad(vc, pose, norm, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, r, g, b, a, 0, 1, 0);
        quad(vc, pose, norm, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, r, g, b, a, 0, -1, 0);
    }

    /**
     * Corners are emitted in the order given, with UVs (0,1), (1,1), (1,0), (0,0), so the winding
     * of the four points decides which side faces out.
     */
    private void quad(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x1, float y1, float z1, float x2, float y2, float z2,
                      float x3, float y3, float z3, float x4, float y4, float z4,
                      float r, float g, float b, float a, float nx, float ny, float nz) {
        vertex(vc, pose, norm, x1, y1, z1, r, g, b, a, 0f, 1f, nx, ny, nz);
        vertex(vc, pose, norm, x2, y2, z2, r, g, b, a, 1f, 1f, nx, ny, nz);
        vertex(vc, pose, norm, x3, y3, z3, r, g, b, a, 1f, 0f, nx, ny, nz);
        vertex(vc, pose, norm, x4, y4, z4, r, g, b, a, 0f, 0f, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                        float x, float y, float z, float r, float g, float b,
                        float a, float u, float v, float nx, float ny, float nz) {
        // Light is fixed at 0xF000F0, so the cage ignores the light value passed to render and
        // glows the same in darkness.
        vc.m_252986_(pose, x, y, z)
            .m_85950_(r, g, b, a)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(0xF000F0)
            .m_252939_(norm, nx, ny, nz)
            .m_5752_();
    }
}
