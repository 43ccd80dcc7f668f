/*
 * Draws a jester's wand item from colored boxes built at render time. The overridden m_108829_
 * derives a time value from the wall clock and sways the whole pose when the item is in a hand. It
 * then stacks boxes from the strap at y=0 up through the handle, guard, shaft, collar, bell and
 * horns, passing each one to renderColorBox. renderColorBox emits six four-vertex faces through
 * colorVertex, all into one vertex consumer. Band colors come from motleyColor, which rotates
 * through the four MOTLEY entries as time advances, so the stripes appear to crawl.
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
 * Holds no fields of its own beyond constants, and every animated value is recomputed from the
 * clock on each call, so one instance can draw any number of stacks.
 */
public class JestersWandBEWLR extends BlockEntityWithoutLevelRenderer {

    // --- Colors ---
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Jester motley colors (vivid reds, golds, purples, greens)
    private static final float MR = 0.85f, MG = 0.15f, MB = 0.15f; // red
    private static final float MG_R = 0.90f, MG_G = 0.75f, MG_B = 0.15f; // gold
    private static final float MP_R = 0.55f, MP_G = 0.15f, MP_B = 0.70f; // purple
    private static final float ME_R = 0.15f, ME_G = 0.70f, ME_B = 0.25f; // green
    /**
     * BG_* is the fixed gold for the strap, caps, guard ends, collar rims, clapper and horn tips.
     * The MR, MG_*, MP_* and ME_* sets are read only through MOTLEY.
     */
    private static final float BG_R = 0.80f, BG_G = 0.68f, BG_B = 0.20f; // gold accent/bell

    // 4 cycling motley colors
    private static final float[][] MOTLEY = {
        {MR, MG, MB},       // red
        {MG_R, MG_G, MG_B}, // gold
        {MP_R, MP_G, MP_B}, // purple
        {ME_R, ME_G, ME_B}, // green
    };

    /**
     * Both superclass arguments are read from Minecraft.m_91087_() once, when the renderer is
     * constructed, not per frame.
     */
    public JestersWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds modulo 100 s, so time runs from 0 to 99.999 and then restarts at 0.
        // The same value drives color cycling, sway and jitter, so all parts stay in step within
        // one call.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // Advances by one every 2.5 s and reaches 39 at most. When the clock wraps, 0 selects the
        // same MOTLEY slots that 40 would, because 40 is a multiple of 4, so the color order
        // continues without a jump.
        int colorShift = (int)(time * 0.4f); // slow color cycling

        ps.m_85836_();
        // Center in item
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Hand sway
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts animate, and every other ItemDisplayContext draws the wand
        // upright and still.
        if (inHand) {
            // Two sines of different frequency keep the sway from repeating in a short cycle.
            // Their sum stays within -3.5 to 3.5, and at time 0 it is 0.
            float sway = (float)(Math.sin(time * 1.8) * 2.5 + Math.sin(time * 3.1) * 1.0);
            // The bob stays within ±0.02 units, about a third of a pixel at 16 pixels per unit.
            float bob  = (float)(Math.sin(time * 1.5)) * 0.02f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // One consumer from a single RenderType over WHITE_TEX is shared by every box below, so
        // parts differ only through the per-vertex colors passed to renderColorBox.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Half-width in block units. Sizes here are pixels divided by 16, so 0.0375 = 0.6/16 and
        // the handle is 1.2 px across.
        float handleR = 0.0375f; // 0.6px

        // === WRIST STRAP (gold, at bottom) ===
        // Gold ring
        renderColorBox(ps, vc, -0.053125f, 0f, -0.053125f, 0.053125f, 0.01875f, 0.053125f,
                BG_R, BG_G, BG_B, light, overlay);
        // Knot above strap
        renderColorBox(ps, vc, -0.046875f, 0.01875f, -0.046875f, 0.046875f, 0.04375f, 0.046875f,
                BG_R, BG_G, BG_B, light, overlay);

        // === HANDLE ===
        // Base cap taper
        renderColorBox(ps, vc, -0.0375f, 0.04375f, -0.0375f, 0.0375f, 0.0625f, 0.0375f,
                BG_R, BG_G, BG_B, light, overlay);
        // Pommel nub below the strap
        renderColorBox(ps, vc, -0.0125f, -0.015625f, -0.0125f, 0.0125f, 0.0f, 0.0125f,
                BG_R, BG_G, BG_B, light, overlay);

        // Handle sections (4 color bands)
        for (int hi = 0; hi < 4; hi++) {
            // Each band is shifted by hi, so adjacent bands start on different MOTLEY entries;
            // with colorShift 0 they read red, gold, purple, green from the bottom.
            float[] mc = motleyColor(hi, colorShift);
            // Bands are 0.03125 (half a pixel) tall and stack from 0.0625 to 0.1875, the height
            // where the cross-bar layers start.
            float panelY = 0.0625f + hi * 0.03125f;
            renderColorBox(ps, vc, -handleR, panelY, -handleR, handleR, panelY + 0.03125f, handleR,
                    mc[0], mc[1], mc[2], light, overlay);
        }

        // === CROSS GUARD ===
        renderColorBox(ps, vc, -0.053125f, 0.1125f, -0.015625f, -0.034375f, 0.1375f, 0.015625f,
                BG_R, BG_G, BG_B, light, overlay);
        // The two gold guard ends sit on opposite x sides at different heights: the -x piece spans
        // 0.1125 to 0.1375 and the +x piece 0.14375 to 0.16875.
        renderColorBox(ps, vc, 0.034375f, 0.14375f, -0.015625f, 0.053125f, 0.16875f, 0.015625f,
                BG_R, BG_G, BG_B, light, overlay);

        // Cross bar (motley)
        float[] barC1 = motleyColor(0, colorShift + 1);
        // Each cross-bar layer splits into four quadrant boxes around the y axis, and diagonal
        // quadrants share a color, giving a checker; with colorShift 0, barC1 is gold and barC2
        // purple.
        float[] barC2 = motleyColor(1, colorShift + 1);
        renderColorBox(ps, vc, -0.034375f, 0.1875f, -0.034375f, 0.0f, 0.21875f, 0.0f,
                barC1[0], barC1[1], barC1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.1875f, 0.0f, 0.034375f, 0.21875f, 0.034375f,
                barC1[0], barC1[1], barC1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.1875f, -0.034375f, 0.034375f, 0.21875f, 0.0f,
                barC2[0], barC2[1], barC2[2], light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.1875f, 0.0f, 0.0f, 0.21875f, 0.034375f,
                barC2[0], barC2[1], barC2[2], light, overlay);

        // The second layer, from 0.21875 to 0.25, reuses the quadrant pattern; with colorShift 0,
        // barC3 is green and barC4 red, so stacked layers do not repeat.
        float[] barC3 = motleyColor(2, colorShift + 1);
        float[] barC4 = motleyColor(3, colorShift + 1);
        renderColorBox(ps, vc, -0.034375f, 0.21875f, -0.034375f, 0.0f, 0.25f, 0.0f,
                barC3[0], barC3[1], barC3[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.21875f, 0.0f, 0.034375f, 0.25f, 0.034375f,
                barC3[0], barC3[1], barC3[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.21875f, -0.034375f, 0.034375f, 0.25f, 0.0f,
                barC4[0], barC4[1], barC4[2], light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.21875f, 0.0f, 0.0f, 0.25f, 0.034375f,
                barC4[0], barC4[1], barC4[2], light, overlay);

        // Second cross bar
        float[] barD1 = motleyColor(1, colorShift + 2);
        // Layers three and four use colorShift + 2; with colorShift 0, barD1 and barD2 come out
        // green and purple.
        float[] barD2 = motleyColor(0, colorShift + 2);
        renderColorBox(ps, vc, -0.034375f, 0.25f, -0.034375f, 0.0f, 0.28125f, 0.0f,
                barD1[0], barD1[1], barD1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.25f, 0.0f, 0.034375f, 0.28125f, 0.034375f,
                barD1[0], barD1[1], barD1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.25f, -0.034375f, 0.034375f, 0.28125f, 0.0f,
                barD2[0], barD2[1], barD2[2], light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.25f, 0.0f, 0.0f, 0.28125f, 0.034375f,
                barD2[0], barD2[1], barD2[2], light, overlay);

        // With colorShift 0 this top layer is gold and red, and it ends the guard stack at 0.3125,
        // where the shaft begins.
        float[] barE1 = motleyColor(3, colorShift + 2);
        float[] barE2 = motleyColor(2, colorShift + 2);
        renderColorBox(ps, vc, -0.034375f, 0.28125f, -0.034375f, 0.0f, 0.3125f, 0.0f,
                barE1[0], barE1[1], barE1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.28125f, 0.0f, 0.034375f, 0.3125f, 0.034375f,
                barE1[0], barE1[1], barE1[2], light, overlay);
        renderColorBox(ps, vc, 0.0f, 0.28125f, -0.034375f, 0.034375f, 0.3125f, 0.0f,
                barE2[0], barE2[1], barE2[2], light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.28125f, 0.0f, 0.0f, 0.3125f, 0.034375f,
                barE2[0], barE2[1], barE2[2], light, overlay);

        // === SHAFT (constant-width motley bands) ===
        float shaftBase = 5f;
        float shaftBand = 0.4f;
        float shaftHW = 0.38f; // half-width in pixels
        int shaftBands = 8;

        for (int si = 0; si < shaftBands; si++) {
            // Because si % 4 + si is always even, the bands alternate between just two MOTLEY
            // entries at any moment: red and purple at colorShift 0, gold and green at colorShift
            // 1.
            float[] mc = motleyColor(si % 4, colorShift + si);
            // Eight bands of 0.4 px run from 5 px to 8.2 px, which is 0.3125 to 0.5125 in block
            // units, starting exactly at the top of the last cross-bar layer.
            float yStart = (shaftBase + si * shaftBand) / 16f;
            float yEnd   = (shaftBase + (si + 1) * shaftBand) / 16f;
            // 0.38/16 = 0.02375, narrower than the 0.0375 handle half-width.
            float hw = shaftHW / 16f;
            renderColorBox(ps, vc, -hw, yStart, -hw, hw, yEnd, hw,
                    mc[0], mc[1], mc[2], light, overlay);
        }

        // === COLLAR RING ===
        float rY = 8.2f / 16f;
        // rY equals the shaft's top at 8.2/16. The collar is 0.3 px of gold, a 0.4 px motley
        // middle, then 0.3 px of gold, ending at 9.2/16 where the bell begins.
        renderColorBox(ps, vc, -0.034375f, rY, -0.034375f, 0.034375f, rY + 0.3f/16f, 0.034375f,
                BG_R, BG_G, BG_B, light, overlay);
        // The middle ring is slightly narrower (0.03125 vs 0.034375), so the gold rims stand out;
        // at colorShift 0 it is green.
        float[] collarC = motleyColor(0, colorShift + 3);
        renderColorBox(ps, vc, -0.03125f, rY + 0.3f/16f, -0.03125f, 0.03125f, rY + 0.7f/16f, 0.03125f,
                collarC[0], collarC[1], collarC[2], light, overlay);
        renderColorBox(ps, vc, -0.034375f, rY + 0.7f/16f, -0.034375f, 0.034375f, rY + 1f/16f, 0.034375f,
                BG_R, BG_G, BG_B, light, overlay);

        // === BELL SPHERE (the jester's bell!) ===
        float bY = 9.2f;
        // Bell body - 5 cubes creating a rounded bell/egg shape
        // Jitter effect
        float jx = (float)(Math.sin(time * 5.7) * 0.003);
        // Amplitudes of 0.003 units, about 0.05 px, are applied only to the clapper, not to the
        // bell body.
        float jz = (float)(Math.sin(time * 4.3) * 0.003);

        // Bell shape from bottom to top
        float[] bellC1 = motleyColor(2, colorShift + 4);
        // The bell tiers alternate bellC1 and bellC2, purple and green at colorShift 0, and narrow
        // from a 0.3 to a 0.15 px half-width as y climbs from 9.2 to 13.2 px.
        float[] bellC2 = motleyColor(3, colorShift + 4);

        // Bottom wide part of bell
        renderColorBox(ps, vc, -0.01875f, bY/16f, -0.01875f, 0.01875f, (bY+1.2f)/16f, 0.01875f,
                bellC1[0], bellC1[1], bellC1[2], light, overlay);
        // Middle part
        renderColorBox(ps, vc, -0.015625f, (bY+1.2f)/16f, -0.015625f, 0.015625f, (bY+2.4f)/16f, 0.015625f,
                bellC2[0], bellC2[1], bellC2[2], light, overlay);
        // Upper part
        renderColorBox(ps, vc, -0.0125f, (bY+2.4f)/16f, -0.0125f, 0.0125f, (bY+3.4f)/16f, 0.0125f,
                bellC1[0], bellC1[1], bellC1[2], light, overlay);
        // Top taper
        renderColorBox(ps, vc, -0.009375f, (bY+3.4f)/16f, -0.009375f, 0.009375f, (bY+4f)/16f, 0.009375f,
                bellC2[0], bellC2[1], bellC2[2], light, overlay);

        // Clapper and loop (gold)
        renderColorBox(ps, vc, -0.01375f + jx, (bY+4f)/16f, -0.01375f + jz, 0.01375f + jx, (bY+4.4f)/16f, 0.01375f + jz,
                BG_R, BG_G, BG_B, light, overlay);

        // === JESTER'S HORNS (left and right) ===
        float hornY = bY;
        // Left horn
        float lx = -0.55f;
        // The horns start at the bell's base height, centered 0.55 px off the axis, so the left
        // horn's inner edge at -0.3 px meets the bell's widest 0.3 px half-width. The tiers narrow
        // from a 0.25 to a 0.15 px half-width and rise 1, 1 and 0.8 px; at colorShift 0 they are
        // gold and purple.
        float[] lc1 = motleyColor(0, colorShift + 5);
        float[] lc2 = motleyColor(1, colorShift + 5);
        renderColorBox(ps, vc, (lx-0.25f)/16f, hornY/16f, -0.015625f, (lx+0.25f)/16f, (hornY+1f)/16f, 0.015625f,
                lc1[0], lc1[1], lc1[2], light, overlay);
        renderColorBox(ps, vc, (lx-0.2f)/16f, (hornY+1f)/16f, -0.0125f, (lx+0.2f)/16f, (hornY+2f)/16f, 0.0125f,
                lc2[0], lc2[1], lc2[2], light, overlay);
        renderColorBox(ps, vc, (lx-0.15f)/16f, (hornY+2f)/16f, -0.009375f, (lx+0.15f)/16f, (hornY+2.8f)/16f, 0.009375f,
                lc1[0], lc1[1], lc1[2], light, overlay);
        // Left horn gold tip
        float jxL = (float)(Math.sin(time * 6.1 + 1.0) * 0.003);
        // A phase offset of 1.0 and frequencies different from the clapper's keep this tip from
        // shaking in unison with it; the tip spans 2.8 to 3.15 px above hornY.
        float jzL = (float)(Math.sin(time * 4.9 + 1.0) * 0.003);
        renderColorBox(ps, vc, (lx-0.2f)/16f + jxL, (hornY+2.8f)/16f, -0.0125f + jzL,
                (lx+0.2f)/16f + jxL, (hornY+3.15f)/16f, 0.0125f + jzL,
                BG_R, BG_G, BG_B, light, overlay);

        // Right horn - mirrored position of left
        float rx = 0.55f;
        // The right horn repeats the left geometry at +0.55 px with colors shifted by 6 instead of
        // 5, so at colorShift 0 its tiers are green and red while the left horn's are gold and
        // purple.
        float[] rc1 = motleyColor(1, colorShift + 6);
        float[] rc2 = motleyColor(2, colorShift + 6);
        renderColorBox(ps, vc, (rx-0.25f)/16f, hornY/16f, -0.015625f, (rx+0.25f)/16f, (hornY+1f)/16f, 0.015625f,
                rc1[0], rc1[1], rc1[2], light, overlay);
        renderColorBox(ps, vc, (rx-0.2f)/16f, (hornY+1f)/16f, -0.0125f, (rx+0.2f)/16f, (hornY+2f)/16f, 0.0125f,
                rc2[0], rc2[1], rc2[2], light, overlay);
        renderColorBox(ps, vc, (rx-0.15f)/16f, (hornY+2f)/16f, -0.009375f, (rx+0.15f)/16f, (hornY+2.8f)/16f, 0.009375f,
                rc1[0], rc1[1], rc1[2], light, overlay);
        float jxR = (float)(Math.sin(time * 5.3 + 2.0) * 0.003);
        // This tip jitters with its own frequencies and a 2.0 phase offset, so no two tips move
        // together.
        float jzR = (float)(Math.sin(time * 4.7 + 2.0) * 0.003);
        renderColorBox(ps, vc, (rx-0.2f)/16f + jxR, (hornY+2.8f)/16f, -0.0125f + jzR,
                (rx+0.2f)/16f + jxR, (hornY+3.15f)/16f, 0.0125f + jzR,
                BG_R, BG_G, BG_B, light, overlay);

        ps.m_85849_();
    }

    // Picks a motley color, wrapping the shifted index into 0..3
    private float[] motleyColor(int baseIndex, int shift) {
        // Adding 4 before the second modulo keeps the result in 0..3 even for negative sums: base
        // 1 with shift -3 gives -2 % 4 = -2, then 2. The returned row is MOTLEY's own array, so
        // callers read it and must not write into it.
        return MOTLEY[((baseIndex + shift) % 4 + 4) % 4];
    }

    /**
     * Corners are expected with x0 <= x1, y0 <= y1 and z0 <= z1. Each face lists its corners in an
     * order matched to its fixed outward normal, so swapping a pair flips that face's winding and
     * leaves its normal pointing into the box.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b, int light, int overlay) {
        // Both matrices are taken from ps at call time, so the centering, sway and bob applied
        // earlier in the render method shape every vertex of this box.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Floats in 0..1 become 0..255 by truncation; 0.85 * 255 = 216.75 gives 216.
        int ir = (int)(r * 255), ig = (int)(g * 255), ib = (int)(b * 255);
        // FRONT
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, 0,0,1, light, overlay);
        // This is the front face at z1 with normal +z; the other five faces follow the same
        // four-corner pattern, giving 24 vertices per box.
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, 0,0,1, light, overlay);
        // BACK
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 0,0,-1, light, overlay);
        // RIGHT
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 1,0,0, light, overlay);
        // LEFT
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, -1,0,0, light, overlay);
        // TOP
        colorVertex(vc, pose, norm, x0, y1, z1, ir, ig, ib, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, ir, ig, ib, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, ir, ig, ib, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, ir, ig, ib, 0,1,0, light, overlay);
        // BOTTOM
        colorVertex(vc, pose, norm, x0, y0, z0, ir, ig, ib, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, ir, ig, ib, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, ir, ig, ib, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, ir, ig, ib, 0,-1,0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                              float x, float y, float z,
                              int r, int g, int b,
                              float nx, float ny, float nz,
                              int light, int overlay) {
        // Every vertex carries the fixed pair 0.5f, 0.5f and a fourth color component of 255, so
        // only position, r, g, b and the normal vary. Light and overlay pass through unchanged
        // from the render call.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
