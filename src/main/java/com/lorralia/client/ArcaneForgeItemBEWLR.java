/*
 * Draws a purple forge-like workbench as an item model, built entirely from coloured boxes and
 * flat quads emitted vertex by vertex. The render method sets up a transform, then calls box for
 * solid parts and glowBox or glowLine for glowing parts; these feed vtx and glowVtx, which write
 * one vertex each. Solid parts go to one buffer and use the caller's light, while glow parts go to
 * a second buffer with alpha and a fixed full-bright light. Flicker, bobbing, pulsing and spin are
 * all driven by the wall clock, so each frame is computed from scratch with no stored state.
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
 * Item-form Arcane Forge — purple/dark workbench with glowing rune lines
 * and small hovering cube gems at the 4 corners.
 */
public class ArcaneForgeItemBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at UV (0.5, 0.5), so a face's final colour comes from the
     * vertex colour multiplied by that one texel.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Dark purple stone palette
    private static final float S_R = 0.28f, S_G = 0.24f, S_B = 0.30f;
    /**
     * Darker shade used for the foot pads and the braces.
     */
    private static final float SD_R = 0.18f, SD_G = 0.14f, SD_B = 0.20f;
    // Arcane accent (purple/violet)
    private static final float R_R = 0.35f, R_G = 0.20f, R_B = 0.42f;
    // Table top
    private static final float T_R = 0.22f, T_G = 0.18f, T_B = 0.25f;
    private static final float TL_R = 0.30f, TL_G = 0.25f, TL_B = 0.33f;
    // Gold accent
    private static final float G_R = 0.75f, G_G = 0.60f, G_B = 0.20f;
    // Orichalcum accent
    private static final float GD_R = 0.55f, GD_G = 0.42f, GD_B = 0.12f;
    // Glow color — strong purple/violet
    private static final float C_R = 0.55f, C_G = 0.25f, C_B = 0.80f;
    /**
     * Base colour for the rune circle, spokes and edge dots; it is always multiplied by the
     * flicker factor ff before use.
     */
    private static final float GL_R = 0.5f, GL_G = 0.3f, GL_B = 0.7f;
    // Ember/fabricator core
    private static final float E_R = 0.9f, E_G = 0.45f, E_B = 0.1f;

    public ArcaneForgeItemBEWLR() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    /**
     * Model coordinates are in block units: x and z run from 0 to 1 and y rises from 0. Transforms
     * are applied around the point (0.5, 0, 0.5).
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf,
                             int light, int overlay) {
        // Time in seconds that restarts every 100 s, which keeps the float small enough to stay
        // precise. For example, 1234567 ms becomes 34567 and then 34.567 s.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
        // Flicker factor swinging between 0.2 and 1.0, with a period of 2π/1.5 ≈ 4.19 s.
        float ff = 0.6f + 0.4f * (float) Math.sin(time * 1.5);

        ps.m_85836_();
        // Moving to the block centre first, and moving back at the later translate, makes the
        // scale and spin pivot about the centre of the floor instead of a corner.
        ps.m_252880_(0.5f, 0.0f, 0.5f);
        float sz;
        // Uniform scale for each display context; GROUND at 0.40 draws the whole table at 40% of a
        // block.
        switch (ctx) {
            case GUI:     sz = 0.55f; break;
            case GROUND:  sz = 0.40f; break;
            case FIXED:   sz = 0.50f; break;
            default:      sz = 0.45f; break;
        }
        ps.m_85841_(sz, sz, sz);

        // Only GUI and FIXED views spin; the angle grows by 20 for each second of time and starts
        // over when time wraps.
        if (ctx == ItemDisplayContext.GUI || ctx == ItemDisplayContext.FIXED) {
            ps.m_252781_(Axis.f_252436_.m_252977_(time * 20));
        }
        ps.m_252880_(-0.5f, 0.0f, -0.5f);

        // Solid, lit geometry is written here; glowing parts use the second consumer opened
        // further down, with the same texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(WHITE_TEX));

        // ===== 4 LEGS (dark stone supports) =====
        float legW = 0.12f;
        // The slab rests directly on the legs, because topY is set to this same 0.72.
        float legTop = 0.72f;
        // Each pair is the minimum x,z corner of a 0.12-wide leg, so the legs cover 0.10–0.22 and
        // 0.78–0.90 on each axis.
        float[][] legPositions = {
            {0.10f, 0.10f}, {0.78f, 0.10f},
            {0.10f, 0.78f}, {0.78f, 0.78f}
        };

        // Each leg is four stacked boxes: a pad from 0 to 0.08 that is 0.03 wider on each side, a
        // column to 0.66, a collar at midY = 0.40 ± 0.02, and a cap from 0.66 to 0.72.
        for (float[] leg : legPositions) {
            float lx = leg[0], lz = leg[1];
            // Foot pad
            box(ps, vc, lx - 0.03f, 0.0f, lz - 0.03f,
                lx + legW + 0.03f, 0.08f, lz + legW + 0.03f,
                SD_R, SD_G, SD_B, light, overlay);
            // Column
            box(ps, vc, lx, 0.08f, lz,
                lx + legW, legTop - 0.06f, lz + legW,
                S_R, S_G, S_B, light, overlay);
            // Orichalcum collar
            float midY = (0.08f + legTop) * 0.5f;
            // The collar is 0.005 wider than the column, so its faces sit outside the column's
            // faces instead of overlapping them and flickering.
            box(ps, vc, lx - 0.005f, midY - 0.02f, lz - 0.005f,
                lx + legW + 0.005f, midY + 0.02f, lz + legW + 0.005f,
                GD_R, GD_G, GD_B, light, overlay);
            // Top cap
            box(ps, vc, lx - 0.02f, legTop - 0.06f, lz - 0.02f,
                lx + legW + 0.02f, legTop, lz + legW + 0.02f,
                R_R, R_G, R_B, light, overlay);
        }

        // ===== BRACES between legs =====
        float braceY = 0.28f;
        float braceH = 0.06f;
        float braceW = 0.04f;
        // Half the leg width, so the braces run through the leg centres at 0.10 + 0.06 = 0.16 and
        // 0.78 + 0.06 = 0.84.
        float bm = legW * 0.5f;
        // Lower braces for forge
        box(ps, vc, 0.10f + bm - braceW * 0.5f, braceY, 0.10f + bm - braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.10f + bm + braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        box(ps, vc, 0.10f + bm - braceW * 0.5f, braceY, 0.78f + bm - braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm + braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        // The two braces along z stop half a brace width short (0.18 to 0.82), so they butt
        // against the x-direction braces at z 0.14–0.18 and 0.82–0.86 instead of overlapping them;
        // every brace spans y 0.28 to 0.34.
        box(ps, vc, 0.10f + bm - braceW * 0.5f, braceY, 0.10f + bm + braceW * 0.5f,
            0.10f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm - braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);
        box(ps, vc, 0.78f + bm - braceW * 0.5f, braceY, 0.10f + bm + braceW * 0.5f,
            0.78f + bm + braceW * 0.5f, braceY + braceH, 0.78f + bm - braceW * 0.5f,
            SD_R, SD_G, SD_B, light, overlay);

        // ===== TABLE TOP SLAB =====
        float topY = legTop;
        // The slab spans y 0.72 to 0.84 and overhangs the legs, reaching 0.03 to 0.97 against the
        // legs' 0.10 to 0.90.
        float topH = 0.12f;
        float tx0 = 0.03f, tx1 = 0.97f;
        float tz0 = 0.03f, tz1 = 0.97f;

        // A 0.005-thick layer inset by 0.02 sits on the slab, giving the top face its lighter
        // colour.
        box(ps, vc, tx0, topY, tz0, tx1, topY + topH, tz1, T_R, T_G, T_B, light, overlay);
        // Lighter top face
        box(ps, vc, tx0 + 0.02f, topY + topH, tz0 + 0.02f,
            tx1 - 0.02f, topY + topH + 0.005f, tz1 - 0.02f,
            TL_R, TL_G, TL_B, light, overlay);

        // ===== GOLD TRIM BANDS around table edge =====
        float trimH = 0.035f;
        float trimW = 0.04f;
        // Trim bands are held 0.002 off the slab faces to avoid coplanar flicker. They sit at y ≈
        // 0.756–0.791 and stick out 0.04; the left and right bands also span the front and back
        // overhang, so the corners are covered.
        float e = 0.002f;
        // Front
        box(ps, vc, tx0 - e, topY + topH * 0.3f, tz0 - trimW,
            tx1 + e, topY + topH * 0.3f + trimH, tz0 - e,
            G_R, G_G, G_B, light, overlay);
        // Back
        box(ps, vc, tx0 - e, topY + topH * 0.3f, tz1 + e,
            tx1 + e, topY + topH * 0.3f + trimH, tz1 + trimW,
            G_R, G_G, G_B, light, overlay);
        // Left
        box(ps, vc, tx0 - trimW, topY + topH * 0.3f, tz0 - trimW,
            tx0 - e, topY + topH * 0.3f + trimH, tz1 + trimW,
            GD_R, GD_G, GD_B, light, overlay);
        // Right
        box(ps, vc, tx1 + e, topY + topH * 0.3f, tz0 - trimW,
            tx1 + trimW, topY + topH * 0.3f + trimH, tz1 + trimW,
            GD_R, GD_G, GD_B, light, overlay);

        // ===== CENTER BLOCK (where arcane work happens) =====
        float anvilY = topY + topH + 0.005f;
        // The centre block starts at 0.845, just above the 0.005 top layer. It is a 0.03-high base
        // from 0.25 to 0.75, topped by a narrower tier from 0.30 to 0.70 that reaches anvilY +
        // 0.07.
        float anvilH = 0.07f;
        // Central workbench block
        box(ps, vc, 0.25f, anvilY, 0.25f, 0.75f, anvilY + 0.03f, 0.75f,
            R_R, R_G, R_B, light, overlay);
        // Multiplying by 1.1 lightens the stone tone slightly; for example, red becomes 0.28 × 1.1
        // = 0.308.
        box(ps, vc, 0.30f, anvilY + 0.03f, 0.30f, 0.70f, anvilY + anvilH, 0.70f,
            S_R * 1.1f, S_G * 1.1f, S_B * 1.1f, light, overlay);

        // ===== GLOWING RUNE LINES on top surface =====
        float runeY = topY + topH + 0.006f;
        // runeY is 0.846, just above the top layer at 0.845, so the rune quads are not coplanar
        // with it.
        float lw = 0.012f;
        // Circle of runes around center
        float runeR = 0.38f;
        float cx = 0.5f, cz = 0.5f;
        // Eight segments form an octagon of radius 0.38 about the centre; the first vertex, at
        // angle 0, lands at (0.88, 0.5).
        int segments = 8;
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        for (int i = 0; i < segments; i++) {
            float a0 = (float) (Math.PI * 2 * i / segments);
            float a1 = (float) (Math.PI * 2 * (i + 1) / segments);
            float x0 = cx + (float) Math.cos(a0) * runeR;
            float z0f = cz + (float) Math.sin(a0) * runeR;
            float x1 = cx + (float) Math.cos(a1) * runeR;
            float z1f = cz + (float) Math.sin(a1) * runeR;
            // The circle keeps alpha at 0.80, while its colour dims and brightens with ff.
            glowLine(ps, vcGlow, x0, runeY, z0f, x1, runeY, z1f, lw,
                     GL_R * ff, GL_G * ff, GL_B * ff, 0.80f, overlay);
        }

        // Radial lines from center
        for (int i = 0; i < segments; i++) {
            // Spokes use the same eight angles and run from radius 0.12 to 0.38, so each one ends
            // on an octagon corner. They are 0.7 as wide as the circle lines and drawn at 60%
            // brightness with alpha 0.60.
            float a = (float) (Math.PI * 2 * i / segments);
            float rx = cx + (float) Math.cos(a) * runeR;
            float rz = cz + (float) Math.sin(a) * runeR;
            float innerR = 0.12f;
            float ix = cx + (float) Math.cos(a) * innerR;
            float iz = cz + (float) Math.sin(a) * innerR;
            glowLine(ps, vcGlow, ix, runeY, iz, rx, runeY, rz, lw * 0.7f,
                     GL_R * ff * 0.6f, GL_G * ff * 0.6f, GL_B * ff * 0.6f, 0.60f, overlay);
        }

        // ===== 4 HOVERING CUBE GEMS at corners of table =====
        float crystalBob = 0.015f * (float) Math.sin(time * 2.0);
        float crystalY = topY + topH + 0.01f + crystalBob;
        float cs = 0.035f; // crystal size

        // The gems sit near the slab corners at 0.14 and 0.86. Each body is 0.07 wide and 2.5 ×
        // 0.035 = 0.0875 tall.
        float[][] crystalPos = {
            {0.14f, 0.14f}, {0.86f, 0.14f},
            {0.14f, 0.86f}, {0.86f, 0.86f}
        };
        for (float[] cp : crystalPos) {
            // Crystal body
            glowBox(ps, vcGlow, cp[0] - cs, crystalY, cp[1] - cs,
                    cp[0] + cs, crystalY + cs * 2.5f, cp[1] + cs,
                    C_R * ff, C_G * ff, C_B * ff, 0.85f, overlay);
            // Brighter tip on top of the body
            float ts = cs * 0.5f;
            // The tip is half as wide as the body (0.0175 each side of centre) and rises a further
            // 0.7 × cs above the body top, with colour scaled by 1.3 to make it brighter.
            glowBox(ps, vcGlow, cp[0] - ts, crystalY + cs * 2.5f, cp[1] - ts,
                    cp[0] + ts, crystalY + cs * 3.2f, cp[1] + ts,
                    C_R * ff * 1.3f, C_G * ff * 1.3f, C_B * ff * 1.3f, 0.90f, overlay);
        }

        // ===== GLOWING CORE on top of the anvil =====
        float emberY = anvilY + anvilH + 0.005f;
        // The core pulses between 0 and 1 with a period of 2π/2.5 ≈ 2.5 s; at 0 its colour is
        // black.
        float emberPulse = 0.5f + 0.5f * (float) Math.sin(time * 2.5);
        float es = 0.06f;
        glowBox(ps, vcGlow, cx - es, emberY, cz - es,
                cx + es, emberY + es, cz + es,
                E_R * emberPulse, E_G * emberPulse, E_B * emberPulse, 0.70f, overlay);
        // Outer glow
        float os = es * 1.8f;
        // The outer shell is 1.8 × 0.06 = 0.108 wide each side of centre and starts 0.01 lower, so
        // it encloses the core. Its channels are scaled unevenly (0.4, 0.3, 0.1) and drawn at
        // alpha 0.35.
        glowBox(ps, vcGlow, cx - os, emberY - 0.01f, cz - os,
                cx + os, emberY + os * 0.6f, cz + os,
                E_R * emberPulse * 0.4f, E_G * emberPulse * 0.3f, E_B * emberPulse * 0.1f,
                0.35f, overlay);

        // ===== SMALL EDGE RUNE DOTS on table surface =====
        float dotS = 0.018f;
        float dotY = topY + topH + 0.006f;
        // One dot sits midway along each slab edge at 0.07 or 0.93, inside the gold trim; each dot
        // is 0.036 wide.
        float[][] dots = {
            {0.50f, 0.07f}, {0.50f, 0.93f},
            {0.07f, 0.50f}, {0.93f, 0.50f}
        };
        for (float[] d : dots) {
            glowBox(ps, vcGlow, d[0] - dotS, dotY, d[1] - dotS,
                    d[0] + dotS, dotY + dotS, d[1] + dotS,
                    GL_R * ff * 1.2f, GL_G * ff * 1.2f, GL_B * ff * 1.2f, 0.70f, overlay);
        }

        ps.m_85849_();
    }

    // ---- Glow line (quad, full brightness) ----
    private void glowLine(PoseStack ps, VertexConsumer vc,
                           float x0, float y, float z0, float x1, float y1, float z1,
                           float width, float r, float g, float b, float a, int overlay) {
        // The quad is widened sideways in the xz plane by the vector perpendicular to the line, so
        // its total width is 2 × width. For a line from (0,0) to (1,0), nx = 0 and nz = width.
        // Lines shorter than 0.001 are skipped, which avoids dividing by a near-zero length.
        float dx = x1 - x0, dz = z1 - z0;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        if (len < 0.001f) return;
        float nx = -dz / len * width, nz = dx / len * width;
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Float colours are truncated to 0–255; for example, 0.5 × 255 = 127.5 becomes 127.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        // Packed light with the maximum value 240 in both the block and sky halves, so glowing
        // parts ignore world lighting.
        int fullLight = 0xF000F0;
        // The corners go +, −, −, + in offset, which walks around the quad's edge instead of
        // crossing it. Every corner gets an upward normal.
        glowVtx(vc, pose, norm, x0 + nx, y, z0 + nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0 - nx, y, z0 - nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1 - nx, y1, z1 - nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1 + nx, y1, z1 + nz, cr, cg, cb, ca, 0, 1, 0, fullLight, overlay);
    }

    // ---- Standard cube ----
    private void box(PoseStack ps, VertexConsumer vc,
                      float x0, float y0, float z0, float x1, float y1, float z1,
                      float r, float g, float b, int light, int overlay) {
        // The box is written as 24 vertices, four for each face in the order +z, −z, +x, −x, +y,
        // −y, and each face carries its outward axis normal. The caller's light is passed through,
        // so these parts are shaded by the world.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr = (int)(r * 255), cg = (int)(g * 255), cb2 = (int)(b * 255);
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb2, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb2, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb2, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb2, 0, 0, 1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb2, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb2, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb2, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb2, 0, 0, -1, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb2, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb2, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb2, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb2, 1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb2, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb2, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb2, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb2, -1, 0, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z1, cr, cg, cb2, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z1, cr, cg, cb2, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y1, z0, cr, cg, cb2, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y1, z0, cr, cg, cb2, 0, 1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z0, cr, cg, cb2, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z0, cr, cg, cb2, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x1, y0, z1, cr, cg, cb2, 0, -1, 0, light, overlay);
        vtx(vc, pose, norm, x0, y0, z1, cr, cg, cb2, 0, -1, 0, light, overlay);
    }

    // ---- Glowing box (full brightness) ----
    private void glowBox(PoseStack ps, VertexConsumer vc,
                          float x0, float y0, float z0, float x1, float y1, float z1,
                          float r, float g, float b, float a, int overlay) {
        // The faces and vertex layout match box, but here the alpha comes from the caller and the
        // light is fixed at full brightness.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        int fl = 0xF000F0; // full brightness
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, 0, 1, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, 0, 1, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 0, 1, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 0, 1, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, 0, -1, fl, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, 0, -1, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 0, -1, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 0, -1, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, -1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, -1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, -1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, -1, 0, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, -1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, -1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, -1, 0, fl, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, -1, 0, fl, overlay);
    }

    /**
     * Positions are written together with the current pose matrix and normals with the normal
     * matrix, so the translate, scale and rotate in the render method reach every vertex. Alpha is
     * fixed at 255.
     */
    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x, float y, float z, int r, int g, int b,
                      float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(norm, nx, ny, nz).m_5752_();
    }

    /**
     * Identical to vtx except that the alpha comes from the caller, which lets glow parts be
     * partly transparent.
     */
    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                          float x, float y, float z, int r, int g, int b, int a,
                          float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, a)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
