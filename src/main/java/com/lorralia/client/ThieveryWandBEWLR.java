/*
 * Draws the wand as a column of solid-colored boxes, stacked along y from 0 up to about 0.84, with
 * each box's y0 equal to the previous box's y1. Animation is driven by the wall clock: time sets
 * the held sway, the pulse of the green pieces and the glint on the blade edge. m_108829_ computes
 * the colors and places each box. renderColorBox turns each box into six quads, and colorVertex
 * writes every corner into the one VertexConsumer.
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
 * Renders the thievery wand as a stack of flat-colored boxes drawn on a plain
 * white texture, with pulsing emeralds and a glinting blade edge.
 */
public class ThieveryWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples the same UV, so this texture adds only one texel, and the visible color
     * of each box comes from its vertex color.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ---- Colors ----
    // Pommel / guard
    private static final float BD_R = 0.08f, BD_G = 0.08f, BD_B = 0.1f;
    /**
     * The pommel and guard alternate between the darker BD shade and the slightly lighter BM
     * shade.
     */
    private static final float BM_R = 0.12f, BM_G = 0.12f, BM_B = 0.15f;
    // Emerald (low and high end of the pulse)
    private static final float EL_R = 0.1f, EL_G = 0.55f, EL_B = 0.2f;
    /**
     * Pulsing parts blend EL toward EH by a factor p in [0,1]: green = 0.55 + 0.3 * p. At p = 0.5
     * that gives 0.7.
     */
    private static final float EH_R = 0.15f, EH_G = 0.85f, EH_B = 0.3f;
    // Leather handle
    private static final float LG_R = 0.15f, LG_G = 0.1f, LG_B = 0.08f;
    // Blade
    private static final float ST_R = 0.45f, ST_G = 0.45f, ST_B = 0.5f;
    // Blade highlight
    private static final float SH_R = 0.7f, SH_G = 0.7f, SH_B = 0.75f;
    // Side hooks
    private static final float BT_R = 0.5f, BT_G = 0.5f, BT_B = 0.55f;

    /**
     * The renderer holds no state of its own, and all drawing happens in m_108829_.
     */
    public ThieveryWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Taking the time modulo 100000 ms keeps t in [0, 100), where a float still resolves
        // milliseconds. For example, 1234567 ms becomes 34567, so t = 34.567. Every animation
        // phase jumps once each time the counter wraps.
        long tick = System.currentTimeMillis() % 100000L;
        float t = tick / 1000f;

        ps.m_85836_();
        // The boxes are centred on x = z = 0, and this offset of 0.5 on x and z moves that centre
        // into the middle of the unit cell.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only the four hand contexts count as held. GUI, ground and any other contexts draw the
        // wand still.
        boolean held = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (held) {
            // Sway runs between -1.5 and 1.5 with a period of about 3.5 s (2π / 1.8). Bob runs
            // between ±0.008 with a period of about 5.2 s. Because the periods differ, the two
            // motions drift in and out of step.
            float sway = (float) Math.sin(t * 1.8) * 1.5f;
            float bob = (float) Math.sin(t * 1.2) * 0.008f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // A single buffer for the white texture receives every box below, so all of them share one
        // render type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Blade edge glint: brightens only on the positive half of the sine
        float glintSine = (float) Math.sin(t * 3.5);
        // This equals sin² on the positive half of the wave and 0 on the negative half, so the
        // edge stays plain steel half the time. At sin = 0.5, glint = 0.25 and inc = 0.0625,
        // giving a red value of 0.5125. At the peak, inc = 0.25 and the edge reaches (0.7, 0.7,
        // 0.75), the SH highlight color.
        float glint = Math.max(0f, glintSine) * glintSine;
        float inc = 0.25f * glint;
        float gR = 0.45f + inc, gG = 0.45f + inc, gB = 0.5f + inc;

        // ---------- 1. Pommel base ----------
        renderColorBox(ps, vc, -0.03125f, 0f, -0.03125f, 0.03125f, 0.0125f, 0.03125f,
                BD_R, BD_G, BD_B, light, overlay);

        // ---------- 2. Pommel mid ----------
        renderColorBox(ps, vc, -0.03625f, 0.0125f, -0.03625f, 0.03625f, 0.04375f, 0.03625f,
                BM_R, BM_G, BM_B, light, overlay);

        // ---------- 3. Pommel cap ----------
        renderColorBox(ps, vc, -0.03125f, 0.04375f, -0.03125f, 0.03125f, 0.05625f, 0.03125f,
                BD_R, BD_G, BD_B, light, overlay);

        // ---------- 4. Emerald 1 — pulsing ----------
        float pp1 = ((float) Math.sin(t * 3.0 + 9.0) + 1f) * 0.5f;
        // The phase offsets 9, 38 and 89 on the three emeralds keep them from pulsing in unison,
        // even though all three run at the same rate of 3 rad/s.
        renderColorBox(ps, vc, -0.0325f, 0.05625f, -0.0325f, 0.0325f, 0.0675f, 0.0325f,
                EL_R + (EH_R - EL_R) * pp1, EL_G + (EH_G - EL_G) * pp1, EL_B + (EH_B - EL_B) * pp1,
                light, overlay);

        // ---------- 5. Handle grip 1 ----------
        renderColorBox(ps, vc, -0.03f, 0.0675f, -0.03f, 0.03f, 0.103125f, 0.03f,
                LG_R, LG_G, LG_B, light, overlay);

        // ---------- 6. Handle wrap 1 (darker) ----------
        renderColorBox(ps, vc, -0.0325f, 0.103125f, -0.0325f, 0.0325f, 0.1375f, 0.0325f,
                LG_R * 0.85f, LG_G * 0.85f, LG_B * 0.85f, light, overlay);

        // ---------- 7. Handle grip 2 ----------
        renderColorBox(ps, vc, -0.03f, 0.1375f, -0.03f, 0.03f, 0.171875f, 0.03f,
                LG_R, LG_G, LG_B, light, overlay);

        // ---------- 8. Handle wrap 2 (darker) ----------
        renderColorBox(ps, vc, -0.0325f, 0.171875f, -0.0325f, 0.0325f, 0.20625f, 0.0325f,
                LG_R * 0.85f, LG_G * 0.85f, LG_B * 0.85f, light, overlay);

        // ---------- 9. Handle grip 3 ----------
        renderColorBox(ps, vc, -0.03f, 0.20625f, -0.03f, 0.03f, 0.2375f, 0.03f,
                LG_R, LG_G, LG_B, light, overlay);

        // ---------- 10. Emerald 2 — pulsing ----------
        float pp2 = ((float) Math.sin(t * 3.0 + 38.0) + 1f) * 0.5f;
        // This box sits between the last handle grip and the guard base, the mid-wand emerald.
        renderColorBox(ps, vc, -0.03125f, 0.2375f, -0.03125f, 0.03125f, 0.24875f, 0.03125f,
                EL_R + (EH_R - EL_R) * pp2, EL_G + (EH_G - EL_G) * pp2, EL_B + (EH_B - EL_B) * pp2,
                light, overlay);

        // ---------- 11. Guard base — dark ----------
        renderColorBox(ps, vc, -0.02375f, 0.24875f, -0.02375f, 0.02375f, 0.34375f, 0.02375f,
                BD_R, BD_G, BD_B, light, overlay);

        // ---------- 12. Guard mid ----------
        renderColorBox(ps, vc, -0.021875f, 0.34375f, -0.021875f, 0.021875f, 0.45f, 0.021875f,
                BM_R, BM_G, BM_B, light, overlay);

        // ---------- 12b. Scan lines — stacked thin strips ----------
        for (int i = 0; i < 6; i++) {
            // Strips start at 4.1/16 = 0.25625 and step by 0.55/16 = 0.034375. The sixth strip (i
            // = 5) spans 0.428125 to 0.446875, just under the guard top at 0.45, so the strips
            // cover the guard base and the guard mid.
            float layerY = (4.1f + i * 0.55f) / 16f;
            float layerTop = layerY + 0.01875f;
            // Phase depends on height so the glow travels along the strips
            float yCenter = (layerY + layerTop) * 0.5f * 16f;
            float sp = ((float) Math.sin(t * 3.0 + yCenter * 10.0) + 1f) * 0.5f;
            // The z range 0.0225 to 0.02625 pushes each strip out past the front face of the guard
            // base (0.02375) and of the guard mid (0.021875), so the strips stay visible.
            renderColorBox(ps, vc, -0.00625f, layerY, 0.0225f,
                    0.00625f, layerTop, 0.02625f,
                    EL_R + (EH_R - EL_R) * sp, EL_G + (EH_G - EL_G) * sp, EL_B + (EH_B - EL_B) * sp,
                    light, overlay);
        }

        // ---------- 13. Guard top — dark ----------
        renderColorBox(ps, vc, -0.021875f, 0.45f, -0.021875f, 0.021875f, 0.55f, 0.021875f,
                BD_R, BD_G, BD_B, light, overlay);

        // ---------- 14. Emerald 3 — pulsing ----------
        float pp3 = ((float) Math.sin(t * 3.0 + 89.0) + 1f) * 0.5f;
        // This thin emerald fills the gap between the guard top (0.55) and the first blade segment
        // (0.5625).
        renderColorBox(ps, vc, -0.025f, 0.55f, -0.025f, 0.025f, 0.5625f, 0.025f,
                EL_R + (EH_R - EL_R) * pp3, EL_G + (EH_G - EL_G) * pp3, EL_B + (EH_B - EL_B) * pp3,
                light, overlay);

        // ---------- 15a. Blade 1 — widest ----------
        renderColorBox(ps, vc, -0.02625f, 0.5625f, -0.015625f, 0.02625f, 0.65625f, 0.015625f,
                ST_R, ST_G, ST_B, light, overlay);

        // ---------- 15b. Blade 2 — narrower ----------
        renderColorBox(ps, vc, -0.01875f, 0.65625f, -0.01125f, 0.01875f, 0.75f, 0.01125f,
                ST_R, ST_G, ST_B, light, overlay);

        // ---------- 15c. Blade 3 — tip ----------
        renderColorBox(ps, vc, -0.009375f, 0.75f, -0.00625f, 0.009375f, 0.84375f, 0.00625f,
                ST_R, ST_G, ST_B, light, overlay);

        // ---------- 15d. Side hook out ----------
        renderColorBox(ps, vc, 0.009375f, 0.8f, -0.005f, 0.034375f, 0.815625f, 0.005f,
                BT_R, BT_G, BT_B, light, overlay);

        // ---------- 15e. Side hook down ----------
        renderColorBox(ps, vc, 0.02625f, 0.784375f, -0.00375f, 0.03625f, 0.8f, 0.00375f,
                BT_R, BT_G, BT_B, light, overlay);

        // ---------- 15f. Glinting blade edge ----------
        renderColorBox(ps, vc, 0.021875f, 0.5625f, -0.005f, 0.03f, 0.825f, 0.005f,
                gR, gG, gB, light, overlay);

        // This call pairs with the one at the start, so the offset, sway and bob applied here do
        // not leak into the caller's pose.
        ps.m_85849_();
    }

    // ==================================================================
    // Axis-aligned box in a single flat color, with per-face normals.
    // ==================================================================
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b,
                                int light, int overlay) {
        // Both matrices are read from the current pose on every call, so any transform applied
        // before a box is drawn also moves that box.
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f nm = ps.m_85850_().m_252943_();

        // The conversion truncates: 0.08 * 255 = 20.4 becomes 20. Every color passed in from this
        // class stays below 1, so each channel fits in 0 to 255.
        int ir = (int) (r * 255);
        int ig = (int) (g * 255);
        int ib = (int) (b * 255);

        // Each of the six faces lists its four corners counter-clockwise as seen from outside,
        // along the face's own normal. The faces come in this order: +z, -z, +x, -x, +y, -y.
        colorVertex(vc, m, nm, x0, y0, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, m, nm, x1, y0, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z1, ir, ig, ib, 0, 0, 1, light, overlay);
        colorVertex(vc, m, nm, x0, y1, z1, ir, ig, ib, 0, 0, 1, light, overlay);

        colorVertex(vc, m, nm, x1, y0, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, m, nm, x0, y0, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, m, nm, x0, y1, z0, ir, ig, ib, 0, 0, -1, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z0, ir, ig, ib, 0, 0, -1, light, overlay);

        colorVertex(vc, m, nm, x1, y0, z1, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y0, z0, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z0, ir, ig, ib, 1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z1, ir, ig, ib, 1, 0, 0, light, overlay);

        colorVertex(vc, m, nm, x0, y0, z0, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x0, y0, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x0, y1, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, nm, x0, y1, z0, ir, ig, ib, -1, 0, 0, light, overlay);

        colorVertex(vc, m, nm, x0, y1, z1, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z1, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y1, z0, ir, ig, ib, 0, 1, 0, light, overlay);
        colorVertex(vc, m, nm, x0, y1, z0, ir, ig, ib, 0, 1, 0, light, overlay);

        colorVertex(vc, m, nm, x0, y0, z0, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y0, z0, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, m, nm, x1, y0, z1, ir, ig, ib, 0, -1, 0, light, overlay);
        colorVertex(vc, m, nm, x0, y0, z1, ir, ig, ib, 0, -1, 0, light, overlay);
    }

    /**
     * Alpha is fixed at 255 and the UV is the centre of the texture, so only position, color,
     * light, overlay and normal change from vertex to vertex.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f m, Matrix3f nm,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz,
                             int light, int overlay) {
        vc.m_252986_(m, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(nm, nx, ny, nz)
          .m_5752_();
    }
}
