/*
 * Draws a wand entirely from flat-coloured boxes. m_108829_ works out time-driven colours, sets up
 * the pose and calls renderColorBox for each part, and renderColorBox emits six four-vertex faces
 * through colorVertex. Every box shares one vertex consumer and the single pose entry pushed at
 * the start. All animation comes from the wall clock, so no state is kept between frames.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class TitansWandBEWLR extends BlockEntityWithoutLevelRenderer {
    /**
     * Every face is drawn with this texture. Because each vertex uses the same texture coordinate,
     * a face's colour comes from its vertex colour applied to that one sample.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    public TitansWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                          MultiBufferSource buf, int light, int overlay) {
        // Gives seconds in the range 0 to under 100. Taking the remainder before dividing keeps
        // the float small enough to hold millisecond steps, and the animation cycle restarts every
        // 100 seconds.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        // colour shifts
        float shiftT = ((float) Math.sin(time * 0.5) + 1.0f) * 0.5f;
        // Each *T value maps a sine into 0 to 1. For the body colour, shiftT 0 gives red 0.15 and
        // shiftT 1 gives 0.05, while green rises from 0.05 to 0.10 and blue from 0.30 to about
        // 0.35.
        float vcR = 0.15f + shiftT * -0.10000001f;
        float vcG = 0.05f + shiftT * 0.05f;
        float vcB = 0.30f + shiftT * 0.049999982f;

        float platShift = ((float) Math.sin(time * 0.7) + 1.0f) * 0.5f;
        // The plating tone eases from (0.8, 0.8, 0.85) to about (0.95, 0.95, 1.0) at rate 0.7, so
        // it drifts out of phase with the body colour.
        float ptR = 0.8f + platShift * 0.14999998f;
        float ptG = 0.8f + platShift * 0.14999998f;
        float ptB = 0.85f + platShift * 0.14999998f;

        // Fixed pale trim colour, used for the collar and the thin band near the top of the shaft.
        float slR = 0.9f, slG = 0.88f, slB = 0.75f;

        float coreT = ((float) Math.sin(time * 1.2) + 1.0f) * 0.5f;
        // The core fades from white toward (1.0, 0.95, 0.80) as coreT reaches 1.
        float scR = 1.0f, scG = 1.0f + coreT * -0.050000012f, scB = 0.95f + coreT * -0.14999998f;

        float ringT = ((float) Math.sin(time * 0.9) + 1.0f) * 0.5f;
        // Ring colour runs from (0.7, 0.68, 0.9) up to about (0.9, 0.88, 1.0).
        float grR = 0.7f + ringT * 0.19999999f, grG = 0.68f + ringT * 0.19999999f, grB = 0.9f + ringT * 0.100000024f;

        // coronaT only scales brightness, through cr further down; the corona's base colour stays
        // fixed.
        float coronaT = ((float) Math.sin(time * 1.5) + 1.0f) * 0.5f;
        float coR = 0.95f, coG = 0.90f, coB = 0.70f;

        // Balanced by the pop at the end of the method. The translation moves the origin to x = z
        // = 0.5, so the boxes, which are centred on zero, stand in the middle of the unit cell.
        ps.m_85836_();
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Only these four contexts get sway and bob; every other display context draws the wand
        // still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // Sway swings between -2.5 and 2.5 and is applied around Axis.f_252403_. Bob shifts
            // the wand by up to 0.03 either way, on an even slower cycle.
            float sway = (float) Math.sin(time * 0.4) * 2.5f;
            float bob = (float) Math.sin(time * 0.25) * 0.03f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0f, bob, 0.0f);
        }

        // Fetched once and reused by every box below, so all parts share one render type and
        // texture.
        var vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // === VERTICAL WAND BODY ===

        // handle grip bottom
        renderColorBox(ps, vc, -0.0625f, 0.0f,   -0.0625f, 0.0625f,  0.025f,  0.0625f, vcR*0.85f, vcG*0.85f, vcB*0.85f, light, overlay);
        // Boxes are stacked bottom to top, each starting at the previous box's top y. Factors such
        // as 0.85, 0.95, 1.05 and 1.1 on the body colour give banding without adding new colours.
        renderColorBox(ps, vc, -0.05625f, 0.025f, -0.05625f, 0.05625f, 0.05f, 0.05625f, vcR, vcG, vcB, light, overlay);

        // knot
        renderColorBox(ps, vc, -0.06875f, 0.05f,  -0.06875f, 0.06875f, 0.075f, 0.06875f, ptR, ptG, ptB, light, overlay);

        // handle upper
        renderColorBox(ps, vc, -0.05f,    0.075f, -0.05f,    0.05f,    0.125f, 0.05f,    vcR, vcG, vcB, light, overlay);
        renderColorBox(ps, vc, -0.046875f,0.125f, -0.046875f,0.046875f, 0.175f, 0.046875f, vcR*1.05f, vcG*1.05f, vcB*1.05f, light, overlay);
        renderColorBox(ps, vc, -0.05f,    0.175f, -0.05f,    0.05f,    0.2125f,0.05f,   vcR*0.95f, vcG*0.95f, vcB*0.95f, light, overlay);

        // collar
        renderColorBox(ps, vc, -0.05625f, 0.2125f,-0.05625f, 0.05625f, 0.23125f,0.05625f, slR, slG, slB, light, overlay);
        renderColorBox(ps, vc, -0.065625f,0.23125f,-0.065625f,0.065625f,0.25625f,0.065625f, ptR*1.05f, ptG*1.05f, ptB*1.0f, light, overlay);

        // shaft
        renderColorBox(ps, vc, -0.046875f,0.25625f,-0.046875f,0.046875f,0.3f,    0.046875f, vcR, vcG, vcB, light, overlay);
        // Going up, the shaft's half-width narrows from 0.046875 to 0.03125. Plated bands at y
        // 0.3875 and 0.5625 jut out wider than the boxes around them.
        renderColorBox(ps, vc, -0.04375f, 0.3f,   -0.04375f, 0.04375f, 0.34375f,0.04375f, vcR*1.08f, vcG*1.08f, vcB*1.08f, light, overlay);
        renderColorBox(ps, vc, -0.046875f,0.34375f,-0.046875f,0.046875f,0.3875f, 0.046875f, vcR*0.92f, vcG*0.92f, vcB*0.92f, light, overlay);
        renderColorBox(ps, vc, -0.059375f,0.3875f,-0.059375f,0.059375f,0.40625f,0.059375f, ptR, ptG, ptB, light, overlay);
        renderColorBox(ps, vc, -0.04375f, 0.40625f,-0.04375f, 0.04375f, 0.45f,  0.04375f, vcR, vcG, vcB, light, overlay);
        renderColorBox(ps, vc, -0.040625f,0.45f,  -0.040625f,0.040625f,0.49375f,0.040625f, vcR*1.05f, vcG*1.05f, vcB*1.05f, light, overlay);
        renderColorBox(ps, vc, -0.0375f,  0.49375f,-0.0375f,  0.0375f, 0.53125f,0.0375f,  vcR*0.95f, vcG*0.95f, vcB*0.95f, light, overlay);
        renderColorBox(ps, vc, -0.034375f,0.53125f,-0.034375f,0.034375f,0.5625f,0.034375f, vcR, vcG, vcB, light, overlay);
        renderColorBox(ps, vc, -0.053125f,0.5625f,-0.053125f,0.053125f,0.5875f, 0.053125f, ptR*1.05f, ptG*1.05f, ptB*1.0f, light, overlay);
        renderColorBox(ps, vc, -0.04375f, 0.5875f,-0.04375f, 0.04375f, 0.6f,   0.04375f, slR, slG, slB, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.6f,   -0.03125f, 0.03125f, 0.625f, 0.03125f, vcR*1.1f, vcG*1.1f, vcB*1.1f, light, overlay);

        // finial shaft
        renderColorBox(ps, vc, -0.025f,   0.625f, -0.025f,   0.025f,   0.6375f,0.025f,   vcR*1.15f, vcG*1.15f, vcB*1.15f, light, overlay);
        // The finial widens again and takes the pulsing core colour, leading into the star core at
        // y 0.6875 to 0.7125.
        renderColorBox(ps, vc, -0.034375f,0.6375f,-0.034375f,0.034375f,0.6625f,0.034375f,scR, scG, scB, light, overlay);
        renderColorBox(ps, vc, -0.040625f,0.6625f,-0.040625f,0.040625f,0.6875f,0.040625f,scR, scG, scB, light, overlay);

        // star core
        renderColorBox(ps, vc, -0.034375f,0.6875f,-0.034375f,0.034375f,0.7125f,0.034375f,scR, scG*0.98f, scB*0.96f, light, overlay);

        // orbiting rings (4 glowing boxes)
        float cy = 0.675f;
        // Orbit radius around the vertical axis. spd is the angular speed in radians per second,
        // and rs is each ring box's half-width in x and z.
        float r = 0.09375f;
        float spd = 0.8f;
        float rs = 0.01875f;
        for (int i = 0; i < 4; i++) {
            // Offsets of π/2 keep the four boxes a quarter turn apart. At time 0 they sit at (r,
            // 0), (0, r), (-r, 0) and (0, -r) in x and z.
            float a = time * spd + i * ((float) Math.PI / 2f);
            float px = (float) Math.cos(a) * r;
            float pz = (float) Math.sin(a) * r;
            // Each ring box is 0.0375 wide in x and z and 0.03125 tall, centred vertically on cy.
            renderColorBox(ps, vc, px - rs, cy - 0.015625f, pz - rs,
                    px + rs, cy + 0.015625f, pz + rs,
                    grR, grG, grB, light, overlay);
        }

        // corona lines
        float cr = 0.7f + 0.3f * coronaT;

        // top
        renderColorBox(ps, vc, -0.0125f,0.7125f, -0.0125f,0.0125f,0.7375f,0.0125f, coR*cr, coG*cr, coB*cr, light, overlay);
        // mid
        renderColorBox(ps, vc, -0.0125f,0.6125f, -0.0125f,0.0125f,0.6375f,0.0125f, coR*cr*0.8f, coG*cr*0.8f, coB*cr*0.8f, light, overlay);
        // left
        renderColorBox(ps, vc, -0.075f,0.6625f, -0.0125f,-0.05f,0.6875f,0.0125f, coR*cr*0.9f, coG*cr*0.9f, coB*cr*0.9f, light, overlay);
        // right
        renderColorBox(ps, vc, 0.05f,0.6625f, -0.0125f,0.075f,0.6875f,0.0125f, coR*cr*0.9f, coG*cr*0.9f, coB*cr*0.9f, light, overlay);

        // Pops the entry pushed at the start. Without it, the translation and sway would stay on
        // the stack for whatever is drawn next.
        ps.m_85849_();
    }

    // === colour box renderer ===
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b,
                                int light, int overlay) {

        // Both matrices are read once per box and shared by all 24 vertices, so the box follows
        // the translation and rotation currently on the stack. Each face lists its four corners
        // with that face's outward normal.
        var pose = ps.m_85850_().m_252922_();
        var norm = ps.m_85850_().m_252943_();

        // Each channel is capped at 1.0, then scaled and truncated. For example, 0.9975 becomes
        // 254 and 0.05 becomes 12.
        int ir = (int)(Math.min(r, 1.0f) * 255);
        int ig = (int)(Math.min(g, 1.0f) * 255);
        int ib = (int)(Math.min(b, 1.0f) * 255);

        // FRONT
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, 0, 0, 1, light, overlay);

        // BACK
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 0, 0, -1, light, overlay);

        // RIGHT
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 1, 0, 0, light, overlay);

        // LEFT
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, -1, 0, 0, light, overlay);

        // TOP
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, 0, 1, 0, light, overlay);

        // BOTTOM
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, 0, -1, 0, light, overlay);
    }

    /**
     * Writes one vertex with alpha fixed at 255 and texture coordinate (0.5, 0.5). The chain sets
     * the position through pose, then colour, texture coordinate, overlay, light and the normal
     * through norm, then ends the vertex.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz,
                             int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
                .m_6122_(r, g, b, 255)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }
}
