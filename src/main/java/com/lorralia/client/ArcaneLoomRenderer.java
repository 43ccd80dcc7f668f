/*
 * Draws an animated loom model for each ArcaneLoomBlockEntity from hand-built coloured boxes, with
 * no model file. The render method turns the pose to the block's facing, then emits every part
 * through two helpers: box for solid parts lit by the caller's light, and glowBox for translucent
 * parts drawn at a fixed full light. renderAmethyst adds bobbing, spinning crystals on top of
 * glowBox. Both helpers write 24 vertices per box through vtx or glowVtx. All animation comes from
 * wall-clock time, not from block entity data.
 */
package com.lorralia.client;

import com.lorralia.block.ArcaneLoomBlock;
import com.lorralia.block.ArcaneLoomBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds no per-instance state, so one renderer can draw any number of looms. Every size and colour
 * below is a literal or a static constant.
 */
public class ArcaneLoomRenderer implements BlockEntityRenderer<ArcaneLoomBlockEntity> {

    /**
     * Both vertex buffers use this one texture, but each vertex samples only its centre, so the
     * vertex colours decide what the parts look like.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Wood — rich walnut
    private static final float W_R = 0.35f, W_G = 0.22f, W_B = 0.12f;
    /**
     * Darker walnut for the base slab, the post feet and the shuttle body; the W_ trio above is
     * the mid tone.
     */
    private static final float WD_R = 0.25f, WD_G = 0.15f, WD_B = 0.08f;
    /**
     * Lighter walnut for the post caps, the top beam and the heddle sides.
     */
    private static final float WL_R = 0.45f, WL_G = 0.30f, WL_B = 0.18f;

    // Accents — purple arcane
    private static final float A_R = 0.55f, A_G = 0.25f, A_B = 0.70f;
    /**
     * Darker purple, used only for the flat plate under each crystal.
     */
    private static final float AD_R = 0.38f, AD_G = 0.15f, AD_B = 0.52f;
    /**
     * Thread colour, scaled each frame by the pulse before use.
     */
    private static final float T_R = 0.65f, T_G = 0.50f, T_B = 0.85f;

    // Gold trim
    private static final float G_R = 0.75f, G_G = 0.60f, G_B = 0.20f;

    /**
     * The context is not stored; nothing later needs it.
     */
    public ArcaneLoomRenderer(BlockEntityRendererProvider.Context ctx) {}
    @Override public boolean m_5932_(ArcaneLoomBlockEntity be) { return true; }
    public int m_142163_() { return 96; }

    @Override
    public void m_6922_(ArcaneLoomBlockEntity be, float partialTick,
                        PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Seconds in [0, 100), wrapping every 100 s; for example 123456789 ms gives 56789 % ... =
        // 56.789 s. Every sine below takes its phase from this value.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        ps.m_85836_();
        // Reads the FACING property from the block state of this block entity.
        Direction facing = be.m_58900_().m_61143_(ArcaneLoomBlock.FACING);
        // NORTH and any other direction keep the model unrotated; EAST, for example, turns it by
        // -90 degrees.
        float yRot = switch (facing) {
            case SOUTH -> 180f; case WEST -> 90f; case EAST -> -90f;
            default -> 0f;
        };
        // Moving to the block's centre column, rotating, then moving back turns the model about x
        // = z = 0.5 instead of about the block's corner.
        ps.m_252880_(0.5f, 0.0f, 0.5f);
        ps.m_252781_(Axis.f_252436_.m_252977_(yRot));
        ps.m_252880_(-0.5f, 0.0f, -0.5f);

        // Solid parts go through vc with the caller's light; glowing parts go through vcGlow with
        // alpha and their own light. Both buffers are fetched once and shared by all calls below.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // === BASE PLATFORM — heavy wooden frame ===
        // Main base slab
        box(ps, vc, -0.05f, 0.001f, 0.18f, 2.05f, 0.12f, 0.82f, WD_R, WD_G, WD_B, light, overlay);
        // Side rails
        box(ps, vc, -0.05f, 0.001f, 0.08f, 2.05f, 0.08f, 0.17f, W_R, W_G, W_B, light, overlay);
        // Mirrors the first rail about z = 0.5. Like the slab, it runs from x = -0.05 to 2.05, so
        // the model reaches well past the block's own 0..1 range along local x.
        box(ps, vc, -0.05f, 0.001f, 0.83f, 2.05f, 0.08f, 0.92f, W_R, W_G, W_B, light, overlay);

        // === VERTICAL FRAME POSTS — heavy loom posts ===
        float postW = 0.14f, postD = 0.14f, postH = 1.85f;
        // The outer post faces sit at 0.05 and 1.95, symmetric about x = 1.0, which is where the
        // top crystal and the vertical rune line are centred.
        float leftX = 0.05f, rightX = 1.81f;
        // With depth 0.14, the posts span z 0.43..0.57, centred on z = 0.5.
        float postZ = 0.43f;

        // Left post
        box(ps, vc, leftX, 0.10f, postZ, leftX + postW, postH, postZ + postD, W_R, W_G, W_B, light, overlay);
        // Left post feet
        box(ps, vc, leftX - 0.03f, 0.12f, postZ - 0.03f, leftX + postW + 0.03f, 0.20f, postZ + postD + 0.03f,
                WD_R, WD_G, WD_B, light, overlay);
        // Left post top cap
        box(ps, vc, leftX - 0.02f, postH - 0.06f, postZ - 0.02f, leftX + postW + 0.02f, postH, postZ + postD + 0.02f,
                WL_R, WL_G, WL_B, light, overlay);

        // Right post
        box(ps, vc, rightX, 0.10f, postZ, rightX + postW, postH, postZ + postD, W_R, W_G, W_B, light, overlay);
        // The feet stick out 0.03 past the post on each side and run from y 0.12 to 0.20.
        box(ps, vc, rightX - 0.03f, 0.12f, postZ - 0.03f, rightX + postW + 0.03f, 0.20f, postZ + postD + 0.03f,
                WD_R, WD_G, WD_B, light, overlay);
        // The cap covers the top 0.06 of the post, ending at postH = 1.85, and is 0.02 wider on
        // each side.
        box(ps, vc, rightX - 0.02f, postH - 0.06f, postZ - 0.02f, rightX + postW + 0.02f, postH, postZ + postD + 0.02f,
                WL_R, WL_G, WL_B, light, overlay);

        // === TOP CROSS BEAM ===
        float beamY = postH - 0.10f;
        // beamY is 1.75, so the beam spans y 1.75..1.87 and overlaps the caps, and spans x
        // 0.03..1.97 across both posts.
        box(ps, vc, leftX - 0.02f, beamY, postZ - 0.01f, rightX + postW + 0.02f, beamY + 0.12f, postZ + postD + 0.01f,
                WL_R, WL_G, WL_B, light, overlay);
        // Gold trim strip on beam
        box(ps, vc, leftX + 0.03f, beamY + 0.121f, postZ + 0.02f, rightX + postW - 0.03f, beamY + 0.14f, postZ + postD - 0.02f,
                G_R, G_G, G_B, light, overlay);

        // === CLOTH BEAM (where finished weave rolls) ===
        float clothBeamY = 0.25f;
        // Fills the gap between the inner post faces (x 0.19..1.81) at y 0.25..0.35, inset 0.02 in
        // z.
        box(ps, vc, leftX + postW, clothBeamY, postZ + 0.02f, rightX, clothBeamY + 0.10f, postZ + postD - 0.02f,
                W_R, W_G, W_B, light, overlay);
        // Cloth beam end caps
        box(ps, vc, leftX + postW - 0.02f, clothBeamY - 0.015f, postZ - 0.005f,
                leftX + postW + 0.06f, clothBeamY + 0.115f, postZ + postD + 0.005f, G_R, G_G, G_B, light, overlay);
        // The gold caps are 0.015 taller and 0.005 deeper on each side than the beam, so they wrap
        // its ends; this one spans x 1.75..1.83.
        box(ps, vc, rightX - 0.06f, clothBeamY - 0.015f, postZ - 0.005f,
                rightX + 0.02f, clothBeamY + 0.115f, postZ + postD + 0.005f, G_R, G_G, G_B, light, overlay);

        // === WARP BEAM (where threads come from) ===
        float warpBeamY = 1.55f;
        // Same footprint as the cloth beam. Its underside at y 1.55 is where the threads stop.
        box(ps, vc, leftX + postW, warpBeamY, postZ + 0.02f, rightX, warpBeamY + 0.10f, postZ + postD - 0.02f,
                W_R, W_G, W_B, light, overlay);

        // === HEDDLE FRAME (separates the warp threads) ===
        float heddleY = 0.85f;
        // The heddle runs from y 0.85 to 1.50 and sits at z 0.35..0.39, in front of the posts.
        float heddleH = 0.65f;

        // Heddle frame sides
        box(ps, vc, leftX + postW + 0.06f, heddleY, postZ - 0.08f,
                leftX + postW + 0.10f, heddleY + heddleH, postZ - 0.04f, WL_R, WL_G, WL_B, light, overlay);
        // Mirrors the left side: it sits 0.06..0.10 inside the right post.
        box(ps, vc, rightX - 0.10f, heddleY, postZ - 0.08f,
                rightX - 0.06f, heddleY + heddleH, postZ - 0.04f, WL_R, WL_G, WL_B, light, overlay);
        // Heddle top/bottom bars
        box(ps, vc, leftX + postW + 0.04f, heddleY + heddleH, postZ - 0.09f,
                rightX - 0.04f, heddleY + heddleH + 0.04f, postZ - 0.03f, W_R, W_G, W_B, light, overlay);
        // The bars are 0.01 deeper than the sides on each face (z 0.34..0.40). The bottom bar
        // spans y 0.81..0.85 and the top bar spans y 1.50..1.54.
        box(ps, vc, leftX + postW + 0.04f, heddleY - 0.04f, postZ - 0.09f,
                rightX - 0.04f, heddleY, postZ - 0.03f, W_R, W_G, W_B, light, overlay);

        // === SHUTTLE — the horizontal piece that carries weft ===
        float shuttleY = 0.70f;
        // Shuttle body at y 0.70..0.76 and z 0.23..0.27, further forward than the heddle.
        box(ps, vc, leftX + postW + 0.02f, shuttleY, postZ - 0.20f,
                rightX - 0.02f, shuttleY + 0.06f, postZ - 0.16f, WD_R, WD_G, WD_B, light, overlay);
        // A strip wider in z (0.21..0.29) rests on the body's top at y 0.76..0.78.
        box(ps, vc, leftX + postW + 0.02f, shuttleY + 0.06f, postZ - 0.22f,
                rightX - 0.02f, shuttleY + 0.08f, postZ - 0.14f, W_R, W_G, W_B, light, overlay);

        // === COMB/REED ===
        // Comb uprights
        box(ps, vc, leftX + 0.02f, 0.12f, postZ + postD,
                leftX + postW - 0.02f, 1.00f, postZ + postD + 0.06f, WD_R, WD_G, WD_B, light, overlay);
        // The uprights sit just behind the posts (z 0.57..0.63), inset 0.02 within each post's
        // width.
        box(ps, vc, rightX + 0.02f, 0.12f, postZ + postD,
                rightX + postW - 0.02f, 1.00f, postZ + postD + 0.06f, WD_R, WD_G, WD_B, light, overlay);
        // Comb top bar
        box(ps, vc, leftX + postW, 0.90f, postZ + postD + 0.01f,
                rightX, 0.96f, postZ + postD + 0.07f, W_R, W_G, W_B, light, overlay);

        // === CLOTH THREADS HANGING — pulsing ===
        float threadW = 0.012f;
        // 0.43 + 0.07 = 0.50, the mid-depth of the posts.
        float threadZ = postZ + postD * 0.5f;
        // Swings between 0.2 and 1.0 with a period of about 4.2 s; it scales both the threads and
        // the rune colours.
        float pulse = 0.6f + 0.4f * (float)Math.sin(time * 1.5);

        // Glowing purple warp threads between cloth beam and warp beam
        float tr = T_R * pulse, tg = T_G * pulse, tb = T_B * pulse;
        int threadCount = 14;
        float threadStart = leftX + postW + 0.12f;
        float threadEnd = rightX - 0.12f;
        // Gives (1.69 - 0.31) / 13 ≈ 0.106, so thread 0 lands at x 0.31 and thread 13 at 1.69.
        // threadCount must stay at least 2: with 1, the divisor is zero and 0 times infinity makes
        // tx NaN.
        float threadSpacing = (threadEnd - threadStart) / (threadCount - 1);

        for (int i = 0; i < threadCount; i++) {
            // Even threads sit at z 0.46 and odd threads at z 0.54, forming two rows.
            float tx = threadStart + i * threadSpacing;
            // Threads alternate heddle
            float tz = (i % 2 == 0) ? threadZ - 0.04f : threadZ + 0.04f;
            // Each thread is 0.024 square in cross-section, running from the cloth beam's top (y
            // 0.35) up to the warp beam (y 1.55).
            glowBox(ps, vcGlow, tx - threadW, clothBeamY + 0.10f, tz - threadW,
                    tx + threadW, warpBeamY, tz + threadW, tr, tg, tb, 0.7f, overlay);
        }

        // Cloth being woven — hangs between cloth beam and heddles
        // Represented as a single fabric piece
        float clothY0 = clothBeamY + 0.10f;
        // The fabric ends at y 0.77, just below the heddle's bottom bar at 0.81.
        float clothY1 = heddleY - 0.08f;
        // Fills z 0.48..0.52, between the two thread rows. It uses literal colours and the
        // caller's light, so it does not pulse.
        box(ps, vc, threadStart - 0.02f, clothY0, threadZ - 0.02f,
                threadEnd + 0.02f, clothY1, threadZ + 0.02f, 0.60f, 0.45f, 0.70f, light, overlay);

        // === AMETHYST CRYSTALS on the loom — spinning ===
        renderAmethyst(ps, vcGlow, 1.0f, beamY + 0.22f, postZ + postD * 0.5f, 0.06f, 0.14f, time, 0.0f, overlay);
        // These side crystals sit in front of the posts at x 0.12 and 1.88, y 1.0, z 0.29. Their
        // phases of 1.5 and 3.0 put their spin 90 and 180 degrees ahead of the top crystal, which
        // sits at x 1.0 and y 1.97 above the beam.
        renderAmethyst(ps, vcGlow, leftX + postW * 0.5f, 1.0f, postZ - 0.14f, 0.04f, 0.08f, time, 1.5f, overlay);
        renderAmethyst(ps, vcGlow, rightX + postW * 0.5f, 1.0f, postZ - 0.14f, 0.04f, 0.08f, time, 3.0f, overlay);

        // === FLOOR RUNES — glowing arcane inscriptions on the base ===
        float runeY = 0.125f;
        // Sits 0.005 above the base slab's top at 0.12, so the rune faces stay clear of the slab
        // surface.
        float lineW = 0.015f;
        // The lines use 0.8 times the pulsed accent colour, which makes them dimmer than the
        // corner marks.
        float gr = A_R * pulse * 0.8f, gg = A_G * pulse * 0.8f, gb = A_B * pulse * 0.8f;

        // Horizontal rune line
        glowBox(ps, vcGlow, 0.30f, runeY, postZ + postD * 0.5f - lineW,
                1.70f, runeY + 0.005f, postZ + postD * 0.5f + lineW, gr, gg, gb, 0.6f, overlay);
        // Vertical rune line
        glowBox(ps, vcGlow, 1.0f - lineW, runeY, 0.20f,
                1.0f + lineW, runeY + 0.005f, 0.80f, gr, gg, gb, 0.5f, overlay);

        // Corner rune marks
        float markS = 0.03f;
        // The four marks sit near the corners of the slab top, as (x, z) pairs.
        float[][] marks = {{0.15f, 0.20f}, {1.85f, 0.20f}, {0.15f, 0.78f}, {1.85f, 0.78f}};
        for (float[] m : marks) {
            // Marks are 0.06 square and 0.008 tall. They use the full pulsed colour at alpha 0.8.
            glowBox(ps, vcGlow, m[0] - markS, runeY, m[1] - markS,
                    m[0] + markS, runeY + 0.008f, m[1] + markS, A_R * pulse, A_G * pulse, A_B * pulse, 0.8f, overlay);
        }

        // Closes the pose entry opened at the start; without it, the facing rotation would carry
        // over into later draws.
        ps.m_85849_();
    }

    /**
     * Draws one crystal centred at (x, baseY, z): a glowing body of half-width w and height h, a
     * smaller cap on top, and a wide faint plate under it. phase offsets the bob, spin and pulse,
     * so crystals with different phases move out of step.
     */
    private void renderAmethyst(PoseStack ps, VertexConsumer vc,
                                 float x, float baseY, float z,
                                 float w, float h, float time, float phase, int overlay) {
        ps.m_85836_();
        // Moves the crystal only 0.01 up and down.
        float bob = 0.01f * (float)Math.sin(time * 1.8 + phase);
        float y = baseY + bob;
        ps.m_252880_(x, y, z);
        // The rotation comes after the translation, so the crystal spins about its own centre
        // line. It turns 25 degrees per second plus 60 degrees per unit of phase.
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 25.0f + phase * 60.0f));

        // Brightness ranges from 0.4 to 1.0.
        float pulse = 0.7f + 0.3f * (float)Math.sin(time * 2.0 + phase);
        glowBox(ps, vc, -w, 0, -w, w, h, w, A_R * pulse, A_G * pulse, A_B * pulse, 0.9f, overlay);
        // The cap is half as wide as the body and w tall. It uses the accent colour without the
        // pulse.
        glowBox(ps, vc, -w * 0.5f, h, -w * 0.5f, w * 0.5f, h + w, w * 0.5f,
                A_R, A_G, A_B, 0.7f, overlay);
        // A thin plate 1.3 times the body's width, from y -0.01 to 0.02, with the darker accent at
        // alpha 0.4.
        glowBox(ps, vc, -w * 1.3f, -0.01f, -w * 1.3f, w * 1.3f, 0.02f, w * 1.3f,
                AD_R * pulse, AD_G * pulse, AD_B * pulse, 0.4f, overlay);
        // Restores the pose so the next crystal starts from the loom's frame, not from this one's
        // spin.
        ps.m_85849_();
    }

    // Standard solid box — uses the given light
    private void box(PoseStack ps, VertexConsumer vc,
                      float x0, float y0, float z0, float x1, float y1, float z1,
                      float r, float g, float b, int light, int overlay) {
        // Both matrices come from the PoseStack's current state, so every vertex below picks up
        // the facing rotation and any crystal transform.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Colours are truncated, not rounded: 0.35 * 255 = 89.25 gives 89.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Each face lists its four corners counter-clockwise as seen from outside along its
        // normal. Swapping two corners in a group would flip that face's winding.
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

    // Glow box — full light, variable alpha
    private void glowBox(PoseStack ps, VertexConsumer vc,
                          float x0, float y0, float z0, float x1, float y1, float z1,
                          float r, float g, float b, float a, int overlay) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Alpha is truncated the same way: 0.7 gives 178.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        // This one packed value replaces the caller's light, so glow parts look the same whatever
        // the light around the block.
        int full = 15728880;

        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, 0, 1, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, 0, 1, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 0, 1, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 0, 1, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, 0, -1, full, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, 0, -1, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 0, -1, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 0, -1, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, -1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, -1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, -1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, -1, 0, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z1, cr, cg, cb, ca, 0, 1, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z1, cr, cg, cb, ca, 0, 1, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y1, z0, cr, cg, cb, ca, 0, 1, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y1, z0, cr, cg, cb, ca, 0, 1, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y0, z0, cr, cg, cb, ca, 0, -1, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z0, cr, cg, cb, ca, 0, -1, 0, full, overlay);
        glowVtx(vc, pose, norm, x1, y0, z1, cr, cg, cb, ca, 0, -1, 0, full, overlay);
        glowVtx(vc, pose, norm, x0, y0, z1, cr, cg, cb, ca, 0, -1, 0, full, overlay);
    }

    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x, float y, float z, int r, int g, int b,
                      float nx, float ny, float nz, int light, int overlay) {
        // Every vertex samples the same texture point (0.5, 0.5) and is fully opaque.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
                .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }

    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                          float x, float y, float z, int r, int g, int b, int a,
                          float nx, float ny, float nz, int light, int overlay) {
        // Same as vtx except the alpha comes from the caller.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(0.5f, 0.5f)
                .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
