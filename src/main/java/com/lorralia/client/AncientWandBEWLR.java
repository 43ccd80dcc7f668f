/*
 * Draws a wand-shaped item entirely in code: every frame it stacks 43 axis-aligned coloured boxes
 * from the pommel at Y=0 up to a crystal point at Y=0.84375. Instead of a baked model, a single
 * entry method sets up the pose, derives animated colours from the wall clock and calls one box
 * helper per part. The box helper turns each box into six four-vertex faces through a per-vertex
 * writer. All boxes share one vertex consumer and one render type, so they are drawn with a single
 * texture. The only other state is the animation time and the clamped flicker value, both read
 * fresh each call.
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
 * Renders the Ancient Wand as a 3D item model built from colour-tinted boxes.
 *
 * All geometry is built in a local space where the pommel sits at Y=0 and
 * the crystal tip ends at Y≈0.84.
 *
 * When held in-hand the wand sways slightly around Z and bobs vertically.
 *
 * --- Visual layers ---
 *
 * 1. SHAFT — stacked, slowly tapering segments in alternating stone/wood tones,
 *    with thin engraving strips and four shimmering gold bands.
 *
 * 2. CROWN — gold collar with four prongs holding the crystal.
 *
 * 3. TIP CRYSTAL — amber boxes tapering to a point, flickering in colour.
 */
public class AncientWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at one fixed coordinate, so the visible colour comes
     * almost entirely from the per-vertex tint.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Shaft dark / mid / light / carved tones
    private static final float SD_R = 0.25f, SD_G = 0.22f, SD_B = 0.20f;
    private static final float SM_R = 0.30f, SM_G = 0.27f, SM_B = 0.24f;
    private static final float SL_R = 0.35f, SL_G = 0.30f, SL_B = 0.25f;
    private static final float SC_R = 0.22f, SC_G = 0.19f, SC_B = 0.17f;

    // Gold band dark / light
    private static final float GD_R = 0.75f, GD_G = 0.62f, GD_B = 0.18f;
    private static final float GL_R = 0.85f, GL_G = 0.72f, GL_B = 0.28f;

    // Amber / Gold tip accents (base and highlight)
    private static final float AB_R = 0.90f, AB_G = 0.65f, AB_B = 0.15f;
    private static final float AH_R = 0.95f, AH_G = 0.80f, AH_B = 0.30f;

    /**
     * Both super-constructor arguments come from the object returned by Minecraft.m_91087_(), so
     * the renderer can only be built once that returns a usable client; every field is a static
     * constant, so instances carry no state of their own.
     */
    public AncientWandBEWLR() {
        super(
                net.minecraft.client.Minecraft.m_91087_().m_167982_(),
                net.minecraft.client.Minecraft.m_91087_().m_167973_()
        );
    }

    /**
     * Rebuilds the whole model on every call: 43 boxes, or 1032 vertices. All animation is driven
     * by wall-clock time rather than game ticks, so the motion keeps going while the game is
     * paused.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack pose, MultiBufferSource buf,
                              int light, int overlay) {
        // Seconds within a 100-second window: 1 234 567 ms becomes 34567 ms, so t = 34.567. At
        // each wrap t drops from about 99.999 to 0, so every sine below jumps once per 100
        // seconds.
        float t = (System.currentTimeMillis() % 100000L) / 1000.0f;

        // ── Coordinate centering + in-hand transform ──────────────────────────
        pose.m_85836_();
        // Geometry is modelled around the X/Z origin, so shifting by half a unit puts the shaft in
        // the middle of the item's unit cube while the pommel stays on the floor of that cube.
        pose.m_252880_(0.5f, 0.0f, 0.5f);   // center on X and Z, leave Y=0 (handle bottom = 0)

        // Only the four first- and third-person hand contexts animate the pose. GUI, ground and
        // other contexts render the wand upright and still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        // Small animated sway when in hand.
        if (inHand) {
            // The angular rate 0.6 rad/s gives a sway period of about 10.5 s. The bob at 0.4 rad/s
            // repeats about every 15.7 s, so the two motions drift in and out of phase.
            float swayZ = (float) Math.sin(t * 0.6) * 3.5f;   // ±3.5° lateral sway
            float swayY = (float) Math.sin(t * 0.4) * 0.02f;  // tiny vertical bob
            // The rotation is applied after the centring shift, so it pivots about the pommel. At
            // the crystal tip, Y=0.84375, a 3.5° tilt moves it sideways by about 0.84375 × sin
            // 3.5° ≈ 0.051.
            pose.m_252781_(Axis.f_252403_.m_252977_(swayZ));
            // Because this comes after the rotation, the bob moves along the tilted Y axis rather
            // than straight up.
            pose.m_252880_(0.0f, swayY, 0.0f);
        }

        // One buffer is fetched for all boxes. Any box that needs a different texture or blend
        // mode would need its own buffer.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        float waveT = (float) Math.sin(t * 1.8) * 0.5f + 0.5f; // 0..1 oscillation

        // Layered sines give an irregular flame-like flicker for the crystal, clamped to 0..1
        float flicker = 0.5f + 0.2f * (float) Math.sin(t * 3.7) + 0.15f * (float) Math.sin(t * 7.3 + 1.2)
                + 0.1f * (float) Math.sin(t * 13.1 + 0.7) + 0.05f * (float) Math.sin(t * 19.9 + 2.4);
        // The four amplitudes sum to 0.5, so 0.5 ± 0.5 already spans 0..1. The clamp only absorbs
        // float rounding at the extremes.
        flicker = Math.max(0.0f, Math.min(1.0f, flicker));

        // =====================================================================
        // LAYER 1 — SHAFT
        // =====================================================================

        // ── Pommel nub (very bottom) ──────────
        renderColorBox(pose, vc, -0.075f, 0.000f, -0.075f, 0.075f, 0.015625f, 0.075f,
                0.22f, 0.19f, 0.17f, light, overlay);
        // Slightly raised pommel rim
        renderColorBox(pose, vc, -0.06875f, 0.015625f, -0.06875f, 0.06875f, 0.031250f, 0.06875f,
                0.25f, 0.22f, 0.20f, light, overlay);
        // Gold band at pommel
        float pr1 = bandShimmer(t, 0.50f);
        // The band's half-width of 0.071875 exceeds the body below it (0.059375), so it stands
        // proud as a ring. Its tint runs from the dark gold 0.75/0.62/0.18 at shimmer 0 to the
        // light gold 0.85/0.72/0.28 at shimmer 1.
        renderColorBox(pose, vc, -0.071875f, 0.031250f, -0.071875f, 0.071875f, 0.053125f, 0.071875f,
                lerpF(0.75f, 0.85f, pr1), lerpF(0.62f, 0.72f, pr1), lerpF(0.18f, 0.28f, pr1), light, overlay);
        // Lower shaft body
        renderColorBox(pose, vc, -0.059375f, 0.053125f, -0.059375f, 0.059375f, 0.093750f, 0.059375f,
                0.25f, 0.22f, 0.20f, light, overlay);
        // Engraving strip
        renderColorBox(pose, vc, -0.009375f, 0.0625f, -0.060625f, 0.00625f, 0.125f, -0.058125f,
                0.35f, 0.30f, 0.25f, light, overlay);
        // Body segments abut exactly: each one's bottom Y equals the previous one's top Y, while
        // half-widths shrink from 0.059375 here to 0.03 at Y=0.5625. The thin strip at Y
        // 0.0625–0.125 straddles the -Z face (Z −0.060625 to −0.058125 around a surface at
        // −0.059375), so it shows across two segments.
        renderColorBox(pose, vc, -0.05625f, 0.09375f, -0.05625f, 0.05625f, 0.125f, 0.05625f,
                0.30f, 0.27f, 0.24f, light, overlay);
        // The lighter strip sits on the +Z face. Each later strip or carved patch is likewise a
        // thin box that crosses one face's surface: +X at 119, -X at 130, the -X/+Z corner at 136,
        // +Z at 140, -Z at 151, and -X at 157 and 161.
        renderColorBox(pose, vc, 0.003125f, 0.1125f, 0.055f, 0.0125f, 0.175f, 0.0575f,
                0.35f, 0.30f, 0.25f, light, overlay);
        renderColorBox(pose, vc, -0.055f, 0.125f, -0.055f, 0.055f, 0.15625f, 0.055f,
                0.25f, 0.22f, 0.20f, light, overlay);
        renderColorBox(pose, vc, 0.04375f, 0.1375f, -0.03125f, 0.059375f, 0.1625f, -0.01875f,
                0.22f, 0.19f, 0.17f, light, overlay);
        renderColorBox(pose, vc, -0.053125f, 0.15625f, -0.053125f, 0.053125f, 0.1875f, 0.053125f,
                0.30f, 0.27f, 0.24f, light, overlay);

        // Second gold band
        float r2s = bandShimmer(t, 3.0f);
        // The second argument to bandShimmer is only a phase offset. With 0.5 and 3.0 the second
        // band lags the pommel band by 2.5 × 2 = 5 radians. At t = 0 the pommel band is
        // sin(−1)·0.5+0.5 ≈ 0.079 and this one sin(−6)·0.5+0.5 ≈ 0.640.
        renderColorBox(pose, vc, -0.0625f, 0.1875f, -0.0625f, 0.0625f, 0.209375f, 0.0625f,
                lerpF(0.75f, 0.85f, r2s), lerpF(0.62f, 0.72f, r2s), lerpF(0.18f, 0.28f, r2s), light, overlay);
        renderColorBox(pose, vc, -0.04875f, 0.209375f, -0.04875f, 0.04875f, 0.2375f, 0.04875f,
                0.25f, 0.22f, 0.20f, light, overlay);
        renderColorBox(pose, vc, -0.05f, 0.21875f, -0.0075f, -0.0475f, 0.28125f, 0.0075f,
                0.35f, 0.30f, 0.25f, light, overlay);
        renderColorBox(pose, vc, -0.046875f, 0.2375f, -0.046875f, 0.046875f, 0.26875f, 0.046875f,
                0.30f, 0.27f, 0.24f, light, overlay);
        renderColorBox(pose, vc, -0.045625f, 0.26875f, -0.045625f, 0.045625f, 0.3f, 0.045625f,
                0.25f, 0.22f, 0.20f, light, overlay);
        renderColorBox(pose, vc, -0.05f, 0.28125f, 0.03125f, -0.034375f, 0.30625f, 0.04875f,
                0.22f, 0.19f, 0.17f, light, overlay);
        renderColorBox(pose, vc, -0.04375f, 0.3f, -0.04375f, 0.04375f, 0.33125f, 0.04375f,
                0.30f, 0.27f, 0.24f, light, overlay);
        renderColorBox(pose, vc, 0.0125f, 0.3125f, 0.0425f, 0.025f, 0.35625f, 0.045f,
                0.35f, 0.30f, 0.25f, light, overlay);
        renderColorBox(pose, vc, -0.0425f, 0.33125f, -0.0425f, 0.0425f, 0.3625f, 0.0425f,
                0.25f, 0.22f, 0.20f, light, overlay);

        // Third gold band
        float r3s = bandShimmer(t, 5.8f);
        // This is the third band in the cascade, with offset 5.8. The shaft segments above it keep
        // narrowing until the collar begins at Y=0.5625.
        renderColorBox(pose, vc, -0.053125f, 0.3625f, -0.053125f, 0.053125f, 0.384375f, 0.053125f,
                lerpF(0.75f, 0.85f, r3s), lerpF(0.62f, 0.72f, r3s), lerpF(0.18f, 0.28f, r3s), light, overlay);
        renderColorBox(pose, vc, -0.0375f, 0.384375f, -0.0375f, 0.0375f, 0.4125f, 0.0375f,
                0.30f, 0.27f, 0.24f, light, overlay);
        renderColorBox(pose, vc, 0.003125f, 0.39375f, -0.03875f, 0.01125f, 0.45f, -0.03625f,
                0.35f, 0.30f, 0.25f, light, overlay);
        renderColorBox(pose, vc, -0.03625f, 0.4125f, -0.03625f, 0.03625f, 0.44375f, 0.03625f,
                0.25f, 0.22f, 0.20f, light, overlay);
        renderColorBox(pose, vc, -0.034375f, 0.44375f, -0.034375f, 0.034375f, 0.475f, 0.034375f,
                0.30f, 0.27f, 0.24f, light, overlay);
        renderColorBox(pose, vc, -0.03875f, 0.45625f, -0.021875f, -0.03f, 0.48125f, -0.009375f,
                0.22f, 0.19f, 0.17f, light, overlay);
        renderColorBox(pose, vc, -0.033125f, 0.475f, -0.033125f, 0.033125f, 0.50625f, 0.033125f,
                0.25f, 0.22f, 0.20f, light, overlay);
        renderColorBox(pose, vc, -0.034375f, 0.5f, 0.00625f, -0.031875f, 0.55f, 0.015625f,
                0.35f, 0.30f, 0.25f, light, overlay);
        renderColorBox(pose, vc, -0.03125f, 0.50625f, -0.03125f, 0.03125f, 0.53125f, 0.03125f,
                0.30f, 0.27f, 0.24f, light, overlay);
        renderColorBox(pose, vc, -0.03f, 0.53125f, -0.03f, 0.03f, 0.5625f, 0.03f,
                0.25f, 0.22f, 0.20f, light, overlay);

        // =====================================================================
        // LAYER 2 — CROWN (gold collar and four prongs around the crystal)
        // =====================================================================

        float colShimmer = bandShimmer(t, 9.0f);
        // The collar's lower ring uses the full shimmer. The wider upper ring scales it by 0.8, so
        // its red peaks at lerpF(0.75, 0.85, 0.8) = 0.83 and never reaches full highlight.
        renderColorBox(pose, vc, -0.045f, 0.5625f, -0.045f, 0.045f, 0.575f, 0.045f,
                lerpF(0.75f, 0.85f, colShimmer), lerpF(0.62f, 0.72f, colShimmer), lerpF(0.18f, 0.28f, colShimmer), light, overlay);
        renderColorBox(pose, vc, -0.04875f, 0.575f, -0.04875f, 0.04875f, 0.59375f, 0.04875f,
                lerpF(0.75f, 0.85f, colShimmer * 0.8f), lerpF(0.62f, 0.72f, colShimmer * 0.8f), lerpF(0.18f, 0.28f, colShimmer * 0.8f), light, overlay);
        // Prongs (-X, +X, -Z, +Z)
        renderColorBox(pose, vc, -0.053125f, 0.58125f, -0.01875f, -0.045f, 0.6125f, 0.01875f,
                lerpF(0.75f, 0.85f, colShimmer), lerpF(0.62f, 0.72f, colShimmer), lerpF(0.18f, 0.28f, colShimmer), light, overlay);
        // Each prong rises from Y 0.58125, inside the upper collar ring, to 0.6125, past the
        // crystal base at 0.59375. That way the prongs visibly grip the first crystal box. The +X
        // prong mirrors the -X one at 180, and the Z pair at 182 and 184 repeat it rotated a
        // quarter turn.
        renderColorBox(pose, vc, 0.045f, 0.58125f, -0.01875f, 0.053125f, 0.6125f, 0.01875f,
                lerpF(0.75f, 0.85f, colShimmer), lerpF(0.62f, 0.72f, colShimmer), lerpF(0.18f, 0.28f, colShimmer), light, overlay);
        renderColorBox(pose, vc, -0.01875f, 0.58125f, -0.053125f, 0.01875f, 0.6125f, -0.045f,
                lerpF(0.75f, 0.85f, colShimmer), lerpF(0.62f, 0.72f, colShimmer), lerpF(0.18f, 0.28f, colShimmer), light, overlay);
        renderColorBox(pose, vc, -0.01875f, 0.58125f, 0.045f, 0.01875f, 0.6125f, 0.053125f,
                lerpF(0.75f, 0.85f, colShimmer), lerpF(0.62f, 0.72f, colShimmer), lerpF(0.18f, 0.28f, colShimmer), light, overlay);

        // =====================================================================
        // LAYER 3 — TIP CRYSTAL (flickering amber, tapering to a point)
        // =====================================================================

        // Glow tip color: lerp between AB (amber) and AH (highlight)
        float glowR = lerpF(AB_R, 0.95f, flicker);
        // At flicker 0 the glow is the amber base 0.90/0.65/0.15, and at flicker 1 it reaches
        // 0.95/0.80/0.30.
        float glowG = lerpF(AB_G, 0.80f, flicker);
        float glowB = lerpF(AB_B, 0.30f, flicker);

        // The crystal starts exactly at the top of the upper collar ring (0.59375). It then
        // narrows in 0.03125-tall steps, with half-width falling from 0.03125 to 0.005.
        renderColorBox(pose, vc, -0.03125f, 0.59375f, -0.03125f, 0.03125f, 0.625f, 0.03125f,
                glowR, glowG, glowB, light, overlay);
        // Scaling by 0.95 and 0.97 darkens alternate lower steps slightly, so adjacent boxes stay
        // distinguishable even at the same flicker.
        renderColorBox(pose, vc, -0.028125f, 0.625f, -0.028125f, 0.028125f, 0.65625f, 0.028125f,
                glowR * 0.95f, glowG * 0.95f, glowB * 0.95f, light, overlay);
        renderColorBox(pose, vc, -0.025f, 0.65625f, -0.025f, 0.025f, 0.6875f, 0.025f,
                glowR, glowG, glowB, light, overlay);
        renderColorBox(pose, vc, -0.021875f, 0.6875f, -0.021875f, 0.021875f, 0.71875f, 0.021875f,
                glowR * 0.97f, glowG * 0.97f, glowB * 0.97f, light, overlay);

        // Dimmer alternate colour for the narrowing facets
        float dimR = lerpF(AB_R, 0.95f, flicker * 0.7f);
        // The 0.7 factor caps how far the dim facets brighten: red reaches at most 0.90 + 0.05 ×
        // 0.7 = 0.935.
        float dimG = lerpF(AB_G, 0.80f, flicker * 0.7f);
        float dimB = lerpF(AB_B, 0.30f, flicker * 0.7f);

        // From here dim and glow colours alternate each step, which gives the upper crystal a
        // banded look while both still follow the same flicker.
        renderColorBox(pose, vc, -0.0175f, 0.71875f, -0.0175f, 0.0175f, 0.75f, 0.0175f,
                dimR, dimG, dimB, light, overlay);
        renderColorBox(pose, vc, -0.01375f, 0.75f, -0.01375f, 0.01375f, 0.78125f, 0.01375f,
                glowR, glowG, glowB, light, overlay);
        renderColorBox(pose, vc, -0.009375f, 0.78125f, -0.009375f, 0.009375f, 0.8125f, 0.009375f,
                dimR, dimG, dimB, light, overlay);
        // This smallest box's top, 0.84375, is the highest point of the model.
        renderColorBox(pose, vc, -0.005f, 0.8125f, -0.005f, 0.005f, 0.84375f, 0.005f,
                glowR, glowG, glowB, light, overlay);

        // This undoes every transform applied above, including the in-hand rotation and bob. Any
        // early return added before this line would leave the caller's pose stack unbalanced.
        pose.m_85849_();   // matches pushPose at top of renderByItem
    }

    // ── Animation helpers ────────────────────────────────────────────────────

    /** Phase pulsing on a band's brightness (returns 0..1). */
    private float bandShimmer(float t, float yPos) {
        // Offset per-band so they pulse in a cascade rather than all at once
        double phase = t * 1.8 - yPos * 2.0;
        // Maps the sine from −1..1 onto 0..1; for example a phase of 0 gives 0.5.
        return (float) Math.sin(phase) * 0.5f + 0.5f;
    }

    /** Linear interpolation between a and b by factor t. */
    private float lerpF(float a, float b, float t) {
        // There is no clamp, so t outside 0..1 extrapolates. lerpF(0.75, 0.85, 0.5) = 0.80, but a
        // factor of 2 would give 0.95.
        return a + (b - a) * t;
    }

    // ── Geometry helper ───────────────────────────────────────────────────────
    // Each box is an axis-aligned rectangular prism emitted as 24 vertices (6 QUADS).
    // All 6 faces are rendered with colour-tinted vertex colours.

    private void renderColorBox(PoseStack pose, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b,
                                int light, int overlay) {
        // Both matrices are read once from the current top of the pose stack, so all 24 vertices
        // of a box share the same transform. Positions go through the 4×4 matrix and normals
        // through the 3×3 one.
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f nor = pose.m_85850_().m_252943_();
        // The cast truncates rather than rounds: 0.25 × 255 = 63.75 becomes 63. Inputs above 1
        // would produce values over 255, which the shown colours never do; the highest is 0.95.
        int ri = (int)(r * 255), gi = (int)(g * 255), bi = (int)(b * 255);

        // Front  (+Z)
        colorVertex(vc, mat, nor, x0, y0, z1,  ri, gi, bi, 0, 0, 1, light, overlay);
        // Each face lists its corners counter-clockwise as seen from outside the box, along the
        // face's own normal. Reordering them would flip the face's winding.
        colorVertex(vc, mat, nor, x1, y0, z1,  ri, gi, bi, 0, 0, 1, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z1,  ri, gi, bi, 0, 0, 1, light, overlay);
        colorVertex(vc, mat, nor, x0, y1, z1,  ri, gi, bi, 0, 0, 1, light, overlay);

        // Back   (-Z)
        colorVertex(vc, mat, nor, x1, y0, z0, ri, gi, bi, 0, 0, -1, light, overlay);
        colorVertex(vc, mat, nor, x0, y0, z0, ri, gi, bi, 0, 0, -1, light, overlay);
        colorVertex(vc, mat, nor, x0, y1, z0, ri, gi, bi, 0, 0, -1, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z0, ri, gi, bi, 0, 0, -1, light, overlay);

        // Right  (+X)
        colorVertex(vc, mat, nor, x1, y0, z1, ri, gi, bi, 1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y0, z0, ri, gi, bi, 1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z0, ri, gi, bi, 1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z1, ri, gi, bi, 1, 0, 0, light, overlay);

        // Left   (-X)
        colorVertex(vc, mat, nor, x0, y0, z0, ri, gi, bi, -1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x0, y0, z1, ri, gi, bi, -1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x0, y1, z1, ri, gi, bi, -1, 0, 0, light, overlay);
        colorVertex(vc, mat, nor, x0, y1, z0, ri, gi, bi, -1, 0, 0, light, overlay);

        // Top    (+Y)
        colorVertex(vc, mat, nor, x0, y1, z1, ri, gi, bi, 0, 1, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z1, ri, gi, bi, 0, 1, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y1, z0, ri, gi, bi, 0, 1, 0, light, overlay);
        colorVertex(vc, mat, nor, x0, y1, z0, ri, gi, bi, 0, 1, 0, light, overlay);

        // Bottom (-Y)
        colorVertex(vc, mat, nor, x0, y0, z0, ri, gi, bi, 0, -1, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y0, z0, ri, gi, bi, 0, -1, 0, light, overlay);
        colorVertex(vc, mat, nor, x1, y0, z1, ri, gi, bi, 0, -1, 0, light, overlay);
        colorVertex(vc, mat, nor, x0, y0, z1, ri, gi, bi, 0, -1, 0, light, overlay);
    }

    /**
     * Takes coordinates in the box's local space and writes one fully specified vertex from them.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f mat, Matrix3f nor,
                              float x, float y, float z,
                              int r, int g, int b,
                              float nx, float ny, float nz,
                              int light, int overlay) {
        // The chained calls feed the vertex its transformed position, then the colour with alpha
        // fixed at 255, a texture coordinate, the overlay value, the light value and the
        // transformed normal, before finishing it. Keeping this sequence intact keeps every vertex
        // complete.
        vc.m_252986_(mat, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)          // center texel of white dummy texture
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(nor, nx, ny, nz)
          .m_5752_();
    }
}
