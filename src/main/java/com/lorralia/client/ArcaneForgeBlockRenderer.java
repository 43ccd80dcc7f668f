/*
 * Builds a forge model each frame from axis-aligned boxes and flat strips written straight into
 * vertex consumers. m_6922_ first lays out legs, braces, a bordered table top and an anvil through
 * box, which uses the incoming light and opaque colour. It then takes a second consumer for rune
 * lines, crystals, an ember and dots, drawn through glowLine and glowBox, which force a fixed
 * light value and carry alpha. Every helper ends in vtx or glowVtx, which emit one vertex each
 * with the given colour and normal. The animation phase depends only on the wall clock, so every
 * forge pulses in step.
 */
package com.lorralia.client;

import com.lorralia.block.ArcaneForgeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds only constants, so one instance serves every forge; coordinates run roughly from 0 to 1
 * across the block.
 */
public class ArcaneForgeBlockRenderer implements BlockEntityRenderer<ArcaneForgeBlockEntity> {

    /**
     * Both consumers are requested with this one texture, and each part's colour comes from its
     * vertex colours.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Slate palette
    private static final float S_R = 0.28f, S_G = 0.24f, S_B = 0.30f;
    /**
     * Darker slate for the leg feet and the cross braces.
     */
    private static final float SD_R = 0.18f, SD_G = 0.14f, SD_B = 0.20f;
    // Rune palette (purple/violet)
    private static final float R_R = 0.35f, R_G = 0.20f, R_B = 0.42f;
    // Table surface
    private static final float T_R = 0.22f, T_G = 0.18f, T_B = 0.25f;
    /**
     * Lighter shade for the thin layer laid over the slab.
     */
    private static final float TL_R = 0.30f, TL_G = 0.25f, TL_B = 0.33f;
    // Glow trim (warm gold)
    private static final float G_R = 0.75f, G_G = 0.60f, G_B = 0.20f;
    /**
     * Darker gold for the leg rings and the two side trim strips.
     */
    private static final float GD_R = 0.55f, GD_G = 0.42f, GD_B = 0.12f;
    // Crystal (cool blue-purple glow)
    private static final float C_R = 0.55f, C_G = 0.25f, C_B = 0.80f;
    /**
     * Used for rune lines and edge dots, always scaled by pulse.
     */
    private static final float GL_R = 0.50f, GL_G = 0.30f, GL_B = 0.70f;
    // Ember glow
    private static final float E_R = 0.90f, E_G = 0.45f, E_B = 0.10f;

    /**
     * The context is not kept; nothing is cached per renderer.
     */
    public ArcaneForgeBlockRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * Returns true for every forge, whatever its state.
     */
    @Override
    public boolean m_5932_(ArcaneForgeBlockEntity be) { return true; }

    @Override
    public void m_6922_(ArcaneForgeBlockEntity be, float partialTick, PoseStack ps,
                        MultiBufferSource buf, int light, int overlay) {
        // Seconds from the wall clock, wrapping every 100000 ms into 0 to 99.999; at 123456789 ms
        // the remainder 56789 gives 56.789.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // Swings between 0.2 and 1.0 with a period of about 4.19 s; at time 0 it is 0.6.
        float pulse = 0.6f + 0.4f * (float) Math.sin(time * 1.5);

        // Paired with m_85849_ at the end; every helper reads its matrices from ps in between.
        ps.m_85836_();
        // Every opaque box part goes through this consumer, and all of those calls come before
        // vcGlow is requested below.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // === Four corner legs ===
        float legW = 0.12f;
        // The slab starts at this height (topY = legTop), so the leg plates meet its underside.
        float legTop = 0.72f;
        // Each pair is the low x, z corner of a 0.12-wide leg, so legs span 0.1 to 0.22 and 0.78
        // to 0.90.
        float[][] legPositions = {
            {0.1f, 0.1f}, {0.78f, 0.1f},
            {0.1f, 0.78f}, {0.78f, 0.78f}
        };
        for (float[] leg : legPositions) {
            // Each leg stacks a foot from 0 to 0.08 that is 0.03 wider on every side, a shaft from
            // 0.08 to 0.66 and a plate from 0.66 to 0.72.
            float x = leg[0], z = leg[1];
            // Wider foot at the bottom, then the leg shaft
            box(ps, vc, x - 0.03f, 0.0f, z - 0.03f, x + legW + 0.03f, 0.08f, z + legW + 0.03f,
                SD_R, SD_G, SD_B, light, overlay);
            box(ps, vc, x, 0.08f, z, x + legW, legTop - 0.06f, z + legW,
                S_R, S_G, S_B, light, overlay);
            // Gold accent ring on leg
            float midY = (0.08f + legTop) * 0.5f;
            // midY is 0.40, so the ring spans 0.38 to 0.42 and sits 0.005 outside the shaft faces,
            // keeping its faces off theirs.
            box(ps, vc, x - 0.005f, midY - 0.02f, z - 0.005f,
                x + legW + 0.005f, midY + 0.02f, z + legW + 0.005f,
                GD_R, GD_G, GD_B, light, overlay);
            // Top plate of leg
            box(ps, vc, x - 0.02f, legTop - 0.06f, z - 0.02f,
                x + legW + 0.02f, legTop, z + legW + 0.02f,
                R_R, R_G, R_B, light, overlay);
        }

        // === Cross braces between the legs ===
        float braceY = 0.28f;
        float braceH = 0.06f;
        float braceW = 0.04f;
        // Half a leg width, so brace centre lines run through the leg centres at 0.16 and 0.84.
        float bm = legW * 0.5f;
        // Braces along X
        box(ps, vc, 0.1f + bm - braceW * 0.5f, braceY, 0.1f + bm - braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.1f + bm + braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        // The two X braces span x 0.14 to 0.86, at z 0.14 to 0.18 for the front legs and at z 0.82
        // to 0.86 for the back legs.
        box(ps, vc, 0.1f + bm - braceW * 0.5f, braceY, 0.78f + bm - braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm + braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        // Braces along Z
        box(ps, vc, 0.1f + bm - braceW * 0.5f, braceY, 0.1f + bm + braceW * 0.5f,
            0.1f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm - braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        // The Z braces run from z 0.18 to 0.82, exactly between the inner faces of the X braces,
        // so the four braces never overlap.
        box(ps, vc, 0.78f + bm - braceW * 0.5f, braceY, 0.1f + bm + braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm - braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);

        // === Table top (with decorative border) ===
        float topY = legTop;
        float topH = 0.12f;
        // The slab is inset 0.03 from each block edge and fills y 0.72 to 0.84.
        float tx0 = 0.03f, tx1 = 0.97f, tz0 = 0.03f, tz1 = 0.97f;
        // Main top slab
        box(ps, vc, tx0, topY, tz0, tx1, topY + topH, tz1,
            T_R, T_G, T_B, light, overlay);
        // Top surface (slightly different shade for depth)
        box(ps, vc, tx0 + 0.02f, topY + topH, tz0 + 0.02f,
            tx1 - 0.02f, topY + topH + 0.005f, tz1 - 0.02f,
            TL_R, TL_G, TL_B, light, overlay);
        // Decorative gold border strip around the table top
        float trimH = 0.035f;
        float trimW = 0.04f;
        // The 0.002 gap keeps trim faces just off the slab faces.
        float e = 0.002f;
        // The trim band fills y 0.756 to 0.791; the front strip covers z -0.01 to 0.028 and x
        // 0.028 to 0.972.
        box(ps, vc, tx0 - e, topY + topH * 0.3f, tz0 - trimW, tx1 + e, topY + topH * 0.3f + trimH, tz0 - e,
            G_R, G_G, G_B, light, overlay);
        box(ps, vc, tx0 - e, topY + topH * 0.3f, tz1 + e, tx1 + e, topY + topH * 0.3f + trimH, tz1 + trimW,
            G_R, G_G, G_B, light, overlay);
        // Side strips run the full z range from -0.01 to 1.01 to cover the corners, and end at x
        // 0.028, where the front and back strips begin.
        box(ps, vc, tx0 - trimW, topY + topH * 0.3f, tz0 - trimW, tx0 - e, topY + topH * 0.3f + trimH, tz1 + trimW,
            GD_R, GD_G, GD_B, light, overlay);
        box(ps, vc, tx1 + e, topY + topH * 0.3f, tz0 - trimW, tx1 + trimW, topY + topH * 0.3f + trimH, tz1 + trimW,
            GD_R, GD_G, GD_B, light, overlay);

        // === Anvil on top ===
        float anvilY = topY + topH + 0.005f;
        // anvilY is 0.845, the top of the surface layer; the anvil body colour below is the slate
        // colour scaled by 1.1.
        float anvilH = 0.07f;
        // Anvil base (wider)
        box(ps, vc, 0.25f, anvilY, 0.25f, 0.75f, anvilY + 0.03f, 0.75f,
            R_R, R_G, R_B, light, overlay);
        // Anvil body
        box(ps, vc, 0.30f, anvilY + 0.03f, 0.30f, 0.70f, anvilY + anvilH, 0.70f,
            0.308f, 0.264f, 0.33f, light, overlay);

        // === Rune circles on the top surface ===
        float runeY = topY + topH + 0.006f;
        // runeY is 0.846, 0.001 above the surface layer, so the lines do not share its plane.
        float lw = 0.012f;
        float runeR = 0.38f;
        float cx = 0.5f, cz = 0.5f;
        // Eight segments make the ring an octagon with 45-degree steps.
        int segments = 8;
        // Only glow parts are drawn from here on, and they use this consumer alone.
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        // Outer rune ring
        for (int i = 0; i < segments; i++) {
            // For i = 0, a0 is 0 and a1 is π/4, so the segment runs from (0.88, 0.5) to about
            // (0.769, 0.769).
            float a0 = (float) (2 * Math.PI * i / segments);
            float a1 = (float) (2 * Math.PI * (i + 1) / segments);
            float x0 = cx + (float) Math.cos(a0) * runeR;
            float z0 = cz + (float) Math.sin(a0) * runeR;
            float x1 = cx + (float) Math.cos(a1) * runeR;
            float z1 = cz + (float) Math.sin(a1) * runeR;
            glowLine(ps, vcGlow, x0, runeY, z0, x1, runeY, z1, lw,
                GL_R * pulse, GL_G * pulse, GL_B * pulse, 0.8f, overlay);
        }
        // Spokes from the inner radius out to the ring
        for (int i = 0; i < segments; i++) {
            // Spokes use the same eight angles as the ring corners, run from radius 0.12 to 0.38,
            // and are thinner (0.0084) and dimmed to 0.6.
            float a = (float) (2 * Math.PI * i / segments);
            float rx = cx + (float) Math.cos(a) * runeR;
            float rz = cz + (float) Math.sin(a) * runeR;
            float innerR = 0.12f;
            float ix = cx + (float) Math.cos(a) * innerR;
            float iz = cz + (float) Math.sin(a) * innerR;
            glowLine(ps, vcGlow, ix, runeY, iz, rx, runeY, rz, lw * 0.7f,
                GL_R * pulse * 0.6f, GL_G * pulse * 0.6f, GL_B * pulse * 0.6f, 0.6f, overlay);
        }

        // === Four corner crystals (floating above table corners) ===
        float crystalBob = 0.015f * (float) Math.sin(time * 2.0);
        // The base sits at 0.85 and bobs by ±0.015 with a period of about 3.14 s; all four
        // crystals share the bob.
        float crystalY = topY + topH + 0.01f + crystalBob;
        float cs = 0.035f;
        float[][] crystalPos = {
            {0.14f, 0.14f}, {0.86f, 0.14f},
            {0.14f, 0.86f}, {0.86f, 0.86f}
        };
        // Each core is 0.07 square and 0.0875 tall; its tip is 0.035 square and reaches 0.112
        // above the base.
        for (float[] cp : crystalPos) {
            // Crystal core
            glowBox(ps, vcGlow, cp[0] - cs, crystalY, cp[1] - cs,
                cp[0] + cs, crystalY + cs * 2.5f, cp[1] + cs,
                C_R * pulse, C_G * pulse, C_B * pulse, 0.85f, overlay);
            // Crystal tip (smaller, offset up)
            float ts = cs * 0.5f;
            // The tip is brightened by 1.3, and only blue is clamped: at pulse 1, blue 0.80 × 1.3
            // = 1.04 would give 265, while red 0.715 and green 0.325 stay under 1.
            glowBox(ps, vcGlow, cp[0] - ts, crystalY + cs * 2.5f, cp[1] - ts,
                cp[0] + ts, crystalY + cs * 3.2f, cp[1] + ts,
                C_R * pulse * 1.3f, C_G * pulse * 1.3f, Math.min(1f, C_B * pulse * 1.3f), 0.9f, overlay);
        }

        // === Central ember glow on anvil ===
        float emberY = anvilY + anvilH + 0.005f;
        // Runs from 0 to 1 at 2.5 rad/s, so at each trough the ember's colour drops to black.
        float emberPulse = 0.5f + 0.5f * (float) Math.sin(time * 2.5);
        float es = 0.06f;
        // Ember core
        glowBox(ps, vcGlow, cx - es, emberY, cz - es, cx + es, emberY + es, cz + es,
            E_R * emberPulse, E_G * emberPulse, E_B * emberPulse, 0.7f, overlay);
        // Ember glow halo
        float os = es * 1.8f;
        // The halo is 0.216 square and spans y 0.91 to about 0.985, enclosing the core (0.92 to
        // 0.98); the 0.4, 0.3 and 0.1 channel factors tilt it toward red.
        glowBox(ps, vcGlow, cx - os, emberY - 0.01f, cz - os, cx + os, emberY + os * 0.6f, cz + os,
            E_R * emberPulse * 0.4f, E_G * emberPulse * 0.3f, E_B * emberPulse * 0.1f, 0.35f, overlay);

        // === Edge rune dots (small glowing marks along each edge) ===
        float dotS = 0.018f;
        float dotY = topY + topH + 0.006f;
        // One dot sits at the midpoint of each edge, 0.07 in from the block side and inside the
        // slab's 0.03 inset.
        float[][] dots = {
            {0.5f, 0.07f}, {0.5f, 0.93f},
            {0.07f, 0.5f}, {0.93f, 0.5f}
        };
        for (float[] d : dots) {
            // Each dot is a 0.036 cube brightened by 1.2; at pulse 1, blue reaches 0.84 and stays
            // below 1.
            glowBox(ps, vcGlow, d[0] - dotS, dotY, d[1] - dotS,
                d[0] + dotS, dotY + dotS, d[1] + dotS,
                GL_R * pulse * 1.2f, GL_G * pulse * 1.2f, GL_B * pulse * 1.2f, 0.7f, overlay);
        }

        // Closes the pair opened by m_85836_ at the start.
        ps.m_85849_();
    }

    // === Glow line (thick line on surface) ===
    private void glowLine(PoseStack ps, VertexConsumer vc,
                          float x0, float y, float z0, float x1, float y1, float z1,
                          float width, float r, float g, float b, float a, int overlay) {
        // Emits a single quad along the segment, offset by width to each side, so the strip is
        // twice width across.
        float dx = x1 - x0, dz = z1 - z0;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        // Near-zero segments are skipped, which also avoids dividing by len below.
        if (len < 0.001f) return;
        // This is the segment direction turned 90 degrees in the XZ plane; a segment along +x
        // gives an offset along z only.
        float nx = -dz / len * width, nz = dx / len * width;
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Floats become 0 to 255 by truncation, so 0.5 gives 127.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        // This fixed value replaces the caller's light, so glow parts ignore the block's light
        // level.
        int fullLight = 0xF000F0;
        // Corners go start-left, start-right, end-right, end-left, and the normal points straight
        // up even when y and y1 differ.
        glowVtx(vc, pose, norm, x0 + nx, y, z0 + nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0 - nx, y, z0 - nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1 - nx, y1, z1 - nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1 + nx, y1, z1 + nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
    }

    // === Solid box (uses the block's light) ===
    private void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float r, float g, float b, int light, int overlay) {
        // The matrices are read once and shared by all 24 vertices.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);
        // Six faces of four vertices each, in the order +z, -z, +x, -x, +y, -y, each with its
        // outward axis normal.
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0, -1, 0, light, overlay);
    }

    // === Glow box (full brightness, with alpha) ===
    private void glowBox(PoseStack ps, VertexConsumer vc,
                         float x0, float y0, float z0, float x1, float y1, float z1,
                         float r, float g, float b, float a, int overlay) {
        // Same face order as box, but with alpha and the fixed light value instead of the caller's
        // light.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        int fullLight = 0xF000F0;
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, 0, 1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, 0, 1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 0, 1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 0, 1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, 0, -1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, 0, -1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 0, -1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 0, -1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, -1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, -1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, -1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, -1, 0, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, -1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, -1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, -1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, -1, 0, fullLight, overlay);
    }

    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x, float y, float z, int r, int g, int b,
                      float nx, float ny, float nz, int light, int overlay) {
        // Every vertex gets the same pair 0.5, 0.5 and alpha 255; the rest comes from the
        // arguments.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
            .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }

    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                          float x, float y, float z, int r, int g, int b, int a,
                          float nx, float ny, float nz, int light, int overlay) {
        // Identical to vtx except that alpha comes from the caller.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(0.5f, 0.5f)
            .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
