/*
 * Draws a wand as a column of flat-colored boxes on one texture, built bottom-up along y with x
 * and z centered near zero. m_108829_ takes a wall-clock time and adds a sway and bob only for
 * first- and third-person hand contexts. It then emits straight collar and grip boxes, followed by
 * four segments, each drawn after one more m_85836_ and a tilt, with no m_85849_ until the end, so
 * each segment is drawn under every earlier tilt. renderColorBox reads ps's current matrices on
 * each call and emits six faces through colorVertex.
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

/** 3D renderer for the skilled wand, built from vertex-colored boxes on the ward_white.png texture. */
public class SkilledWandBEWLR extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * The W rows are warm greys and the R rows pinks, each rising in brightness in the order D, M,
     * L, H: W goes from 0.32 to 0.60 in red, and R goes from 0.35 to 0.75 in green. All channels
     * stay within 0..1, which keeps every converted channel in renderColorBox within 0..255.
     */
    private static final float WD_R = 0.32f, WD_G = 0.30f, WD_B = 0.28f;
    private static final float WM_R = 0.42f, WM_G = 0.40f, WM_B = 0.37f;
    private static final float WL_R = 0.52f, WL_G = 0.50f, WL_B = 0.46f;
    private static final float WH_R = 0.60f, WH_G = 0.58f, WH_B = 0.54f;
    private static final float RD_R = 0.72f, RD_G = 0.35f, RD_B = 0.38f;
    private static final float RM_R = 0.88f, RM_G = 0.48f, RM_B = 0.52f;
    private static final float RL_R = 1.0f, RL_G = 0.60f, RL_B = 0.65f;
    private static final float RH_R = 1.0f, RH_G = 0.75f, RH_B = 0.78f;

    public SkilledWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayCtx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // A millisecond clock wrapped every 100 s and scaled to seconds; for example, 1234567 ms
        // gives 34.567. The sway and bob phases restart at each wrap, and no partial tick or world
        // time is involved.
        float time = (System.currentTimeMillis() % 100000) / 1000.0f;
        ps.m_85836_();
        // The boxes are built around x = z = 0; these 0.5 values place that axis at the middle of
        // the 0..1 item range.
        ps.m_252880_(0.5f, 0.0f, 0.5f);
        // Only these four hand contexts animate; every other ItemDisplayContext draws the wand
        // still.
        boolean inHand = displayCtx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayCtx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayCtx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || displayCtx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // sway swings between −2 and 2 with a period of 2π ≈ 6.28 s. bob moves ±0.012 with a
            // period of 2π/0.7 ≈ 8.98 s, so the two drift in and out of step.
            float sway = (float) Math.sin(time * 1.0) * 2.0f;
            float bob = (float) Math.sin(time * 0.7) * 0.012f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // One consumer serves every box below; between segments only the matrices that
        // renderColorBox reads from ps differ.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Base collar
        renderColorBox(ps, vc, -0.03875f,  0.0f,       -0.04250f, 0.04250f, 0.021875f, 0.03875f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.046875f, 0.021875f,  -0.05000f, 0.05000f, 0.06250f, 0.046875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.04375f,  0.06250f,  -0.04375f, 0.04375f, 0.09375f, 0.04375f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.04875f,  0.09375f,  -0.04875f, 0.04875f, 0.10750f, 0.04875f, RL_R, RL_G, RL_B, light, overlay);

        // Hand grip
        renderColorBox(ps, vc, -0.04125f, 0.10750f, -0.0393750f, 0.039375f, 0.15625f, 0.04125f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.04500f, 0.15625f,  -0.04250f, 0.04250f, 0.21250f, 0.04500f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03875f, 0.21250f,  -0.03750f, 0.03750f, 0.26250f, 0.03875f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.04375f, 0.26250f,  -0.04375f, 0.04375f, 0.27625f, 0.04375f, RM_R, RM_G, RM_B, light, overlay);

        // Handle curve: each following segment is tilted around its base
        ps.m_85836_();
        // The pivot value must match both the grip's top y1 and this segment's first y0, here
        // 0.27625. If they differ, the segment tilts about a point off the joint and no longer
        // meets the grip.
        ps.m_252880_(0f, 0.27625f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-8.0f));
        ps.m_252880_(0f, -0.27625f, 0f);
        renderColorBox(ps, vc, -0.03375f, 0.27625f, -0.03500f, 0.03500f, 0.32500f, 0.03375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03875f, 0.32500f, -0.03125f, 0.03125f, 0.35625f, 0.03875f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.35625f, -0.03125f, 0.03125f, 0.39375f, 0.03125f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.03750f, 0.39375f,  -0.0375f, 0.0375f, 0.40625f, 0.03750f, RL_R, RL_G, RL_B, light, overlay);
        // Next segment
        ps.m_85836_();
        // This tilt is applied on top of the −8 since nothing is undone in between. This segment
        // therefore leans at −8 + 14 = 6 overall, the next at −4 and the tip at 1. The same pivot
        // rule holds here, at 0.40625.
        ps.m_252880_(0f, 0.40625f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(14.0f));
        ps.m_252880_(0f, -0.40625f, 0f);
        renderColorBox(ps, vc, -0.02875f, 0.40625f,  -0.03000f, 0.03000f, 0.45625f, 0.02875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03250f, 0.45625f,  -0.02625f, 0.02625f, 0.48125f, 0.03250f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.48125f,  -0.02750f, 0.02750f, 0.53125f, 0.02625f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.53125f,  -0.03125f, 0.03125f, 0.54250f, 0.03125f, RM_R, RM_G, RM_B, light, overlay);
        // Next segment
        ps.m_85836_();
        ps.m_252880_(0f, 0.54250f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-10.0f));
        ps.m_252880_(0f, -0.54250f, 0f);
        renderColorBox(ps, vc, -0.02375f, 0.54250f, -0.02500f, 0.02500f, 0.60000f, 0.02375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.02750f, 0.60000f, -0.02250f, 0.02250f, 0.62500f, 0.02750f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02250f, 0.62500f, -0.02250f, 0.02250f, 0.66250f, 0.02250f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.02750f, 0.66250f, -0.02750f, 0.02750f, 0.67375f, 0.02750f, RL_R, RL_G, RL_B, light, overlay);
        // Tip segment, tapering to a point
        ps.m_85836_();
        ps.m_252880_(0f, 0.67375f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(5.0f));
        ps.m_252880_(0f, -0.67375f, 0f);
        // The tip narrows from about 0.039 across to 0.0075, except for a 0.045-wide ring at y
        // 0.775..0.7875. Its last box ends at 0.9125, the wand's highest point.
        renderColorBox(ps, vc, -0.01875f, 0.67375f, -0.02000f, 0.02000f, 0.73125f, 0.01875f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.01625f, 0.73125f, -0.01625f, 0.01625f, 0.77500f, 0.01625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.02250f, 0.77500f, -0.02250f, 0.02250f, 0.78750f, 0.02250f, RH_R, RH_G, RH_B, light, overlay);
        renderColorBox(ps, vc, -0.01250f, 0.78750f, -0.01250f, 0.01250f, 0.83125f, 0.01250f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.00750f, 0.83125f, -0.00750f, 0.00750f, 0.87500f, 0.00750f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.00375f, 0.87500f, -0.00375f, 0.00375f, 0.91250f, 0.00375f, RD_R, RD_G, RD_B, light, overlay);

        // These five m_85849_ calls balance the five m_85836_ calls above: one before the offset
        // and sway, and one per segment. Adding or removing a segment needs this count changed to
        // match, so that ps ends as it was passed in.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
    }

    /**
     * Emits one box as six four-vertex faces, 24 vertices, with normals +z, −z, +x, −x, +y, −y in
     * that order. The matrices are read from ps on every call, so a box gets whatever transforms
     * are in force when it is drawn. The normals point outward only when x0 < x1, y0 < y1 and z0 <
     * z1, as in every call here.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc, float x0, float y0, float z0, float x1, float y1, float z1, float r, float g, float b, int light, int overlay) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The cast truncates rather than rounds: 0.32 gives 81 (from 81.6), and 1.0 gives 255.
        int cr = (int)(r * 255);
        int cg = (int)(g * 255);
        int cb = (int)(b * 255);

        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
    }

    /**
     * Every vertex samples the same texture point (0.5, 0.5) with alpha 255, so boxes differ only
     * by their vertex color. light and overlay are passed straight through from m_108829_.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm, float x, float y, float z, int r, int g, int b, float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
