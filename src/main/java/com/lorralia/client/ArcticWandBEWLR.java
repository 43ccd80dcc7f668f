/*
 * Draws a wand item from code each frame as a stack of solid-coloured boxes. The render method
 * first turns the wall clock into animation values and opens a pose level. It then emits a handle,
 * five nested tilted coil segments, a crystal with facets and five drifting motes. Every box goes
 * through poly, which writes six four-vertex faces by calling vertex. Each coil's pose level stays
 * open until six pops at the very end, so every later part inherits all the tilts applied before
 * it.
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

public class ArcticWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at its centre and carries its own colour, so the box
     * colours only show unchanged if that texel is white.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Shaft colours
    private static final float ID_R = 0.72f, ID_G = 0.82f, ID_B = 0.90f;
    private static final float IM_R = 0.82f, IM_G = 0.90f, IM_B = 0.96f;
    private static final float IL_R = 0.90f, IL_G = 0.95f, IL_B = 0.99f;
    private static final float IH_R = 0.96f, IH_G = 0.98f, IH_B = 1.00f;

    // Crown colours
    private static final float CD_R = 0.60f, CD_G = 0.85f, CD_B = 0.92f;
    /**
     * CM and CL bound the breathing band colour, and CL and CH also colour the fixed rims at the
     * handle top and on the final coil.
     */
    private static final float CM_R = 0.72f, CM_G = 0.92f, CM_B = 0.97f;
    private static final float CL_R = 0.84f, CL_G = 0.97f, CL_B = 1.00f;
    private static final float CH_R = 0.94f, CH_G = 0.99f, CH_B = 1.00f;

    // Crystal core
    private static final float XD_R = 0.50f, XD_G = 0.76f, XD_B = 0.95f;
    /**
     * XD and XH are the ends of the slow crystal blend, and XM to XH bounds the faster shimmer on
     * the narrow crystal segment.
     */
    private static final float XM_R = 0.65f, XM_G = 0.88f, XM_B = 1.00f;
    private static final float XL_R = 0.82f, XL_G = 0.95f, XL_B = 1.00f;
    private static final float XH_R = 0.94f, XH_G = 0.99f, XH_B = 1.00f;

    /**
     * Both superclass arguments are read from the client instance at construction time, so this
     * renderer can only be built once that instance exists.
     */
    public ArcticWandBEWLR() {
        super(
            Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_()
        );
    }

    /**
     * All animation state is recomputed from the clock on each call and nothing is stored between
     * frames, so every copy of the item drawn at the same moment animates in step.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf,
                          int light, int overlay) {

        // Seconds in the range [0, 100); at the 100-second wrap the remainder drops to zero, so
        // every animation phase restarts at that moment.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;

        // Crystal shimmer
        float shimmer = ((float)Math.sin(time * 3.2) + 1f) * 0.5f;
        // Both shimmer values map a sine from [-1, 1] to [0, 1]; the periods are about 1.96 s and
        // 5.7 s.
        float shimmerSlow = ((float)Math.sin(time * 1.1) + 1f) * 0.5f;
        // The weights 0.6 and 0.4 sum to 1, so t stays in [0, 1]; for example shimmer 1 and
        // shimmerSlow 0 give t 0.6 and xr = 0.50 + 0.44 * 0.6 = 0.764.
        float xr = lerp(XD_R, XH_R, shimmer * 0.6f + shimmerSlow * 0.4f);
        float xg = lerp(XD_G, XH_G, shimmer * 0.6f + shimmerSlow * 0.4f);
        float xb = lerp(XD_B, XH_B, shimmer * 0.6f + shimmerSlow * 0.4f);

        // Crown tip band shimmer
        float bandBreathe = shimmerSlow * 0.4f;
        // bandBreathe only reaches 0.4, so the band never reaches the CL colour; at the peak br =
        // 0.72 + 0.12 * 0.4 = 0.768.
        float br = lerp(CM_R, CL_R, bandBreathe);
        float bg = lerp(CM_G, CL_G, bandBreathe);
        float bb = lerp(CM_B, CL_B, bandBreathe);

        ps.m_85836_();
        // Moves the origin to the middle of the unit item space, so every box below is given in
        // coordinates centred on x = 0, z = 0.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only these four hand contexts get sway and bob; GUI, ground and other contexts draw the
        // wand still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            float sway = (float)Math.sin(time * 0.80) * 2.2f;
            float bob  = (float)Math.sin(time * 0.55) * 0.014f;
            // sway swings ±2.2 about one axis over about 7.85 s, and bob lifts the model ±0.014
            // over about 11.4 s; both apply to everything drawn after this point.
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // A single consumer is shared by every box, so all parts use the same render type and
        // texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── Handle ────────────────────────────────────────────────────────
        poly(ps, vc, -0.046875f, 0.0f,   -0.04375f,  0.04375f,  0.021875f,  0.046875f,  ID_R, ID_G, ID_B, light, overlay);
        // The handle boxes stack with no gaps, since each y0 equals the previous box's y1, running
        // from 0 up to 0.284375; the third box uses the breathing band colour.
        poly(ps, vc, -0.05125f,  0.021875f, -0.04875f, 0.04875f, 0.059375f, 0.05125f,   IM_R, IM_G, IM_B, light, overlay);
        poly(ps, vc, -0.05625f,  0.059375f, -0.05625f, 0.05625f, 0.08125f,  0.05625f,   br, bg, bb, light, overlay);
        poly(ps, vc, -0.04625f,  0.08125f,  -0.04375f, 0.04375f, 0.14375f,  0.04625f,   IH_R, IH_G, IH_B, light, overlay);
        poly(ps, vc, -0.04875f,  0.14375f,  -0.04625f, 0.04625f, 0.20000f,  0.04875f,   IL_R, IL_G, IL_B, light, overlay);
        poly(ps, vc, -0.04375f,  0.20000f,  -0.04125f, 0.04125f, 0.26250f,  0.04375f,   IM_R, IM_G, IM_B, light, overlay);
        poly(ps, vc, -0.05500f,  0.26250f,  -0.05500f, 0.05500f, 0.284375f, 0.05500f,   CL_R, CL_G, CL_B, light, overlay);
        // This wider, thinner box overlaps the top of the previous one to form a rim ending at the
        // coil pivot height.
        poly(ps, vc, -0.05750f,  0.27500f,  -0.05750f, 0.05750f, 0.284375f, 0.05750f,   CH_R, CH_G, CH_B, light, overlay);

        // ── Coil 0 ────────────────────────────────────────────────────────
        ps.m_85836_();
        // Translating up to the joint, rotating, then translating back hinges the tilt at y =
        // 0.284375, so the coil's base stays on the handle top instead of swinging about the
        // origin.
        ps.m_252880_(0, 0.284375f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(-8f));
        ps.m_252880_(0, -0.284375f, 0);
        // Each coil's first box starts exactly at its pivot height, and the last box ends at the
        // next coil's pivot, which keeps the joints closed after tilting.
        poly(ps, vc, -0.03875f, 0.284375f, -0.03875f, 0.03875f, 0.32500f, 0.03875f, ID_R, ID_G, ID_B, light, overlay);
        poly(ps, vc, -0.04625f, 0.32500f, -0.03750f, 0.03750f, 0.346875f, 0.04625f, IH_R, IH_G, IH_B, light, overlay);
        poly(ps, vc, -0.03625f, 0.346875f, -0.03625f, 0.03625f, 0.371875f, 0.03625f, IM_R, IM_G, IM_B, light, overlay);
        poly(ps, vc, -0.04500f, 0.371875f, -0.04500f, 0.04500f, 0.38625f, 0.04500f, br, bg, bb, light, overlay);

        // ── Coil 1 ────────────────────────────────────────────────────────
        ps.m_85836_();
        // This level is pushed on top of coil 0's and is not popped first, so coil 1's tilts add
        // to coil 0's; the same nesting repeats through coil 4.
        ps.m_252880_(0, 0.38625f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(10f));
        ps.m_252781_(Axis.f_252403_.m_252977_(5f));
        ps.m_252880_(0, -0.38625f, 0);
        poly(ps, vc, -0.03500f, 0.38625f, -0.03500f, 0.03500f, 0.41875f, 0.03500f, ID_R, ID_G, ID_B, light, overlay);
        poly(ps, vc, -0.04000f, 0.41875f, -0.03125f, 0.03125f, 0.43750f, 0.04000f, IL_R, IL_G, IL_B, light, overlay);
        poly(ps, vc, -0.03250f, 0.43750f, -0.03250f, 0.03250f, 0.46250f, 0.03250f, IM_R, IM_G, IM_B, light, overlay);
        poly(ps, vc, -0.04125f, 0.46250f, -0.04125f, 0.04125f, 0.47625f, 0.04125f, br, bg, bb, light, overlay);

        // ── Coil 2 ────────────────────────────────────────────────────────
        ps.m_85836_();
        ps.m_252880_(0, 0.47625f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(-7f));
        ps.m_252781_(Axis.f_252403_.m_252977_(-3f));
        ps.m_252880_(0, -0.47625f, 0);
        poly(ps, vc, -0.03000f, 0.47625f, -0.03000f, 0.03000f, 0.50625f, 0.03000f, ID_R, ID_G, ID_B, light, overlay);
        poly(ps, vc, -0.03500f, 0.50625f, -0.02625f, 0.02625f, 0.52375f, 0.03500f, IH_R, IH_G, IH_B, light, overlay);
        poly(ps, vc, -0.02750f, 0.52375f, -0.02750f, 0.02750f, 0.55000f, 0.02750f, IM_R, IM_G, IM_B, light, overlay);
        poly(ps, vc, -0.03625f, 0.55000f, -0.03625f, 0.03625f, 0.56375f, 0.03625f, br, bg, bb, light, overlay);

        // ── Coil 3 ────────────────────────────────────────────────────────
        ps.m_85836_();
        ps.m_252880_(0, 0.56375f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(5f));
        ps.m_252781_(Axis.f_252403_.m_252977_(2f));
        ps.m_252880_(0, -0.56375f, 0);
        poly(ps, vc, -0.02500f, 0.56375f, -0.02500f, 0.02500f, 0.59375f, 0.02500f, ID_R, ID_G, ID_B, light, overlay);
        poly(ps, vc, -0.02875f, 0.59375f, -0.02250f, 0.02250f, 0.609375f, 0.02875f, IL_R, IL_G, IL_B, light, overlay);
        // Coil 3 has no band box, and its top at 0.634375 is where coil 4 pivots.
        poly(ps, vc, -0.02250f, 0.609375f, -0.02250f, 0.02250f, 0.634375f, 0.02250f, IM_R, IM_G, IM_B, light, overlay);

        // ── Coil 4 (final) ────────────────────────────────────────────────
        ps.m_85836_();
        ps.m_252880_(0, 0.634375f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(-4f));
        ps.m_252781_(Axis.f_252403_.m_252977_(-1f));
        ps.m_252880_(0, -0.634375f, 0);
        poly(ps, vc, -0.02000f, 0.634375f, -0.02000f, 0.02000f, 0.66250f, 0.02000f, ID_R, ID_G, ID_B, light, overlay);
        poly(ps, vc, -0.01750f, 0.66250f, -0.01875f, 0.01875f, 0.68750f, 0.01750f, IL_R, IL_G, IL_B, light, overlay);
        // These two boxes form a rim ending at y = 0.70, the seat for the crystal.
        poly(ps, vc, -0.03250f, 0.68750f, -0.03250f, 0.03250f, 0.70000f, 0.03250f, CL_R, CL_G, CL_B, light, overlay);
        poly(ps, vc, -0.03500f, 0.69500f, -0.03500f, 0.03500f, 0.70000f, 0.03500f, CH_R, CH_G, CH_B, light, overlay);

        // ── Crystal ───────────────────────────────────────────────────────
        poly(ps, vc, -0.01375f, 0.70000f, -0.01375f, 0.01375f, 0.76250f, 0.01375f, xr, xg, xb, light, overlay);
        poly(ps, vc, -0.01125f, 0.76250f, -0.01125f, 0.01125f, 0.81250f, 0.01125f, xr, xg, xb, light, overlay);
        // This segment blends on the fast shimmer alone, from XM rather than XD, so it flickers
        // faster and stays brighter than the segments below it.
        poly(ps, vc, -0.00750f, 0.81250f, -0.00750f, 0.00750f, 0.85000f, 0.00750f,
             lerp(XM_R, XH_R, shimmer), lerp(XM_G, XH_G, shimmer), lerp(XM_B, XH_B, shimmer), light, overlay);
        poly(ps, vc, -0.00375f, 0.85000f, -0.00375f, 0.00375f, 0.86875f, 0.00375f, XH_R, XH_G, XH_B, light, overlay);

        // ── Facets ────────────────────────────────────────────────────────
        poly(ps, vc, -0.02125f, 0.70000f, -0.00750f, -0.00750f, 0.78750f, 0.00875f, XD_R, XD_G, XD_B, light, overlay);
        poly(ps, vc, -0.01875f, 0.78750f, -0.00500f, -0.00625f, 0.81875f, 0.00625f, XM_R, XM_G, XM_B, light, overlay);
        poly(ps, vc,  0.00625f, 0.70000f, -0.00875f,  0.02000f, 0.778125f, 0.00750f, XD_R, XD_G, XD_B, light, overlay);
        poly(ps, vc,  0.00750f, 0.778125f, -0.00625f,  0.01750f, 0.803125f, 0.00500f, XM_R, XM_G, XM_B, light, overlay);
        poly(ps, vc, -0.00625f, 0.70625f,  0.00875f,  0.00750f, 0.76875f, 0.01875f, XM_R, XM_G, XM_B, light, overlay);
        poly(ps, vc, -0.00500f, 0.76875f,  0.00750f,  0.00625f, 0.790625f, 0.01500f, XL_R, XL_G, XL_B, light, overlay);
        poly(ps, vc, -0.00500f, 0.72500f, -0.00500f,  0.00500f, 0.73750f, 0.00500f, XH_R, XH_G, XH_B, light, overlay);

        // ── Spiralling motes ──────────────────────────────────────────────
        float tipY = 0.80f;

        // Each mote falls from tipY by up to 0.18 over a 2.5 s cycle and then jumps back; at time
        // 1.25 the fraction is 0.5, giving 0.80 − 0.09 = 0.71.
        float mote1Y = tipY + ((time * 0.40f) % 1.0f) * -0.18f / 1.0f;
        // Despite its name, this value only serves as a colour blend weight in [0.2, 0.8];
        // vertices are always written with alpha 255.
        float mote1Alpha = 0.5f + (float)Math.sin(time * 2.1 + 0.0) * 0.3f;
        float m1r = lerp(0.72f, 0.94f, mote1Alpha);
        float m1g = lerp(0.92f, 0.99f, mote1Alpha);
        float m1b = lerp(0.97f, 1.00f, mote1Alpha);
        poly(ps, vc,  0.01500f, mote1Y,  -0.00250f, 0.02125f, mote1Y + 0.0050f,  0.00375f, m1r, m1g, m1b, light, overlay);

        // Phase offsets of 0, 0.4, 0.2 and 0.6 stagger the first four motes across the cycle so
        // they do not fall together.
        float mote2Y = tipY + (((time * 0.40f) + 0.40f) % 1.0f) * -0.18f / 1.0f;
        float mote2Alpha = 0.5f + (float)Math.sin(time * 2.1 + 1.26) * 0.3f;
        float m2r = lerp(0.72f, 0.94f, mote2Alpha);
        float m2g = lerp(0.92f, 0.99f, mote2Alpha);
        float m2b = lerp(0.97f, 1.00f, mote2Alpha);
        poly(ps, vc, -0.02125f, mote2Y,  -0.001875f, -0.01500f, mote2Y + 0.0050f,  0.003125f, m2r, m2g, m2b, light, overlay);

        float mote3Y = tipY + (((time * 0.40f) + 0.20f) % 1.0f) * -0.18f / 1.0f;
        float mote3Alpha = 0.5f + (float)Math.sin(time * 2.1 + 2.51) * 0.3f;
        float m3r = lerp(0.65f, 0.94f, mote3Alpha);
        float m3g = lerp(0.88f, 0.99f, mote3Alpha);
        float m3b = lerp(1.00f, 1.00f, mote3Alpha);
        poly(ps, vc, -0.001875f, mote3Y,   0.01250f, 0.003125f, mote3Y + 0.0050f,  0.01875f, m3r, m3g, m3b, light, overlay);

        float mote4Y = tipY + (((time * 0.40f) + 0.60f) % 1.0f) * -0.18f / 1.0f;
        float mote4Alpha = 0.5f + (float)Math.sin(time * 2.1 + 3.77) * 0.3f;
        float m4r = lerp(0.72f, 0.84f, mote4Alpha);
        float m4g = lerp(0.92f, 0.97f, mote4Alpha);
        float m4b = lerp(0.97f, 1.00f, mote4Alpha);
        poly(ps, vc, -0.00250f, mote4Y,  -0.01875f, 0.00375f, mote4Y + 0.004375f, -0.01250f, m4r, m4g, m4b, light, overlay);

        // Mote 5 starts 0.005 higher, falls only 0.14, runs at speed 0.35 (a cycle of about 2.86
        // s) and blends over a wider range of [0.15, 0.85].
        float mote5Y = tipY + 0.005f + (((time * 0.35f) + 0.80f) % 1.0f) * -0.14f / 1.0f;
        float mote5Alpha = 0.5f + (float)Math.sin(time * 3.0 + 5.03) * 0.35f;
        float m5r = lerp(0.82f, 0.94f, mote5Alpha);
        float m5g = lerp(0.95f, 0.99f, mote5Alpha);
        float m5b = lerp(1.00f, 1.00f, mote5Alpha);
        poly(ps, vc,  0.01000f, mote5Y,   0.01000f, 0.01500f, mote5Y + 0.00375f,  0.01500f, m5r, m5g, m5b, light, overlay);

        // Six pops balance the push before the handle plus the five coil pushes; any mismatch
        // would leave this method's transforms on the caller's stack.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
    }

    /**
     * lerp does not clamp t; every t passed in this class stays in [0, 1].
     */
    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Draws the axis-aligned box between the two corners as six faces, each with its outward
     * normal; the normals only point outward when x0 < x1, y0 < y1 and z0 < z1, as every call here
     * provides.
     */
    private void poly(PoseStack ps, VertexConsumer vc,
                      float x0, float y0, float z0,
                      float x1, float y1, float z1,
                      float r,  float g,  float b,
                      int light, int overlay) {
        // The pose is read once for each box, so each box uses whatever transform is current at
        // the moment poly is called.
        var pose   = ps.m_85850_().m_252922_();
        var normal = ps.m_85850_().m_252943_();
        // Conversion truncates rather than rounds, so 0.72 gives 183, not 184.
        int ri = (int)(r * 255), gi = (int)(g * 255), bi = (int)(b * 255);

        // Four vertices per face in order: +z, −z, +x, −x, +y, −y.
        vertex(vc, pose, normal, x0, y0, z1, ri, gi, bi,  0,  0,  1, light, overlay);
        vertex(vc, pose, normal, x1, y0, z1, ri, gi, bi,  0,  0,  1, light, overlay);
        vertex(vc, pose, normal, x1, y1, z1, ri, gi, bi,  0,  0,  1, light, overlay);
        vertex(vc, pose, normal, x0, y1, z1, ri, gi, bi,  0,  0,  1, light, overlay);
        vertex(vc, pose, normal, x1, y0, z0, ri, gi, bi,  0,  0, -1, light, overlay);
        vertex(vc, pose, normal, x0, y0, z0, ri, gi, bi,  0,  0, -1, light, overlay);
        vertex(vc, pose, normal, x0, y1, z0, ri, gi, bi,  0,  0, -1, light, overlay);
        vertex(vc, pose, normal, x1, y1, z0, ri, gi, bi,  0,  0, -1, light, overlay);
        vertex(vc, pose, normal, x1, y0, z1, ri, gi, bi,  1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x1, y0, z0, ri, gi, bi,  1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x1, y1, z0, ri, gi, bi,  1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x1, y1, z1, ri, gi, bi,  1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x0, y0, z0, ri, gi, bi, -1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x0, y0, z1, ri, gi, bi, -1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x0, y1, z1, ri, gi, bi, -1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x0, y1, z0, ri, gi, bi, -1,  0,  0, light, overlay);
        vertex(vc, pose, normal, x0, y1, z1, ri, gi, bi,  0,  1,  0, light, overlay);
        vertex(vc, pose, normal, x1, y1, z1, ri, gi, bi,  0,  1,  0, light, overlay);
        vertex(vc, pose, normal, x1, y1, z0, ri, gi, bi,  0,  1,  0, light, overlay);
        vertex(vc, pose, normal, x0, y1, z0, ri, gi, bi,  0,  1,  0, light, overlay);
        vertex(vc, pose, normal, x0, y0, z0, ri, gi, bi,  0, -1,  0, light, overlay);
        vertex(vc, pose, normal, x1, y0, z0, ri, gi, bi,  0, -1,  0, light, overlay);
        vertex(vc, pose, normal, x1, y0, z1, ri, gi, bi,  0, -1,  0, light, overlay);
        vertex(vc, pose, normal, x0, y0, z1, ri, gi, bi,  0, -1,  0, light, overlay);
    }

    /**
     * Writes one fully opaque vertex whose position and normal are transformed by the given
     * matrices; it relies on poly passing the current pose.
     */
    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                        float x, float y, float z,
                        int r, int g, int b,
                        float nx, float ny, float nz,
                        int light, int overlay) {
        // Solid colour: every vertex samples the centre of the white texture
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(normal, nx, ny, nz)
          .m_5752_();
    }
}
