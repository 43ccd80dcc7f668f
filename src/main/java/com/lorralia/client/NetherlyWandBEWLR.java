/*
 * Draws the wand item as a column of axis-aligned, single-colour boxes stacked along +Y from 0 to
 * 0.85625, centred on the item's X/Z midpoint. Each call to m_108829_ derives every animated value
 * from the wall clock, so the renderer keeps no per-stack or per-frame state. That method sets up
 * the pose, mixes the palette constants into pulsing colours, then passes each box to
 * renderColorBox, which emits 24 vertices for it through colorVertex. All boxes share one vertex
 * consumer and the light and overlay values handed in by the caller.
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
 * Item renderer for the netherly wand, built from stacked solid-colour boxes
 * with animated colours for the glow strips, nodes, blade and tip.
 */
public class NetherlyWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every box binds this one texture, so a single render type and a single consumer cover the
     * whole model.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /* ── Colour palette ─────────────── */

    // Bone dark — pommel, collars, grip recession
    private static final float BD_R = 0.15f, BD_G = 0.12f, BD_B = 0.15f;
    // Mid bone — tapered sections
    private static final float BM_R = 0.22f, BM_G = 0.18f, BM_B = 0.22f;

    // Glow strips — warm amber, dark and bright ends of the pulse
    private static final float CD_R = 0.80f, CD_G = 0.35f, CD_B = 0.05f;
    /**
     * Each dark/bright pair is mixed by a 0..1 factor in m_108829_: a factor of 0 gives the first
     * line's colour and 1 gives the second's.
     */
    private static final float CB_R = 1.00f, CB_G = 0.55f, CB_B = 0.10f;

    // Node bands — charcoal, dark and light ends of the shimmer
    private static final float ND_R = 0.25f, ND_G = 0.22f, ND_B = 0.25f;
    private static final float NL_R = 0.35f, NL_G = 0.30f, NL_B = 0.32f;

    // Blade — orange flicker range
    private static final float LD_R = 0.95f, LD_G = 0.45f, LD_B = 0.05f;
    /**
     * The tip box uses only this bright set, each channel scaled down by the ember factor, while
     * the lower blade segment dims the mixed colour.
     */
    private static final float LB_R = 1.00f, LB_G = 0.65f, LB_B = 0.15f;

    // Hot gold core
    private static final float CC_R = 1.00f, CC_G = 0.80f, CC_B = 0.20f;

    public NetherlyWandBEWLR() {
        // Both values come from the running client instance, so this renderer can only be built
        // once that client exists.
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Everything is recomputed from the clock on each call, so every wand drawn at the same
     * instant looks the same.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf,
                             int light, int overlay) {

        // Seconds in [0, 100), taken modulo 100000 ms to keep the float small and precise; at each
        // wrap every sine restarts its phase, so colours and sway can jump once every 100 s.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        // Paired with m_85849_ at the end, so the translate and sway applied below stay local to
        // this draw.
        ps.m_85836_();
        // Moves the origin to the centre of the item's unit square, which is why every box below
        // is symmetric about x = 0 and z = 0.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // ── Idle sway ────────────────────────────────────────────────
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts sway; GUI, ground and all other contexts draw the wand
        // still.
        if (inHand) {
            // Sway spans -2 to 2 with a period of about 5.2 s (2π/1.2); bob moves up to 0.012
            // units with a period of about 7 s, so the two drift in and out of step.
            float sway = (float) Math.sin(time * 1.2) * 2.0f;
            float bob  = (float) Math.sin(time * 0.9) * 0.012f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // ── Computed colours ──────────────────────────────────────────
        float heatPulse = (float)(Math.sin(time * 2.0) * 0.5 + 0.5);
        // heatPulse runs 0..1 with a period of about 3.1 s; at 0.5 the red channel is 0.80 + 0.20
        // × 0.5 = 0.90.
        float mcR = CD_R + (CB_R - CD_R) * heatPulse;
        float mcG = CD_G + (CB_G - CD_G) * heatPulse;
        float mcB = CD_B + (CB_B - CD_B) * heatPulse;

        // Three sines at unrelated rates give an irregular flicker; their amplitudes sum to 0.75,
        // so the raw value spans -0.25 to 1.25 and the clamp below holds it to 0..1, leaving short
        // stretches pinned at full dark or full bright.
        float flicker = (float)(Math.sin(time*3.7)*0.3 + Math.sin(time*5.3+1.2)*0.2 + Math.sin(time*1.9+0.7)*0.25 + 0.5);
        flicker = Math.max(0f, Math.min(1f, flicker));
        float lcR = LD_R + (LB_R - LD_R) * flicker;
        float lcG = LD_G + (LB_G - LD_G) * flicker;
        float lcB = LD_B + (LB_B - LD_B) * flicker;

        // Amplitudes 0.25 + 0.25 already keep this within 0..1, so the clamp only guards the ends;
        // at 0 the core is 0.85, 0.64, 0.15 and at 1 it is 1.00, 0.80, 0.20.
        float coreFl = (float)(Math.sin(time*4.1+0.5)*0.25 + Math.sin(time*6.0+2.0)*0.25 + 0.5);
        coreFl = Math.max(0f, Math.min(1f, coreFl));
        float ccR = CC_R * (0.85f + 0.15f * coreFl);
        float ccG = CC_G * (0.80f + 0.20f * coreFl);
        float ccB = CC_B * (0.75f + 0.25f * coreFl);

        // The other two node bands use this same rate with phase offsets of 1.5 and 3.0, so the
        // three bands peak at different times rather than together.
        float nShimmer = (float)(Math.sin(time*1.5)*0.5 + 0.5);
        float nR = ND_R + (NL_R - ND_R) * nShimmer;
        float nG = ND_G + (NL_G - ND_G) * nShimmer;
        float nB = ND_B + (NL_B - ND_B) * nShimmer;

        // Fetched once and reused for every box below.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ════ POMMEL ════════════════════════════════════════════════
        renderColorBox(ps, vc, -0.06875f,0f,         -0.06875f, 0.06875f,0.03125f,  0.06875f, BD_R,BD_G,BD_B, light,overlay);
        // Each box's bottom y equals the previous box's top y, so the pieces stack with no gaps;
        // changing one height means shifting every box above it.
        renderColorBox(ps, vc, -0.0625f, 0.03125f,   -0.0625f,  0.0625f,  0.075f,   0.0625f,  BM_R,BM_G,BM_B, light,overlay);
        renderColorBox(ps, vc, -0.053125f,0.075f,    -0.053125f,0.053125f,0.09375f,  0.053125f,BD_R,BD_G,BD_B, light,overlay);
        renderColorBox(ps, vc, -0.05625f, 0.09375f,  -0.05625f, 0.05625f, 0.115625f, 0.05625f, nR, nG, nB,    light,overlay); // node band

        // ════ COLLARS + LONG GRIP ════════════════════════════════════
        renderColorBox(ps, vc, -0.040625f,0.115625f, -0.040625f,0.040625f,0.2375f,  0.040625f,BD_R,BD_G,BD_B, light,overlay);
        // GRIP GLOW (-Z side)
        renderColorBox(ps, vc, -0.009375f,0.1375f,   -0.0425f,  0.009375f,0.21875f, -0.039375f,mcR,mcG,mcB,    light,overlay);

        float n2Shimmer = (float)(Math.sin(time*1.5+1.5)*0.5 + 0.5);
        float n2R = ND_R + (NL_R - ND_R) * n2Shimmer;
        float n2G = ND_G + (NL_G - ND_G) * n2Shimmer;
        float n2B = ND_B + (NL_B - ND_B) * n2Shimmer;
        // At half-width 0.04875 this band is wider than the grip below (0.040625), so it stands
        // out as a ring.
        renderColorBox(ps, vc, -0.04875f, 0.2375f,   -0.04875f, 0.04875f, 0.259375f,  0.04875f, n2R, n2G, n2B,  light,overlay);
        // The +Z glow strip after this spans z 0.03625 to 0.039375, straddling this box's face at
        // 0.0375 so it pokes out; the lower strip likewise straddles the grip face at -0.040625.
        renderColorBox(ps, vc, -0.0375f,  0.259375f,  -0.0375f,  0.0375f,  0.40625f,   0.0375f,  BM_R,BM_G,BM_B, light,overlay);

        // Upper grip glow (+Z side)
        renderColorBox(ps, vc, -0.009375f,0.28125f,   0.03625f, 0.009375f,0.38125f,   0.039375f,mcR,mcG,mcB,   light,overlay);

        float n3Shimmer = (float)(Math.sin(time*1.5+3.0)*0.5 + 0.5);
        float n3R = ND_R + (NL_R - ND_R) * n3Shimmer;
        float n3G = ND_G + (NL_G - ND_G) * n3Shimmer;
        float n3B = ND_B + (NL_B - ND_B) * n3Shimmer;
        renderColorBox(ps, vc, -0.045f,  0.40625f,   -0.045f,   0.045f,   0.428125f, 0.045f,  n3R, n3G, n3B,  light,overlay);

        // GUARD bands
        renderColorBox(ps, vc, -0.034375f,0.428125f, -0.034375f,0.034375f,0.53125f,  0.034375f,BD_R,BD_G,BD_B, light,overlay);
        // The guard tapers: half-width 0.034375, then 0.028125, then 0.02375, each narrower than
        // the one below.
        renderColorBox(ps, vc, -0.028125f,0.53125f,  -0.028125f,0.028125f,0.6125f,   0.028125f,BM_R,BM_G,BM_B, light,overlay);
        renderColorBox(ps, vc, -0.02375f, 0.6125f,   -0.02375f, 0.02375f, 0.64375f,  0.02375f, BD_R,BD_G,BD_B, light,overlay);

        // LONG BLADE ↓
        renderColorBox(ps, vc, -0.034375f,0.64375f,  -0.034375f,0.034375f,0.7f,      0.034375f,lcR*0.85f,lcG*0.8f,lcB*0.8f, light,overlay);
        // The core takes the separate ccR/ccG/ccB flicker, while the segment below uses the blade
        // colour dimmed (red × 0.85, green and blue × 0.8), so the lower segment stays darker than
        // the one above the core.
        renderColorBox(ps, vc, -0.03f,    0.7f,      -0.03f,     0.03f,    0.76875f,  0.03f,    ccR,ccG,ccB,          light,overlay);
        renderColorBox(ps, vc, -0.021875f,0.76875f,  -0.021875f,0.021875f,0.81875f,  0.021875f,lcR, lcG, lcB,           light,overlay);

        // TIP ↓
        float emberFl = (float)(Math.sin(time*7.0)*0.3 + Math.sin(time*4.5+1.0)*0.2 + 0.5);
        // Amplitudes 0.3 + 0.2 already keep the raw value within 0..1; the tip's green then spans
        // 0.65 × 0.7 = 0.455 up to 0.65.
        emberFl = Math.max(0f, Math.min(1f, emberFl));
        float emR = LB_R * (0.8f + 0.2f*emberFl), emG = LB_G * (0.7f + 0.3f*emberFl), emB = LB_B * (0.6f + 0.4f*emberFl);
        renderColorBox(ps, vc, -0.01125f,0.81875f,   -0.01125f, 0.01125f, 0.85625f,  0.01125f, emR, emG, emB,      light,overlay);

        // Must come after the last box so the centring and sway never carry into whatever the
        // caller draws next.
        ps.m_85849_();
    }

    // ── Low-level solid-colour box renderer ─────────────────────────────────

    /**
     * Renders a solid-colour axis-aligned box using the white texture.
     * y=0 is the bottom of the wand, the tip is at the top.
     */
    private void renderColorBox(
            PoseStack ps, VertexConsumer vc,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float r,  float g,  float b,
            int light, int overlay) {

        // Read once per box, after the translate and sway, so all 24 vertices of a box share the
        // same transform.
        Matrix4f pose   = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        // Truncates rather than rounds: 0.15 becomes 38 (38.25). Every colour passed in here stays
        // within 0..1, so the results stay within 0..255.
        int cr = (int)(r * 255f);
        int cg = (int)(g * 255f);
        int cb = (int)(b * 255f);

        // Front +Z
        colorVertex(vc,pose,normal, x0,y0,z1, cr,cg,cb, 0f,0f,1f, light,overlay);
        // The four corners of each face run counter-clockwise when that face is viewed from
        // outside, matching its normal; swapping two corners would twist or flip the quad.
        colorVertex(vc,pose,normal, x1,y0,z1, cr,cg,cb, 0f,0f,1f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z1, cr,cg,cb, 0f,0f,1f, light,overlay);
        colorVertex(vc,pose,normal, x0,y1,z1, cr,cg,cb, 0f,0f,1f, light,overlay);
        // Back -Z
        colorVertex(vc,pose,normal, x1,y0,z0, cr,cg,cb, 0f,0f,-1f, light,overlay);
        colorVertex(vc,pose,normal, x0,y0,z0, cr,cg,cb, 0f,0f,-1f, light,overlay);
        colorVertex(vc,pose,normal, x0,y1,z0, cr,cg,cb, 0f,0f,-1f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z0, cr,cg,cb, 0f,0f,-1f, light,overlay);
        // Right +X
        colorVertex(vc,pose,normal, x1,y0,z1, cr,cg,cb, 1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y0,z0, cr,cg,cb, 1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z0, cr,cg,cb, 1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z1, cr,cg,cb, 1f,0f,0f, light,overlay);
        // Left -X
        colorVertex(vc,pose,normal, x0,y0,z0, cr,cg,cb, -1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x0,y0,z1, cr,cg,cb, -1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x0,y1,z1, cr,cg,cb, -1f,0f,0f, light,overlay);
        colorVertex(vc,pose,normal, x0,y1,z0, cr,cg,cb, -1f,0f,0f, light,overlay);
        // Top +Y
        colorVertex(vc,pose,normal, x0,y1,z1, cr,cg,cb, 0f,1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z1, cr,cg,cb, 0f,1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y1,z0, cr,cg,cb, 0f,1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x0,y1,z0, cr,cg,cb, 0f,1f,0f, light,overlay);
        // Bottom -Y
        colorVertex(vc,pose,normal, x0,y0,z0, cr,cg,cb, 0f,-1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y0,z0, cr,cg,cb, 0f,-1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x1,y0,z1, cr,cg,cb, 0f,-1f,0f, light,overlay);
        colorVertex(vc,pose,normal, x0,y0,z1, cr,cg,cb, 0f,-1f,0f, light,overlay);
    }

    /**
     * Emit one textured, coloured vertex.
     * UV is fixed at the texture centre (0.5, 0.5) so the white texture
     * only carries the vertex colour, producing a flat solid-colour surface.
     */
    private void colorVertex(
            VertexConsumer vc, Matrix4f pose, Matrix3f norm,
            float x, float y, float z,
            int r, int g, int b,
            float nx, float ny, float nz,
            int light, int overlay) {
        // Alpha is fixed at 255, so every box is opaque; the normal goes through the normal matrix
        // so shading follows the sway rotation.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)   // texture centre
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
