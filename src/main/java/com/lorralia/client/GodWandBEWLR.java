/*
 * Draws an animated wand item out of coloured boxes. The render method stacks axis-aligned boxes
 * up the y axis, from the base to the star crest. Each box goes to renderColorBox, which sends its
 * vertices through colorVertex into one VertexConsumer that is fetched once per call. Colours are
 * either fixed RGB constants or blends between them, driven by a clock read from
 * System.currentTimeMillis. That is how ring tints, gold veins and halo size change from frame to
 * frame with no stored state. Display contexts held in a hand add a sway and a bob before any box
 * is drawn.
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

/**
 * Animation depends only on wall-clock time, so every instance and every render in the same
 * millisecond shows the same phase.
 */
public class GodWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Colour comes from the vertex colours, and every vertex samples this texture at the fixed UV
     * (0.5, 0.5).
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Wood — warm ivory ───────────────────────────────────────────────────
    private static final float MB_R = 0.92f, MB_G = 0.90f, MB_B = 0.88f;
    /**
     * Channels are in 0..1 and renderColorBox scales them by 255 with truncation, e.g. MS_R 0.85
     * becomes 216.
     */
    private static final float MS_R = 0.85f, MS_G = 0.82f, MS_B = 0.78f;

    // ── Gold — vibrant buttery yellow ───────────────────────────────────────
    private static final float GV_R = 0.90f, GV_G = 0.75f, GV_B = 0.25f;
    /**
     * Vein colours run from GV at t = 0 to GL at t = 1 through lerp; at t = 0.5 the red channel is
     * 0.95.
     */
    private static final float GL_R = 1.00f, GL_G = 0.88f, GL_B = 0.40f;

    // ── Petals — light ethereal lavender-blue ───────────────────────────────
    private static final float PT_R = 0.82f, PT_G = 0.82f, PT_B = 0.88f;
    /**
     * Ring tints blend from PT toward PG, while the collar uses PG unblended.
     */
    private static final float PG_R = 0.95f, PG_G = 0.95f, PG_B = 1.00f;

    // ── Star rays and spire tip — pale white ────────────────────────────────
    private static final float DS_R = 1.00f, DS_G = 1.00f, DS_B = 0.95f;

    // ── Halo — warm white ───────────────────────────────────────────────────
    private static final float HL_R = 1.00f, HL_G = 0.98f, HL_B = 0.85f;
    // Star core — pale gold
    private static final float SC_R = 1.00f, SC_G = 0.95f, SC_B = 0.70f;

    /**
     * Hands the superclass the results of m_167982_ and m_167973_ on Minecraft.m_91087_(); the
     * render override below never calls back into the superclass.
     */
    public GodWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    /**
     * Ignores the stack's contents, so only the display context and the clock change the result.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf, int light, int overlay) {

        // Gives seconds in the range 0 to just under 100, e.g. a millisecond count ending in 12345
        // gives 12.345.
        float time = (System.currentTimeMillis() % 100000) / 1000f;

        // ── Dynamic halo/ring light values ─────────────────────────────────
        float radiantPulse = (float) Math.sin(time * 1.2) * 0.5f + 0.5f;   // 0→1
        // Both waves map sin's −1..1 onto 0..1. radiantPulse, with a period of about 5.2 s, sizes
        // the halo motes. ringBreathe, with a period of about 7.9 s, sets the ring tints.
        float ringBreathe  = (float) Math.sin(time * 0.8) * 0.5f + 0.5f;   // 0→1

        // Paired with the m_85849_ call at the end of the method; the offset and hand motion below
        // are applied between the two.
        ps.m_85836_();
        // Every box is built centred on x = z = 0, so this offset puts that centre at the middle
        // of the unit cell.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // ── Held sway/bob animation ─────────────────────────────────────────
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        // Only the four hand contexts animate; every other context draws the wand still.
        if (inHand) {
            // sway swings between −2 and 2 over about 12.6 s, and bob shifts y by at most 0.025
            // over about 20.9 s.
            float sway = (float) Math.sin(time * 0.5) * 2f;
            float bob  = (float) Math.sin(time * 0.3) * 0.025f;
            // Applied before any box, so the whole model moves as one.
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // ── Solid-colour boxes drawn on a plain white texture ───────────────
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ════════════════════════════════════════════════════════════════════
        // STONE BASE
        // ════════════════════════════════════════════════════════════════════
        renderColorBox(ps, vc, -1f/16, 0f, -1f/16,  1f/16, 0.025f, 1f/16, MS_R, MS_G, MS_B, light, overlay);
        // Each box's bottom y equals the previous box's top (0, 0.025, 0.04375, 0.0625), so the
        // stack has no gaps or overlaps.
        renderColorBox(ps, vc, -1.8f/32, 0.025f,   -1.8f/32,  1.8f/32, 0.04375f,  1.8f/32, MB_R, MB_G, MB_B, light, overlay);
        renderColorBox(ps, vc, -2.3f/32, 0.04375f, -2.3f/32,  2.3f/32, 0.0625f,   2.3f/32, GV_R, GV_G, GV_B, light, overlay);

        // ════════════════════════════════════════════════════════════════════
        // SHAFT — gentle taper, ivory bark
        // ════════════════════════════════════════════════════════════════════
        renderColorBox(ps, vc, -1.6f/32, 0.0625f,  -1.6f/32,  1.6f/32, 0.15625f,  1.6f/32, MB_R, MB_G, MB_B, light, overlay);
        // The shaft's half-width here is 1.6/32 = 0.05; later sections step it down toward 1.1/32
        // near the top.
        renderColorBox(ps, vc, -1.6f/32, 0.15625f, -1.6f/32,  1.6f/32, 0.25f,     1.6f/32, MS_R, MS_G, MS_B, light, overlay);
        // gold vein 1 (animated)
        float vein1Low  = goldVeinBrightness(time, 1.5f);
        // The second argument only shifts phase by y times 8, giving 12 and 24 radians, so the two
        // halves of the vein brighten out of step. At time 0 the lower half gets 0.5 + 0.5·sin(12)
        // ≈ 0.232.
        float vein1High = goldVeinBrightness(time, 3.0f);
        // Blends each channel separately; with 0.232 the red channel is 0.90 + 0.10 × 0.232 ≈
        // 0.923.
        float v1r = lerp(GV_R, GL_R, vein1Low), v1g = lerp(GV_G, GL_G, vein1Low), v1b = lerp(GV_B, GL_B, vein1Low);
        // The strip spans z from 1.62/32 to 1.7/32, just off the shaft face at 1.6/32, so the two
        // faces never share a plane.
        renderColorBox(ps, vc, -0.3f/32, 0.0625f,  1.62f/32, 0.3f/32, 0.15625f, 1.7f/32, v1r, v1g, v1b, light, overlay);
        float v1hr = lerp(GV_R, GL_R, vein1High), v1hg = lerp(GV_G, GL_G, vein1High), v1hb = lerp(GV_B, GL_B, vein1High);
        renderColorBox(ps, vc, -0.3f/32, 0.15625f, 1.62f/32, 0.3f/32, 0.25f,    1.7f/32, v1hr, v1hg, v1hb, light, overlay);
        // petal-tinted rings 1 & 2 (dynamic — shifts subtly)
        float pt1Mix = ringBreathe * 0.6f;
        // pt1Mix stays within 0..0.6, so this ring never reaches the full PG colour.
        float pt1r = lerp(PT_R, PG_R, pt1Mix), pt1g = lerp(PT_G, PG_G, pt1Mix), pt1b = lerp(PT_B, PG_B, pt1Mix);
        renderColorBox(ps, vc, -2.1f/32,  0.25f,    -2.1f/32,  2.1f/32,  0.275f,   2.1f/32,  pt1r, pt1g, pt1b, light, overlay);
        renderColorBox(ps, vc, -1.5f/32,  0.275f,   -1.5f/32,  1.5f/32,  0.34375f, 1.5f/32,  MB_R,  MB_G,  MB_B,  light, overlay);
        renderColorBox(ps, vc, -1.5f/32,  0.34375f, -1.5f/32,  1.5f/32,  0.40625f, 1.5f/32,  MS_R,  MS_G,  MS_B,  light, overlay);
        // pt2Mix ranges from 0.15 to 1.0, the widest swing of the three rings.
        float pt2Mix = ringBreathe * 0.85f + 0.15f;
        float pt2r = lerp(PT_R, PG_R, pt2Mix), pt2g = lerp(PT_G, PG_G, pt2Mix), pt2b = lerp(PT_B, PG_B, pt2Mix);
        renderColorBox(ps, vc, -2.0f/32,  0.40625f, -2.0f/32,  2.0f/32,  0.43125f, 2.0f/32,  pt2r, pt2g, pt2b, light, overlay);
        renderColorBox(ps, vc, -1.4f/32,  0.43125f, -1.4f/32,  1.4f/32,  0.5f,     1.4f/32,  MB_R,  MB_G,  MB_B,  light, overlay);
        renderColorBox(ps, vc, -1.4f/32,  0.5f,     -1.4f/32,  1.4f/32,  0.5625f,  1.4f/32,  MS_R,  MS_G,  MS_B,  light, overlay);
        float vein2Low  = goldVeinBrightness(time, 7.5f);
        float vein2High = goldVeinBrightness(time, 8.5f);
        float v2r = lerp(GV_R, GL_R, vein2Low), v2g = lerp(GV_G, GL_G, vein2Low), v2b = lerp(GV_B, GL_B, vein2Low);
        // The second vein sits on the −z side. Its z values are given as −1.7/32 then −1.62/32 so
        // that each min stays below its max, which the face winding in renderColorBox relies on.
        renderColorBox(ps, vc, -0.3f/32, 0.43125f, -1.7f/32, 0.3f/32, 0.5f,    -1.62f/32, v2r, v2g, v2b, light, overlay);
        float v2hr = lerp(GV_R, GL_R, vein2High), v2hg = lerp(GV_G, GL_G, vein2High), v2hb = lerp(GV_B, GL_B, vein2High);
        renderColorBox(ps, vc, -0.3f/32, 0.5f,     -1.7f/32, 0.3f/32, 0.5625f, -1.62f/32, v2hr, v2hg, v2hb, light, overlay);
        // petal-tinted ring 3 (dynamic)
        float pt3Mix = ringBreathe * 0.7f + 0.1f;
        // pt3Mix ranges from 0.1 to 0.8. All three rings share ringBreathe, so they brighten
        // together but across different ranges.
        float pt3r = lerp(PT_R, PG_R, pt3Mix), pt3g = lerp(PT_G, PG_G, pt3Mix), pt3b = lerp(PT_B, PG_B, pt3Mix);
        renderColorBox(ps, vc, -1.9f/32,  0.5625f,  -1.9f/32,  1.9f/32,  0.5875f,  1.9f/32,  pt3r, pt3g, pt3b, light, overlay);
        renderColorBox(ps, vc, -1.3f/32,  0.5875f,  -1.3f/32,  1.3f/32,  0.6375f,  1.3f/32,  MB_R,  MB_G,  MB_B,  light, overlay);
        renderColorBox(ps, vc, -1.1f/32,  0.6375f,  -1.1f/32,  1.1f/32,  0.6875f,  1.1f/32,  MS_R,  MS_G,  MS_B,  light, overlay);

        // ════════════════════════════════════════════════════════════════════
        // COLLAR — bright petal plate under the star
        // ════════════════════════════════════════════════════════════════════
        renderColorBox(ps, vc, -1.7f/32, 0.6875f, -1.7f/32, 1.7f/32, 0.7125f, 1.7f/32, PG_R, PG_G, PG_B, light, overlay);

        // ════════════════════════════════════════════════════════════════════
        // STAR CREST
        // ════════════════════════════════════════════════════════════════════
        float starCenterY = 0.7625f;
        // The core spans y from 0.725 to 0.8, and the spire starts exactly at its top.
        float starHalfH   = 0.0375f;

        // ── Star core ───────────────────────────────────────────────────────
        renderColorBox(ps, vc, -0.025f, starCenterY - starHalfH, -0.025f, 0.025f, starCenterY + starHalfH, 0.025f, SC_R, SC_G, SC_B, light, overlay);

        float rayLen   = 0.04375f;
        // Each ray has a 0.025-square cross-section centred on starCenterY and runs from the core
        // face at 0.025 out to 0.06875.
        float rayThick = 0.0125f;

        // Right / left rays
        renderColorBox(ps,vc,0.025f,starCenterY - rayThick,-rayThick,0.025f + rayLen,starCenterY + rayThick,rayThick,DS_R,DS_G,DS_B,light,overlay);
        renderColorBox(ps,vc,-0.025f - rayLen,starCenterY - rayThick,-rayThick,-0.025f,starCenterY + rayThick,rayThick,DS_R,DS_G,DS_B,light,overlay);

        // Front / back rays
        renderColorBox(ps,vc,-rayThick,starCenterY - rayThick,0.025f,rayThick,starCenterY + rayThick,0.025f + rayLen,DS_R,DS_G,DS_B,light,overlay);
        renderColorBox(ps,vc,-rayThick,starCenterY - rayThick,-0.025f - rayLen,rayThick,starCenterY + rayThick,-0.025f,DS_R,DS_G,DS_B,light,overlay);

        // ── Tapering spire tip above the core ───────────────────────────────
        renderColorBox(ps, vc, -0.01875f, 0.8f,    -0.01875f, 0.01875f, 0.8375f, 0.01875f, DS_R, DS_G, DS_B, light, overlay);
        // The tiers narrow in half-width from 0.01875 to 0.005 and stack up to 0.875, the highest
        // point of the model.
        renderColorBox(ps, vc, -0.01125f, 0.8375f, -0.01125f, 0.01125f, 0.8625f, 0.01125f, DS_R, DS_G, DS_B, light, overlay);
        renderColorBox(ps, vc, -0.005f,   0.8625f, -0.005f,   0.005f,   0.875f,  0.005f,   DS_R, DS_G, DS_B, light, overlay);

        // ════════════════════════════════════════════════════════════════════
        // HALO — eight pulsing motes around the star
        // ════════════════════════════════════════════════════════════════════
        float haloY      = 0.7875f;
        float haloBase   = 0.0075f;
        // The half-size ranges from 0.0075 to 0.0125, e.g. radiantPulse 0.5 gives 0.0075 + 0.0025
        // = 0.01.
        float haloPulse  = haloBase + radiantPulse * 0.08f / 16f;  // mote half-size
        // At full pulse an axis mote's bottom reaches 0.7875 − 0.0125 = 0.775, exactly the top of
        // the rays below it.
        float haloOffset = 0.05f;

        // ── Axis-aligned motes ──────────────────────────────────────────────
        renderColorBox(ps, vc, haloOffset - haloPulse, haloY - haloPulse, -haloPulse, haloOffset + haloPulse, haloY + haloPulse, haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, -haloOffset - haloPulse, haloY - haloPulse, -haloPulse, -haloOffset + haloPulse, haloY + haloPulse, haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, -haloPulse, haloY - haloPulse, haloOffset - haloPulse, haloPulse, haloY + haloPulse, haloOffset + haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, -haloPulse, haloY - haloPulse, -haloOffset - haloPulse, haloPulse, haloY + haloPulse, -haloOffset + haloPulse, HL_R, HL_G, HL_B, light, overlay);

        // ── Diagonal motes ──────────────────────────────────────────────────
        float diagOff = 0.035f;
        // A diagonal offset of 0.035 on both axes puts these motes about 0.0495 from the centre,
        // close to the 0.05 of the axis motes, so all eight sit near one circle.
        renderColorBox(ps, vc, diagOff - haloPulse, haloY - haloPulse, diagOff - haloPulse, diagOff + haloPulse, haloY + haloPulse, diagOff + haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, diagOff - haloPulse, haloY - haloPulse, -diagOff - haloPulse, diagOff + haloPulse, haloY + haloPulse, -diagOff + haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, -diagOff - haloPulse, haloY - haloPulse, diagOff - haloPulse, -diagOff + haloPulse, haloY + haloPulse, diagOff + haloPulse, HL_R, HL_G, HL_B, light, overlay);
        renderColorBox(ps, vc, -diagOff - haloPulse, haloY - haloPulse, -diagOff - haloPulse, -diagOff + haloPulse, haloY + haloPulse, -diagOff + haloPulse, HL_R, HL_G, HL_B, light, overlay);

        // Closes the block opened by m_85836_ at the start of the method.
        ps.m_85849_();
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Gold vein wave: 0 = base gold, 1 = bright gold. */
    private float goldVeinBrightness(float time, float y) {
        // Pure function of its two arguments; y acts only as a phase shift, and the result stays
        // within 0..1.
        float wave = (float) Math.sin(time * 1.5 + y * 8.0) * 0.5f + 0.5f;
        return wave;
    }

    /**
     * No clamping: t outside 0..1 would extrapolate past a or b, but every caller here passes
     * values within 0..1.
     */
    private float lerp(float a, float b, float t) { return a + (b - a) * t; }

    // ── Solid colour vertex box ─────────────────────────────────────────────
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b, int light, int overlay) {
        // Reads the matrices at call time, so each box follows whatever offset and rotation were
        // applied before it.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Truncates rather than rounds, e.g. 0.92 × 255 = 234.6 becomes 234; inputs above 1 would
        // pass 255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);
        // Each face samples UV (0.5,0.5) of the white texture → flat colour
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz,
                             int light, int overlay) {
        // Passes the pose matrix with the position and the normal matrix with the normal, sets
        // alpha to 255 and uses the fixed UV, then ends the vertex with m_5752_.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
