/*
 * Renders an item as 46 flat-colored, axis-aligned boxes built in code, with some of them animated
 * from the system clock. The render method turns the clock into seconds and offsets the pose,
 * adding a sway and a bob when the item is held in first or third person. It then calls
 * renderColorBox for each box, roughly from bottom to top, and renderColorBox turns each box into
 * six quads through colorVertex. veinPulse and tendrilFlicker map the time to a 0..1 factor, and
 * lerpF uses that factor to blend between a pair of palette colors. The only fields are constants,
 * so every frame recomputes everything from the time.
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

public class WardensWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every box is drawn with this one texture. colorVertex samples the same texture point on
     * every vertex, so what sets each box apart is its vertex color.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ─── Palette ──────────────────────────────────────────────────────────────
    private static final float SK_D_R = 0.05f, SK_D_G = 0.10f, SK_D_B = 0.12f;
    private static final float SK_M_R = 0.08f, SK_M_G = 0.15f, SK_M_B = 0.18f;
    private static final float SK_B_R = 0.12f, SK_B_G = 0.18f, SK_B_B = 0.20f;
    /**
     * Each triple is an r, g, b value in 0..1 that renderColorBox scales to 0..255. The CY_D/CY_B
     * and TT_D/TT_B pairs are used only as the t = 0 and t = 1 ends of lerpF, so pulsing parts
     * stay between them. The SK_ triples are drawn unchanged.
     */
    private static final float CY_D_R = 0.00f, CY_D_G = 0.65f, CY_D_B = 0.70f;
    private static final float CY_B_R = 0.00f, CY_B_G = 0.90f, CY_B_B = 0.95f;
    private static final float TT_D_R = 0.00f, TT_D_G = 0.80f, TT_D_B = 0.85f;
    private static final float TT_B_R = 0.00f, TT_B_G = 1.00f, TT_B_B = 1.00f;

    public WardensWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Rebuilds the whole model on each call and caches nothing. That is 46 boxes of 24 vertices
     * each, 1,104 vertices in all, with colors taken from the current time.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {

        // The modulo keeps the seconds value below 100 so a float still resolves milliseconds; a
        // full epoch-milliseconds value in a float would lose that precision. For example, a clock
        // ending in 12345 ms gives 12.345. The cost is that every animation jumps once each 100
        // seconds, when the value wraps back to 0.
        float time = (System.currentTimeMillis() % 100_000) / 1000f;

        ps.m_85836_();
        // The translate happens before the hand-only rotation, so the sway pivots about the x/z
        // center of the boxes, which are all laid out around 0 on those axes.
        ps.m_252880_(0.5f, 0, 0.5f);

        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Any other display context gets no sway or bob and stays still.
        if (inHand) {
            // The sway swings between -2.5 and +2.5 with a period of 2π/0.5, about 12.6 s; at time
            // 3.14, sin(1.57) is about 1, giving 2.5. The bob moves ±0.02 on y with a period of
            // about 18 s, so the two drift in and out of step.
            float sway = (float) Math.sin(time * 0.5) * 2.5f;
            float bob  = (float) Math.sin(time * 0.35) * 0.02f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // All boxes write into this single consumer, so they share one render type and one
        // texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── Skeletal base and bottom pommel ──
        renderColorBox(ps, vc, -0.08125f, 0.000f, -0.06875f, 0.06875f, 0.01875f, 0.08125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.0875f, 0.00625f, -0.03125f, -0.0625f, 0.03125f, 0.03125f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc,  0.0625f, 0.003125f, -0.0250f, 0.084375f, 0.028125f, 0.0375f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Skeletal hand lower ──
        renderColorBox(ps, vc, -0.06875f, 0.01875f, -0.0625f, 0.0625f, 0.04375f, 0.06875f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0625f, 0.04375f, -0.059375f, 0.059375f, 0.075f, 0.0625f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Cyan vein 1 ──
        float vb1 = veinPulse(time, 1.3f);
        // Blends the vein color by vb1 channel by channel. At time 0 with yPos 1.3, sin(7.8) is
        // about 0.998, so vb1 is about 0.999 and green is near 0.90, the bright end.
        renderColorBox(ps, vc, -0.06875f, 0.075f,  -0.065625f, 0.065625f, 0.096875f, 0.06875f,
            lerpF(CY_D_R, CY_B_R, vb1), lerpF(CY_D_G, CY_B_G, vb1), lerpF(CY_D_B, CY_B_B, vb1),
            light, overlay);

        // ── Skeletal hand upper ──
        renderColorBox(ps, vc, -0.053125f, 0.096875f, -0.053125f, 0.053125f, 0.1375f, 0.053125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Cyan vein 2 ──
        float v1 = veinPulse(time, 2.0f);
        renderColorBox(ps, vc,  0.051875f, 0.10625f, -0.009375f, 0.055625f, 0.200f, 0.009375f,
            lerpF(CY_D_R, CY_B_R, v1), lerpF(CY_D_G, CY_B_G, v1), lerpF(CY_D_B, CY_B_B, v1),
            light, overlay);

        // ── Thumb + ridges area ──
        renderColorBox(ps, vc, -0.05125f, 0.1375f, -0.05125f, 0.05125f, 0.18125f, 0.05125f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0575f, 0.15625f, -0.0250f, -0.04875f, 0.18125f, 0.01875f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.0500f, 0.18125f, -0.0500f, 0.0500f, 0.21875f, 0.0500f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Cyan vein 3 ──
        float v2 = veinPulse(time, 3.2f);
        renderColorBox(ps, vc,  0.04875f, 0.1875f, -0.0075f, 0.0525f, 0.2625f, 0.0075f,
            lerpF(CY_D_R, CY_B_R, v2), lerpF(CY_D_G, CY_B_G, v2), lerpF(CY_D_B, CY_B_B, v2),
            light, overlay);

        // ── Lower fingers ──
        renderColorBox(ps, vc, -0.04875f, 0.21875f, -0.04875f, 0.04875f, 0.2500f, 0.04875f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0475f, 0.2500f, -0.0475f, 0.0475f, 0.28125f, 0.0475f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.059375f, 0.28125f, -0.059375f, 0.059375f, 0.303125f, 0.059375f,
            SK_B_R, SK_B_G, SK_B_B, light, overlay);
        renderColorBox(ps, vc, -0.0450f, 0.303125f, -0.0450f, 0.0450f, 0.3375f, 0.0450f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);

        // ── Main tendril z-0 ──
        float v3 = veinPulse(time, 5.0f);
        renderColorBox(ps, vc, -0.0475f, 0.309375f, -0.0075f, -0.04375f, 0.40625f, 0.0075f,
            lerpF(CY_D_R, CY_B_R, v3), lerpF(CY_D_G, CY_B_G, v3), lerpF(CY_D_B, CY_B_B, v3),
            light, overlay);
        renderColorBox(ps, vc, -0.04375f, 0.3375f, -0.04375f, 0.04375f, 0.36875f, 0.04375f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Secondary tendril z-1 ──
        renderColorBox(ps, vc,  0.04125f, 0.3500f, -0.021875f, 0.05125f, 0.3750f, 0.015625f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0425f, 0.36875f, -0.0425f, 0.0425f, 0.4000f, 0.0425f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);

        // ── Main tendril z-2 ──
        float v4 = veinPulse(time, 6.2f);
        renderColorBox(ps, vc, -0.0450f, 0.38125f, -0.00625f, -0.04125f, 0.4500f, 0.00625f,
            lerpF(CY_D_R, CY_B_R, v4), lerpF(CY_D_G, CY_B_G, v4), lerpF(CY_D_B, CY_B_B, v4),
            light, overlay);
        renderColorBox(ps, vc, -0.04125f, 0.4000f, -0.04125f, 0.04125f, 0.43125f, 0.04125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);

        // ── Asymmetric arm extends ────────────────────────────────────────────
        renderColorBox(ps, vc, -0.0400f, 0.43125f, -0.0400f, 0.0400f, 0.46875f, 0.0400f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.05125f, 0.46875f, -0.05125f, 0.05125f, 0.490625f, 0.05125f,
            SK_B_R, SK_B_G, SK_B_B, light, overlay);
        renderColorBox(ps, vc, -0.03625f, 0.490625f, -0.03625f, 0.03625f, 0.5250f, 0.03625f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        // The yPos values 8.0 and 8.5 differ by 3 radians of phase (0.5 × 6), close to π, so these
        // two arm veins pulse nearly in opposition.
        float v5 = veinPulse(time, 8.0f);
        renderColorBox(ps, vc,  0.0350f, 0.5000f, -0.00625f, 0.03875f, 0.5750f, 0.00625f,
            lerpF(CY_D_R, CY_B_R, v5), lerpF(CY_D_G, CY_B_G, v5), lerpF(CY_D_B, CY_B_B, v5),
            light, overlay);
        float v6 = veinPulse(time, 8.5f);
        renderColorBox(ps, vc, -0.0375f, 0.51875f, -0.00625f, -0.03375f, 0.59375f, 0.00625f,
            lerpF(CY_D_R, CY_B_R, v6), lerpF(CY_D_G, CY_B_G, v6), lerpF(CY_D_B, CY_B_B, v6),
            light, overlay);
        renderColorBox(ps, vc, -0.0350f, 0.5250f, -0.0350f, 0.0350f, 0.5625f, 0.0350f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.033125f, 0.5625f, -0.033125f, 0.033125f, 0.59375f, 0.033125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.01875f, 0.5750f,  0.03125f, 0.0125f, 0.6000f, 0.0375f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.59375f, -0.03125f, 0.03125f, 0.6250f, 0.03125f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0300f, 0.6250f, -0.0300f, 0.0300f, 0.65625f, 0.0300f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        float v7 = veinPulse(time, 10.5f);
        // Scaling v7 by 0.6 caps this band at 60% of the way to the bright color; green, for
        // example, peaks at 0.65 + 0.25 × 0.6 = 0.80.
        renderColorBox(ps, vc, -0.040625f, 0.65625f, -0.040625f, 0.040625f, 0.6750f, 0.040625f,
            lerpF(CY_D_R, CY_B_R, v7*0.6f), lerpF(CY_D_G, CY_B_G, v7*0.6f), lerpF(CY_D_B, CY_B_B, v7*0.6f),
            light, overlay);

        // ── Active flame / tendrils (TIP GLOWS!) ─────────────────────────────
        float fl0 = tendrilFlicker(time, 0f);
        // The three phase offsets keep the top tip and the two diagonal tips from flickering in
        // unison.
        float fl1 = tendrilFlicker(time, 2.1f);
        float fl2 = tendrilFlicker(time, 4.3f);

        // Tapered upright tip columns
        renderColorBox(ps, vc, -0.01375f, 0.6750f, -0.01375f,  0.01375f, 0.7125f, 0.01375f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.01125f, 0.7125f, -0.01125f,  0.01125f, 0.7500f, 0.01125f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.009375f, 0.7500f, -0.009375f,  0.009375f, 0.7875f, 0.009375f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.0075f, 0.7875f, -0.0075f,  0.0075f, 0.8250f, 0.0075f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        // TOP GLOWING TIP
        renderColorBox(ps, vc, -0.0100f, 0.8250f, -0.0100f,  0.0100f, 0.8625f, 0.0100f,
            lerpF(TT_D_R, TT_B_R, fl0), lerpF(TT_D_G, TT_B_G, fl0), lerpF(TT_D_B, TT_B_B, fl0),
            light, overlay);

        // Diagonal tendril z-0
        renderColorBox(ps, vc, -0.034375f, 0.6750f,  -0.01125f, -0.01375f, 0.70625f,  0.01125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc, -0.0375f, 0.70625f,  -0.00875f, -0.01875f, 0.7375f,  0.00875f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc, -0.0350f, 0.7375f,  -0.0075f, -0.0200f, 0.76875f,  0.0075f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        // This tip uses the same light and overlay as the dark boxes; its glow comes only from the
        // brighter vertex color.
        renderColorBox(ps, vc, -0.0325f, 0.76875f,  -0.00875f, -0.01875f, 0.8000f,  0.00875f,
            lerpF(TT_D_R, TT_B_R, fl1), lerpF(TT_D_G, TT_B_G, fl1), lerpF(TT_D_B, TT_B_B, fl1),
            light, overlay);   // ← GLOWS!

        // Diagonal tendril z-1
        renderColorBox(ps, vc,  0.01375f, 0.6750f,  -0.01125f,  0.034375f, 0.70625f,  0.01125f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc,  0.01875f, 0.70625f,  -0.00875f,  0.0375f, 0.7375f,  0.00875f,
            SK_M_R, SK_M_G, SK_M_B, light, overlay);
        renderColorBox(ps, vc,  0.0200f, 0.7375f,  -0.0075f,  0.0350f, 0.76875f,  0.0075f,
            SK_D_R, SK_D_G, SK_D_B, light, overlay);
        renderColorBox(ps, vc,  0.01875f, 0.76875f,  -0.00875f,  0.0325f, 0.8000f,  0.00875f,
            lerpF(TT_D_R, TT_B_R, fl2), lerpF(TT_D_G, TT_B_G, fl2), lerpF(TT_D_B, TT_B_B, fl2),
            light, overlay);   // ← GLOWS!

        ps.m_85849_();
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private float veinPulse(float time, float yPos) {
        // yPos acts only as a phase offset of yPos × 6 radians. Every vein shares a period of
        // 2π/1.2, about 5.2 s, and the result always lies in 0..1.
        float wave = (float) Math.sin(time * 1.2 + yPos * 6.0) * 0.5f + 0.5f;
        return wave;
    }
    /**
     * Sums four sine waves at unrelated frequencies around 0.5 to give an irregular flicker. Their
     * amplitudes add up to exactly 0.5, so f stays within 0..1 apart from float rounding.
     */
    private float tendrilFlicker(float time, float phaseOffset) {
        float f = 0.5f
                + 0.20f * (float) Math.sin(time * 4.1 + phaseOffset)
                + 0.15f * (float) Math.sin(time * 7.7 + phaseOffset * 1.3)
                + 0.10f * (float) Math.sin(time * 13.3 + phaseOffset * 0.8)
                + 0.05f * (float) Math.sin(time * 21.1 + phaseOffset * 1.7);
        // The clamp guarantees a valid lerpF factor even if rounding pushes f just past 0 or 1.
        return Math.max(0f, Math.min(1f, f));
    }
    /**
     * When t is 0 the result is a, and when t is 1 it is b; for example, 0.65 to 0.90 at t = 0.5
     * gives 0.775. Every caller passes a t in 0..1, so no color leaves its pair's range.
     */
    private float lerpF(float a, float b, float t) { return a + (b - a) * t; }

    // ─── renderColorBox: flat-colored cube, six faces with outward normals ──
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b,
                                 int light, int overlay) {
        // The matrices are read once per box and shared by all 24 vertices, so the translate and
        // sway applied earlier in the render method affect every corner alike.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The cast truncates rather than rounds: 0.65 becomes 165 (from 165.75), 0.05 becomes 12,
        // and 1.0 becomes 255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Front (+Z)
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0,0,1, light, overlay);
        // Within each face the corners run counter-clockwise as seen from outside along that
        // face's normal. The back face starts at x1 for that reason, so changing a corner order
        // turns that face the other way.
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0,0,1, light, overlay);

        // Back (-Z)
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0,0,-1, light, overlay);
        // Mirrors the front face: the same corners listed in reverse x order, so this face points
        // to -Z.
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0,0,-1, light, overlay);

        // Right (+X)
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 1,0,0, light, overlay);

        // Left (-X)
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1,0,0, light, overlay);

        // Top (+Y)
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0,1,0, light, overlay);

        // Bottom (-Y)
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0,-1,0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                              float x, float y, float z,
                              int r, int g, int b, float nx, float ny, float nz,
                              int light, int overlay) {
        // Alpha is always 255 and the UV is fixed at the center, 0.5 and 0.5, so no face carries
        // texture detail or transparency. The normal passes through norm, so lighting follows the
        // same rotation as the positions.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
