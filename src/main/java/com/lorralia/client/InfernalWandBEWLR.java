/*
 * Draws an animated wand item entirely out of axis-aligned coloured boxes, recomputing every
 * colour and offset from the wall clock on each call. The render method turns the current time
 * into a seconds value `t`, derives sine-based colour blends and spark positions from it, and
 * sends each box to `renderColorBox`. `renderColorBox` emits six faces through `colorVertex` using
 * the pose matrices current at that moment. The animation depends only on
 * `System.currentTimeMillis`, and no per-instance state is kept, so every copy of the item shows
 * the same phase.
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
 * Holds no instance fields; everything it needs besides the render arguments is a static constant.
 */
public class InfernalWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at the fixed UV (0.5, 0.5) in `colorVertex`, so a box's
     * visible colour comes from its vertex colour combined with that one texel.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ------------------------------------------------------------------ colours
    // HANDLE — dark charred wood grip
    private static final float CD_R = 0.12f, CD_G = 0.09f, CD_B = 0.08f;

    // HANDLE — slightly lighter grip centre
    private static final float CM_R = 0.18f, CM_G = 0.14f, CM_B = 0.12f;

    // HANDLE — wrap highlight
    private static final float CL_R = 0.26f, CL_G = 0.20f, CL_B = 0.16f;

    // EMBER — dim end of the ember pulse
    private static final float ED_R = 0.75f, ED_G = 0.28f, ED_B = 0.02f;

    // EMBER — bright end of the ember pulse
    private static final float EB_R = 1.00f, EB_G = 0.55f, EB_B = 0.08f;

    // BANDS — dim glow ring
    private static final float BD_R = 0.80f, BD_G = 0.30f, BD_B = 0.04f;

    // BANDS — mid-heat glow ring
    private static final float BM_R = 0.95f, BM_G = 0.45f, BM_B = 0.06f;

    // BANDS — hot orange glow ring
    private static final float BL_R = 1.00f, BL_G = 0.60f, BL_B = 0.10f;

    // FLAME — outer orange/yellow mantle (animated)
    private static final float FO_R = 1.00f, FO_G = 0.55f, FO_B = 0.05f;

    // FLAME — mid fiery red layer (animated)
    private static final float FR_R = 0.95f, FR_G = 0.22f, FR_B = 0.02f;

    // FLAME — hot white-yellow core (animated)
    private static final float FW_R = 1.00f, FW_G = 0.82f, FW_B = 0.40f;

    // ------------------------------------------------------------------ constructor
    public InfernalWandBEWLR() {
        // Both superclass arguments come from the same static accessor on `Minecraft`, evaluated
        // once when this renderer is constructed.
        super(
                Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_()
        );
    }

    // ------------------------------------------------------------------ main render
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {

        // Time in seconds, wrapping every 100 seconds
        long   ms = System.currentTimeMillis() % 100_000L;
        // `t` runs from 0 up to just under 100 seconds; for example, an epoch time ending in
        // ...123456 ms gives t = 23.456. At each wrap every phase restarts from t = 0.
        float  t  = ms / 1000.0f;

        // Paired with the call on `ps` at the end of the method; all translation and rotation
        // applied below happen between the two.
        ps.m_85836_();
        ps.m_252880_(0.5f, 0.0f, 0.5f);   // centre the model horizontally

        // =====================================================================
        // IDLE SWAY — only applied in hand slots (first and third person),
        // not in inventory/item frame
        // =====================================================================
        boolean isFirstPersonLeft = ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // Together with the first-person checks, this makes `shouldAnimate` true for exactly the
        // four hand contexts. Any other display context draws the wand without sway.
        boolean isThirdPerson = ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        boolean shouldAnimate = isFirstPersonLeft
                || ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || isThirdPerson;

        // The sway is applied before any box is drawn, so it moves the whole model, sparks
        // included.
        if (shouldAnimate) {
            // Slow roll around Z plus a small vertical bob
            float idleZ = (float) (Math.sin(t * 1.1) * 2.2 + Math.sin(t * 0.43) * 0.8);
            // `idleZ` stays within ±3.0 (2.2 + 0.8) and `idleY` within ±0.019 (0.014 + 0.005). The
            // two sines in each use unrelated frequencies, so the motion does not repeat on a
            // short cycle.
            float idleY = (float) (Math.sin(t * 0.8) * 0.014 + Math.sin(t * 1.9) * 0.005);
            // The rotation is applied before the translation, so the bob moves along the
            // already-rotated vertical axis.
            ps.m_252781_(Axis.f_252403_.m_252977_(idleZ));
            ps.m_252880_(0f, idleY, 0f);
        }

        // ------------------------------------------------------------------ FIRE LOOK — idle ambient pulse
        // Ember inlays and bands faintly brighten/dim in slow phase-shifted sines.

        // Ember heat pulse: baseline dim ember, gently surging hot
        float heatPulse = (float)(Math.sin(t * 1.8) * 0.5 + 0.5); // 0..1
        // Linear blend from the dim ember colour (`heatPulse` = 0) to the bright one (`heatPulse`
        // = 1). For example, `heatPulse` = 0.5 gives `ecR` = 0.75 + 0.25 × 0.5 = 0.875.
        float ecR = ED_R + (EB_R - ED_R) * heatPulse;
        float ecG = ED_G + (EB_G - ED_G) * heatPulse;
        float ecB = ED_B + (EB_B - ED_B) * heatPulse;

        // Bands shimmer with a phase offset
        float bandShimmer = (float)(Math.sin(t * 1.8 + 0.8) * 0.5 + 0.5);
        // These literals equal the `BD_*` and `BL_*` constants, so the first band blends from the
        // dim ring colour to the hot ring colour. Its phase is shifted 0.8 rad from `heatPulse`.
        float bnR = 0.80f + (1.00f - 0.80f) * bandShimmer;
        float bnG = 0.30f + (0.60f - 0.30f) * bandShimmer;
        float bnB = 0.04f + (0.10f - 0.04f) * bandShimmer;

        // ------------------------------------------------------------------ FIRE LOOK — flame intensity (heavy flicker)
        // Three sine waves at different frequencies combined into a 0-1 intensity
        // that drives the flame segment colours.
        float flj1 = (float)(
                Math.sin(t *  4.3 + 0.00) * 0.30 +
                        Math.sin(t *  6.7 + 1.10) * 0.20 +
                        Math.sin(t *  2.5 + 0.40) * 0.25 +
                        0.5
        );
        // The amplitudes sum to 0.75, so the raw value spans −0.25 to 1.25. The clamp pins it at 0
        // or 1 for stretches, which holds the flame at pure red or pure orange. `flR`/`flG`/`flB`
        // then blend from `FR` (0) to `FO` (1); at 0.5 they give 0.975, 0.385, 0.035.
        flj1 = Math.max(0f, Math.min(1f, flj1));
        float flR = FR_R + (FO_R - FR_R) * flj1;
        float flG = FR_G + (FO_G - FR_G) * flj1;
        float flB = FR_B + (FO_B - FR_B) * flj1;
        float flj2 = (float)(
                Math.sin(t *  5.1 + 0.60) * 0.25 +
                        Math.sin(t *  3.3 + 2.00) * 0.25 +
                        0.5
        );
        // Here the raw range is already 0 to 1 in exact arithmetic (0.5 ± 0.25 ± 0.25), so the
        // clamp only catches float rounding.
        flj2 = Math.max(0f, Math.min(1f, flj2));
        // ------------------------------------------------------------------ FLAME CORE
        float cwR = FW_R * (0.82f + 0.18f * flj2);
        float cwG = FW_G * (0.80f + 0.20f * flj2);
        float cwB = FW_B * (0.75f + 0.25f * flj2);

        // ------------------------------------------------------------------ FIRE LOOK — ember spark colour
        // Fast flicker shared by the rising sparks above the flame.
        float sparkFl = (float)(
                Math.sin(t * 9.1) * 0.30 +
                        Math.sin(t * 6.2 + 0.9) * 0.25 +
                        0.5
        );
        // The raw range is −0.05 to 1.05 before clamping. The spark blue uses `EB_B` rather than
        // `FO_B`, and `spR` spans 0.65 to 1.0.
        sparkFl = Math.max(0f, Math.min(1f, sparkFl));
        float spR = FO_R * (0.65f + 0.35f * sparkFl);
        float spG = FO_G * (0.55f + 0.45f * sparkFl);
        float spB = EB_B * (0.40f + 0.60f * sparkFl);

        // =====================================================================
        // SOLID COLOR BOX RENDERING using white texture + RenderType.entitySolid
        // =====================================================================
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ---- HANDLE (colour boxes) ----

        // Pommel cap
        renderColorBox(ps, vc, -0.046875f, 0.00f, -0.046875f, 0.046875f, 0.01875f, 0.046875f, CD_R, CD_G, CD_B, light, overlay);
        // Pommel recess
        renderColorBox(ps, vc, -0.04375f, 0.01875f, -0.04375f, 0.04375f, 0.05f, 0.04375f, CM_R, CM_G, CM_B, light, overlay);
        // Wrap highlight strip on the pommel side
        renderColorBox(ps, vc, -0.045f, 0.021875f, -0.009375f, -0.03875f, 0.046875f, 0.009375f, CL_R, CL_G, CL_B, light, overlay);
        // Grip
        renderColorBox(ps, vc, -0.0375f, 0.05f, -0.0375f, 0.0375f, 0.06875f, 0.0375f, CM_R, CM_G, CM_B, light, overlay);
        // First glowing band
        renderColorBox(ps, vc, -0.0425f, 0.06875f, -0.0425f, 0.0425f, 0.0925f, 0.0425f, bnR, bnG, bnB, light, overlay);
        // Inner hot ring of the band
        renderColorBox(ps, vc, -0.03625f, 0.07375f, -0.03625f, 0.03625f, 0.0875f, 0.03625f, BL_R, BL_G, BL_B, light, overlay);

        // ---- LOWER SHAFT ----
        renderColorBox(ps, vc, -0.03125f, 0.0925f, -0.03125f, 0.03125f, 0.2625f, 0.03125f, CM_R, CM_G, CM_B, light, overlay);

        // Dark side strips on the lower shaft
        renderColorBox(ps, vc, -0.0325f, 0.10625f, -0.01125f, -0.0275f, 0.24375f, 0.01125f, CD_R, CD_G, CD_B, light, overlay);
        // Side strips reach 0.00125 beyond the lower shaft's half-width of 0.03125, so they sit
        // slightly proud of the shaft surface rather than sharing its faces. This one lies on the
        // +z side, the previous one on −x.
        renderColorBox(ps, vc, -0.01125f, 0.1125f, 0.0275f, 0.01125f, 0.2375f, 0.0325f, CD_R, CD_G, CD_B, light, overlay);

        // Ember inlays on the lower shaft
        renderColorBox(ps, vc, -0.00625f, 0.10625f, -0.033125f, 0.00625f, 0.24375f, -0.029375f, ecR, ecG, ecB, light, overlay);
        // A second ember inlay on the +x side, tinted slightly darker (×0.85, ×0.85, ×0.80) than
        // the one on −z.
        renderColorBox(ps, vc, 0.029375f, 0.125f, -0.005f, 0.033125f, 0.225f, 0.005f, ecR * 0.85f, ecG * 0.85f, ecB * 0.80f, light, overlay);

        // Phase +1.6, compared with +0.8 for the first band and +3.0 for the third, so the glow
        // peaks travel up the shaft one band after another.
        float band2Fl = (float)(Math.sin(t * 1.8 + 1.6) * 0.5 + 0.5);
        float bn2R = 0.80f + (1.00f - 0.80f) * band2Fl;
        float bn2G = 0.30f + (0.60f - 0.30f) * band2Fl;
        float bn2B = 0.04f + (0.10f - 0.04f) * band2Fl;

        // ---- SECOND BAND ----
        renderColorBox(ps, vc, -0.0375f, 0.2625f, -0.0375f, 0.0375f, 0.28625f, 0.0375f, bn2R, bn2G, bn2B, light, overlay);
        // The fixed hot-ring colour does not pulse, unlike the band drawn just before it.
        renderColorBox(ps, vc, -0.03125f, 0.2675f, -0.03125f, 0.03125f, 0.28125f, 0.03125f, BL_R, BL_G, BL_B, light, overlay);

        // ---- MIDDLE SHAFT ----
        renderColorBox(ps, vc, -0.02875f, 0.28625f, -0.02875f, 0.02875f, 0.45f, 0.02875f, CM_R, CM_G, CM_B, light, overlay);
        // The dark strip reaches to x = −0.03, which is 0.00125 outside the middle shaft's
        // half-width of 0.02875.
        renderColorBox(ps, vc, -0.03f, 0.3f, -0.009375f, -0.025f, 0.43125f, 0.009375f, CD_R, CD_G, CD_B, light, overlay);
        // Ember inlay on the +z side, protruding 0.001875 past the shaft surface.
        renderColorBox(ps, vc, -0.005f, 0.3125f, 0.026875f, 0.005f, 0.425f, 0.030625f, ecR, ecG, ecB, light, overlay);
        // Overlaps the dark strip from the line two above, reaching 0.000625 further out
        // (−0.030625 against −0.03), so the ember shows on top of it.
        renderColorBox(ps, vc, -0.030625f, 0.3375f, -0.004375f, -0.026875f, 0.40625f, 0.004375f, ecR * 0.8f, ecG * 0.8f, ecB * 0.75f, light, overlay);

        // ---- THIRD BAND ----
        float orbFl = (float)(Math.sin(t * 1.8 + 3.0) * 0.5 + 0.5);
        // The third band blends between the `BM` and `BL` constants rather than starting from
        // `BD`, so it never dims as far as the lower bands.
        float bn3R = 0.95f + (1.00f - 0.95f) * orbFl;
        float bn3G = 0.45f + (0.60f - 0.45f) * orbFl;
        float bn3B = 0.06f + (0.10f - 0.06f) * orbFl;

        renderColorBox(ps, vc, -0.034375f, 0.45f, -0.034375f, 0.034375f, 0.47375f, 0.034375f, bn3R, bn3G, bn3B, light, overlay);
        // Follows the same pattern as the other bands: an outer pulsing ring followed by a fixed
        // `BL` ring.
        renderColorBox(ps, vc, -0.028125f, 0.455f, -0.028125f, 0.028125f, 0.46875f, 0.028125f, BL_R, BL_G, BL_B, light, overlay);

        // ---- UPPER SHAFT ----
        renderColorBox(ps, vc, -0.025f, 0.47375f, -0.025f, 0.025f, 0.575f, 0.025f, CM_R, CM_G, CM_B, light, overlay);
        // Ember inlay on the −x side of the upper shaft, protruding 0.00125 past its 0.025
        // half-width.
        renderColorBox(ps, vc, -0.02625f, 0.49375f, -0.00625f, -0.0225f, 0.55625f, 0.00625f, ecR * 0.9f, ecG * 0.85f, ecB * 0.80f, light, overlay);
        // Neck below the flame holder
        renderColorBox(ps, vc, -0.02125f, 0.575f, -0.02125f, 0.02125f, 0.6125f, 0.02125f, CD_R, CD_G, CD_B, light, overlay);

        // ---- FLAME HOLDER RING ----
        renderColorBox(ps, vc, -0.0325f, 0.6125f, -0.0325f, 0.0325f, 0.63375f, 0.0325f, BD_R, BD_G, BD_B, light, overlay);
        // Uses the same pulsing colour (`bnR`…) as the first band, so the flame holder ring and
        // the first band brighten in step.
        renderColorBox(ps, vc, -0.0275f, 0.6175f, -0.0275f, 0.0275f, 0.62875f, 0.0275f, bnR, bnG, bnB, light, overlay);

        // ============================================================
        // BLOCKY FLAME — stacked segments narrowing upward, white-hot core inside
        // ============================================================
        renderColorBox(ps, vc, -0.0275f, 0.63375f, -0.0275f, 0.0275f, 0.7f, 0.0275f, flR, flG, flB, light, overlay);
        // Blends 60% of the way from `FR` toward the current `flR`, so this segment is always at
        // least as red as the one below it. For example, `flR` = 0.975 gives 0.95 + 0.025 × 0.6 =
        // 0.965.
        renderColorBox(ps, vc, -0.02125f, 0.7f, -0.02125f, 0.02125f, 0.75625f, 0.02125f,
                FR_R + (flR - FR_R) * 0.6f, FR_G + (flG - FR_G) * 0.6f, FR_B + (flB - FR_B) * 0.6f, light, overlay);
        renderColorBox(ps, vc, -0.01375f, 0.65f, -0.01375f, 0.01375f, 0.78125f, 0.01375f, cwR, cwG, cwB, light, overlay);
        // The flame segments' half-widths shrink 0.0275 → 0.02125 → 0.015 → 0.01 → 0.00625 going
        // up, which produces the stepped taper.
        renderColorBox(ps, vc, -0.015f, 0.75625f, -0.015f, 0.015f, 0.80625f, 0.015f, flR, flG, flB, light, overlay);
        renderColorBox(ps, vc, -0.01f, 0.80625f, -0.01f, 0.01f, 0.84375f, 0.01f, flR, flG, flB, light, overlay);
        // The tip uses the core colour rather than the mantle colour.
        renderColorBox(ps, vc, -0.00625f, 0.84375f, -0.00625f, 0.00625f, 0.8725f, 0.00625f, cwR, cwG, cwB, light, overlay);

        // ----------------------------------------------------------------
        // FIRE LOOK — three ember sparks rising above the flame tip.
        // Each has its own period and phase; it rises and fades over its
        // cycle and is skipped once nearly faded.
        // ----------------------------------------------------------------
        float flameCycle = t % 1.4f / 1.4f;
        // `flameCycle` runs 0 to 1 every 1.4 s. Over one cycle the spark rises 4/16 = 0.25, from
        // 0.8625 to 1.1125.
        float s1y = 0.8625f + flameCycle * 4.0f / 16.0f;
        // Fading darkens the RGB values toward black; the alpha written in `colorVertex` stays
        // 255.
        float s1a = 1.0f - flameCycle;
        // The spark is skipped over the last 5% of its cycle, about 0.07 s here, then reappears at
        // its starting height.
        if (s1a > 0.05f) {
            renderColorBox(ps, vc, -0.01875f, s1y, -0.01875f, -0.01f, s1y + 0.00875f, -0.01f,
                    spR * s1a, spG * s1a, spB * s1a, light, overlay);
        }

        // Period 0.9 s with a 0.5 s lead; this spark rises 4.5/16 = 0.28125 starting from 0.85.
        float cycle2 = (t + 0.5f) % 0.9f / 0.9f;
        float s2y = 0.85f + cycle2 * 4.5f / 16.0f;
        float s2a = 1.0f - cycle2;
        if (s2a > 0.05f) {
            renderColorBox(ps, vc, 0.00875f, s2y, 0.00625f, 0.01625f, s2y + 0.0075f, 0.01375f,
                    spR * s2a, spG * s2a, spB * s2a, light, overlay);
        }

        // Period 1.1 s with a 0.3 s lead, rising 3.8/16 = 0.2375. With three different periods,
        // the sparks rarely line up.
        float cycle3 = (t + 0.3f) % 1.1f / 1.1f;
        float s3y = 0.85625f + cycle3 * 3.8f / 16.0f;
        float s3a = 1.0f - cycle3;
        if (s3a > 0.05f) {
            // Beyond the shared fade, extra factors of 0.85, 0.8 and 0.7 make this spark dimmer
            // and redder than the other two.
            renderColorBox(ps, vc, -0.005f, s3y, 0.01f, 0.005f, s3y + 0.00625f, 0.0175f,
                    spR * s3a * 0.85f, spG * s3a * 0.8f, spB * s3a * 0.7f, light, overlay);
        }

        // Closes the pair opened at the start, so the centring and sway do not leak into later
        // rendering that uses `ps`.
        ps.m_85849_();
    }

    // =========================================================================
    // SOLID COLOR BOX — uses white texture + RenderType.entitySolid + baked colour
    // =========================================================================
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b,
                                int light, int overlay) {

        // Both matrices are read once per box, so all 24 vertices share whatever transform is
        // current on `ps`.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Channels are truncated, not rounded; for example, 0.875 × 255 = 223.125 becomes 223.
        // Every colour passed in from this file stays within 0 to 1, so channels stay within 0 to
        // 255.
        int cr = (int)(r * 255f);
        int cg = (int)(g * 255f);
        int cb = (int)(b * 255f);

        // Faces are emitted in the order +z, −z, +y, −y, +x, −x, each as four vertices carrying
        // that face's outward normal. Each face's corners run counter-clockwise when seen from
        // outside.
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);

        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);

        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);

        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);

        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  1,  0,  0, light, overlay);

        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1,  0,  0, light, overlay);
    }

    /**
     * The chain on `vc` passes, in turn, the position with `pose`, the colour with alpha fixed at
     * 255, the constant pair 0.5, 0.5, the overlay, the light, and the normal with `norm`, ending
     * with a call that takes no arguments.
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
