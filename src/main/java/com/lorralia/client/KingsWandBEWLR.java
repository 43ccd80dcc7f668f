/*
 * Draws a wand item as a vertical stack of coloured axis-aligned boxes, recomputing its animated
 * colours from the system clock on every m_108829_ call. That method derives a time value t,
 * rotates and shifts the pose for the four hand contexts, blends gold and ruby shades from t, then
 * emits each box through renderColorBox into one VertexConsumer. renderColorBox reads the current
 * matrices once and hands all 24 corners of a box to colorVertex, which writes a single vertex.
 * The fields are static colour constants and one texture, so no state carries over between calls
 * except the clock.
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
 * King's Wand — vertical wand built from stacked coloured boxes.
 * Animated gold bands and ruby; a gentle sway and bob while held in hand.
 */
public class KingsWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The only texture used: every box is drawn through a single render type built from it.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Wood colours
    private static final float MD_R = 0.35f, MD_G = 0.15f, MD_B = 0.08f;
    private static final float MM_R = 0.50f, MM_G = 0.22f, MM_B = 0.12f;
    private static final float MH_R = 0.60f, MH_G = 0.30f, MH_B = 0.18f;
    // Gold colours
    private static final float GD_R = 0.85f, GD_G = 0.70f, GD_B = 0.20f;
    private static final float GL_R = 0.95f, GL_G = 0.82f, GL_B = 0.35f;
    // Purple colours
    private static final float PD_R = 0.30f, PD_G = 0.10f, PD_B = 0.35f;
    private static final float PM_R = 0.40f, PM_G = 0.15f, PM_B = 0.45f;
    // Celestial Ruby colours
    private static final float RD_R = 0.70f, RD_G = 0.05f, RD_B = 0.05f;
    private static final float RL_R = 0.95f, RL_G = 0.15f, RL_B = 0.10f;
    private static final float RS_R = 1.00f, RS_G = 0.40f, RS_B = 0.35f;

    public KingsWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // t counts seconds within a 100-second window of the clock, so it runs from 0 up to
        // 99.999; for example 1,234,567 ms leaves 34,567 ms, giving t = 34.567.
        float t = (System.currentTimeMillis() % 100_000L) / 1000f;

        ps.m_85836_();
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only the four first- and third-person hand contexts get sway and bob; every other
        // context draws the wand upright and still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // sway swings between -1.8 and 1.8 with a period of 2π/0.8, about 7.9 s, while bob
            // moves by at most 0.01 along y with a period of about 10.5 s, so the two drift in and
            // out of step.
            float sway = (float) Math.sin(t * 0.8) * 1.8f;
            float bob  = (float) Math.sin(t * 0.6) * 0.01f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // Each pulse maps a sine from [-1, 1] into [0, 1] and blends dark gold linearly toward
        // light gold; at pulse 0.5 the red channel is 0.85 + 0.5 × 0.10 = 0.90.
        float pulse  = (float) (Math.sin(t * 2.5) * 0.5 + 0.5);
        float gsR    = GD_R + pulse * (GL_R - GD_R);
        float gsG    = GD_G + pulse * (GL_G - GD_G);
        float gsB    = GD_B + pulse * (GL_B - GD_B);
        // The 1.8 phase offset keeps the second pair of animated bands out of step with the first,
        // at the same period of about 2.5 s.
        float pulse2 = (float) (Math.sin(t * 2.5 + 1.8) * 0.5 + 0.5);
        float gs2R   = GD_R + pulse2 * (GL_R - GD_R);
        float gs2G   = GD_G + pulse2 * (GL_G - GD_G);
        float gs2B   = GD_B + pulse2 * (GL_B - GD_B);
        // rubyPulse uses the same 0.8 rate as sway, so in hand the ruby is brightest whenever the
        // sway reaches its full positive swing; it animates in every context.
        float rubyPulse = (float)(Math.sin(t * 0.8) * 0.5 + 0.5);
        float rubyR = RD_R + rubyPulse * (RL_R - RD_R);
        float rubyG = RD_G + rubyPulse * (RL_G - RD_G);
        float rubyB = RD_B + rubyPulse * (RL_B - RD_B);

        // All boxes share this one consumer, so the whole wand uses WHITE_TEX, and its colours
        // come from the per-vertex r, g, b values.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Gold base bands
        renderColorBox(ps,vc,-0.0625f,0.0000f,-0.0625f, 0.0625f,0.021875f, 0.0625f,GD_R,GD_G,GD_B,light,overlay);
        // At a half-width of 0.06875, this ring is the widest box of the wand.
        renderColorBox(ps,vc,-0.06875f,0.021875f,-0.06875f, 0.06875f,0.05625f, 0.06875f,GL_R,GL_G,GL_B,light,overlay);
        renderColorBox(ps,vc,-0.059375f,0.05625f,-0.059375f, 0.059375f,0.078125f, 0.059375f,GD_R,GD_G,GD_B,light,overlay);

        // Purple shaft
        renderColorBox(ps,vc,-0.055f,0.078125f,-0.055f, 0.055f,0.1375f, 0.055f,PD_R, PD_G, PD_B, light, overlay);
        // Each box starts at the y where the one below ends, so the stack runs without gaps from 0
        // up to 0.70625, where the prongs and ruby begin.
        renderColorBox(ps,vc,-0.0575f,0.1375f,-0.0575f, 0.0575f,0.2125f, 0.0575f,PM_R, PM_G, PM_B, light, overlay);
        renderColorBox(ps,vc,-0.055f,0.2125f,-0.055f, 0.055f,0.2625f, 0.055f,PD_R, PD_G, PD_B, light, overlay);

        // Gold band
        renderColorBox(ps,vc,-0.059375f,0.2625f,-0.059375f, 0.059375f,0.28125f, 0.059375f,GL_R,GL_G,GL_B,light,overlay);

        // Wood shaft
        renderColorBox(ps,vc,-0.040625f,0.28125f,-0.040625f, 0.040625f,0.3625f, 0.040625f,MM_R,MM_G,MM_B,light,overlay);

        // Dark wood and first animated gold bands
        renderColorBox(ps,vc,-0.03875f,0.3625f,-0.03875f, 0.03875f,0.40625f, 0.03875f,MD_R,MD_G,MD_B,light,overlay);
        renderColorBox(ps,vc,-0.05f,0.40625f,-0.05f, 0.05f,0.421875f, 0.05f,gsR,gsG,gsB,light,overlay);
        // The second box of each animated pair scales red and green by 0.90 and blue by 0.85, a
        // slightly darker shade of the same pulse; at full pulse red is 0.95 × 0.90 = 0.855,
        // stored as 218.
        renderColorBox(ps,vc,-0.05125f,0.421875f,-0.05125f, 0.05125f,0.440625f, 0.05125f,gsR*0.90f,gsG*0.90f,gsB*0.85f,light,overlay);

        // Light wood shaft
        renderColorBox(ps,vc,-0.0375f,0.440625f,-0.0375f, 0.0375f,0.51875f, 0.0375f,MH_R,MH_G,MH_B,light,overlay);

        // Wood, second animated gold bands, wood
        renderColorBox(ps,vc,-0.03625f,0.51875f,-0.03625f, 0.03625f,0.5625f, 0.03625f,MM_R,MM_G,MM_B,light,overlay);
        // This pair follows pulse2 instead of pulse.
        renderColorBox(ps,vc,-0.04625f,0.5625f,-0.04625f, 0.04625f,0.578125f, 0.04625f,gs2R,gs2G,gs2B,light,overlay);
        renderColorBox(ps,vc,-0.04750f,0.578125f,-0.04750f, 0.04750f,0.59375f, 0.04750f,gs2R*0.9f,gs2G*0.9f,gs2B*0.85f,light,overlay);
        renderColorBox(ps,vc,-0.034375f,0.59375f,-0.034375f, 0.034375f,0.6500f, 0.034375f,MM_R,MM_G,MM_B,light,overlay);
        renderColorBox(ps,vc,-0.03000f,0.6500f,-0.03000f, 0.03000f,0.6875f, 0.03000f,MD_R,MD_G,MD_B,light,overlay);

        // Gold cup with four prongs
        renderColorBox(ps,vc,-0.04375f,0.6875f,-0.04375f, 0.04375f,0.70625f, 0.04375f,GD_R,GD_G,GD_B,light,overlay);
        // The prongs are 0.01875-wide posts at the four corners of the cup, rising from 0.70625 to
        // 0.8; the pair on the negative-z side uses light gold and the pair on the positive-z side
        // uses dark gold.
        renderColorBox(ps,vc,-0.040625f,0.70625f,-0.040625f,-0.021875f, 0.8000f,-0.021875f,GL_R,GL_G,GL_B,light,overlay);
        renderColorBox(ps,vc, 0.021875f,0.70625f,-0.040625f, 0.040625f, 0.8000f,-0.021875f,GL_R,GL_G,GL_B,light,overlay);
        renderColorBox(ps,vc,-0.040625f,0.70625f, 0.021875f,-0.021875f, 0.8000f, 0.040625f,GD_R,GD_G,GD_B,light,overlay);
        renderColorBox(ps,vc, 0.021875f,0.70625f, 0.021875f, 0.040625f, 0.8000f, 0.040625f,GD_R,GD_G,GD_B,light,overlay);

        // CELESTIAL RUBY
        renderColorBox(ps,vc,-0.028125f,0.70625f,-0.028125f, 0.028125f,0.7500f, 0.028125f,rubyR,rubyG,rubyB,light,overlay);
        // The upper ruby layer raises its channels by 5 to 10 percent; even at full pulse red is
        // 0.95 × 1.05 = 0.9975, so every channel stays below 1 and its integer form stays within 0
        // to 255.
        renderColorBox(ps,vc,-0.02375f,0.7500f,-0.02375f, 0.02375f,0.784375f, 0.02375f,rubyR*1.05f,rubyG*1.10f,rubyB*1.10f,light,overlay);
        // rubySparkle runs at rate 1.6 with its own phase and blends the current ruby shade toward
        // the RS tone for the thin cap on top of the ruby.
        float rubySparkle = (float)(Math.sin(t*1.6+0.5)*0.5+0.5);
        float spR = rubyR+rubySparkle*(RS_R-rubyR);
        float spG = rubyG+rubySparkle*(RS_G-rubyG);
        float spB = rubyB+rubySparkle*(RS_B-rubyB);
        renderColorBox(ps,vc,-0.01125f,0.784375f,-0.01125f, 0.01125f,0.790625f, 0.01125f,spR,spG,spB,light,overlay);
        // The two-step finial starts at 0.8, the top of the prongs, and ends the wand at 0.875.
        renderColorBox(ps,vc,-0.009375f,0.8000f,-0.009375f, 0.009375f,0.8500f, 0.009375f,GL_R,GL_G,GL_B,light,overlay);
        renderColorBox(ps,vc,-0.00500f,0.8500f,-0.00500f, 0.00500f,0.8750f, 0.00500f,GD_R,GD_G,GD_B,light,overlay);

        ps.m_85849_();
    }

    // ── Local box helpers ─────────────────────────────────────────────────────

    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b,
                                 int light, int overlay) {
        // Both matrices are read once per box, so all 24 vertices share the same pose; the normals
        // passed below are in the box's own axes and are sent together with n.
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // Channels are truncated, not rounded: 0.35 × 255 = 89.25 becomes 89.
        int ir=(int)(r*255), ig=(int)(g*255), ib=(int)(b*255);
        // Six faces of four corners each; every face lists its corners counter-clockwise when seen
        // from outside, and its normal is the unit axis vector the face points along.
        colorVertex(vc,m,n,x0,y0,z1,ir,ig,ib, 0, 0, 1,light,overlay);
        colorVertex(vc,m,n,x1,y0,z1,ir,ig,ib, 0, 0, 1,light,overlay);
        colorVertex(vc,m,n,x1,y1,z1,ir,ig,ib, 0, 0, 1,light,overlay);
        colorVertex(vc,m,n,x0,y1,z1,ir,ig,ib, 0, 0, 1,light,overlay);
        colorVertex(vc,m,n,x1,y0,z0,ir,ig,ib, 0, 0,-1,light,overlay);
        colorVertex(vc,m,n,x0,y0,z0,ir,ig,ib, 0, 0,-1,light,overlay);
        colorVertex(vc,m,n,x0,y1,z0,ir,ig,ib, 0, 0,-1,light,overlay);
        colorVertex(vc,m,n,x1,y1,z0,ir,ig,ib, 0, 0,-1,light,overlay);
        colorVertex(vc,m,n,x1,y0,z1,ir,ig,ib, 1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x1,y0,z0,ir,ig,ib, 1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x1,y1,z0,ir,ig,ib, 1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x1,y1,z1,ir,ig,ib, 1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x0,y0,z0,ir,ig,ib,-1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x0,y0,z1,ir,ig,ib,-1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x0,y1,z1,ir,ig,ib,-1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x0,y1,z0,ir,ig,ib,-1, 0, 0,light,overlay);
        colorVertex(vc,m,n,x0,y1,z1,ir,ig,ib, 0, 1, 0,light,overlay);
        colorVertex(vc,m,n,x1,y1,z1,ir,ig,ib, 0, 1, 0,light,overlay);
        colorVertex(vc,m,n,x1,y1,z0,ir,ig,ib, 0, 1, 0,light,overlay);
        colorVertex(vc,m,n,x0,y1,z0,ir,ig,ib, 0, 1, 0,light,overlay);
        colorVertex(vc,m,n,x0,y0,z0,ir,ig,ib, 0,-1, 0,light,overlay);
        colorVertex(vc,m,n,x1,y0,z0,ir,ig,ib, 0,-1, 0,light,overlay);
        colorVertex(vc,m,n,x1,y0,z1,ir,ig,ib, 0,-1, 0,light,overlay);
        colorVertex(vc,m,n,x0,y0,z1,ir,ig,ib, 0,-1, 0,light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                              float x, float y, float z,
                              int r, int g, int b,
                              float nx, float ny, float nz,
                              int light, int overlay) {
        // Every vertex gets the same fixed 0.5, 0.5 pair and alpha 255, so boxes differ only in
        // position, normal and colour.
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(n, nx, ny, nz)
          .m_5752_();
    }
}
