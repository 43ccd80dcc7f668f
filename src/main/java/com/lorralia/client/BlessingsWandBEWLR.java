/*
 * Draws an item as a small wand built entirely from coloured boxes: a stepped stem of alternating
 * bands, a four-armed cross of petals with tips, and a pearl column on top. m_108829_ reads the
 * wall clock once and derives sine-based sway and colour phases from it. It then passes every box
 * to renderColorBox, which emits 24 vertices through colorVertex. All boxes share one vertex
 * consumer and read the pose matrices current when each box is drawn, so the in-hand motion
 * applied first moves the whole model. Nothing persists between frames; the animation comes only
 * from the clock.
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

public class BlessingsWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Only texture used by the wand. colorVertex gives every vertex the same 0.5, 0.5 coordinate
     * into it, so each box's visible colour comes from the r, g, b passed with that box.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Aspen — warm wheat-gold bark
    private static final float WB_R = 0.75f, WB_G = 0.60f, WB_B = 0.35f;
    // Aspen — pale cream sapwood ring
    private static final float WH_R = 0.85f, WH_G = 0.72f, WH_B = 0.45f;
    // Aspen — pale gold band
    private static final float BD_R = 0.92f, BD_G = 0.85f, BD_B = 0.60f;
    // Aspen — bright near-white band
    private static final float BL_R = 0.98f, BL_G = 0.92f, BL_B = 0.70f;
    // Pearl — pale silver
    private static final float PB_R = 0.95f, PB_G = 0.93f, PB_B = 0.88f;
    // Pearl highlight — near-white
    private static final float PG_R = 1.00f, PG_G = 0.98f, PG_B = 0.92f;
    // Gold petals — deep amber
    private static final float GP_R = 0.88f, GP_G = 0.75f, GP_B = 0.25f;
    // Gold petal highlight — bright gold
    private static final float GL_R = 0.95f, GL_G = 0.82f, GL_B = 0.35f;

    /**
     * The superclass takes two objects from Minecraft.m_91087_(); both are fetched when this
     * renderer is constructed.
     */
    public BlessingsWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Rebuilds the whole model on every call, from the base at y = 0 up to the pearl tip at y =
     * 0.85, in the order stem, petals, petal tips, pearl. Each box depends only on its own
     * arguments and the shared matrices, so reordering calls changes no box's colour or position.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                           PoseStack ps, MultiBufferSource buf,
                           int light, int overlay) {
        // Wall-clock seconds kept in [0, 100) by the modulo, which keeps the value small enough
        // for a float to hold millisecond steps. For example, 1,234,567,890 ms mod 100000 =
        // 67,890, giving 67.89 s. Every animation below derives from this one value, so all parts
        // stay in step within a frame.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // Opens the pose stack work that m_85849_ closes at the end of the method; every transform
        // below sits between the two.
        ps.m_85836_();
        // Every box below is centred on x = 0, z = 0. These 0.5 values on x and z come before
        // anything else, so they shift that axis for the whole model.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Only the four first- and third-person hand contexts animate; any other context draws the
        // wand without sway or bob.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // sway swings between -2.2 and +2.2 with a period of about 10.5 s (2π / 0.6). bob
            // moves between -0.018 and +0.018 over about 15.7 s (2π / 0.4). Because the periods
            // differ, the two motions drift in and out of step.
            float sway = (float) Math.sin(time * 0.6) * 2.2f;
            float bob  = (float) Math.sin(time * 0.4) * 0.018f;
            // Applied before the bob, so the bob's y offset is taken in the frame this sway has
            // already changed.
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // Both map a sine from [-1, 1] to [0, 1] for use as a lerp factor: sin = -1 gives 0, 0
        // gives 0.5, and 1 gives 1. The pearl cycles about every 9 s and the petals about every
        // 5.2 s.
        float pearlPulse   = ((float) Math.sin(time * 0.7) + 1.0f) * 0.5f;
        float petalShimmer = ((float) Math.sin(time * 1.2) + 1.0f) * 0.5f;

        // One consumer serves every box, so all parts share one render type and texture; colour
        // differences come only from vertex colours.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Base height added to every y below; changing it lifts or lowers the whole model as one
        // piece. Each stem box's top equals the next box's bottom. Widths are written as full
        // widths halved into half-extents, so -0.1*.5 to 0.1*.5 spans 0.1.
        float s = 0f;

        // ── Aspen stem bottom — darker wheat-gold ────────────────────────
        renderColorBox(ps, vc, -0.0750f*.5f, s + 0.0000f, -0.0750f*.5f,  0.0750f*.5f, s + 0.0250f,  0.0750f*.5f, WB_R * 0.9f, WB_G * 0.9f, WB_B * 0.9f, light, overlay);
        // ── Aspen ring 1 — pale cream sapwood ────────────────────────────
        renderColorBox(ps, vc, -0.1000f*.5f, s + 0.0250f, -0.1000f*.5f,  0.1000f*.5f, s + 0.0750f,  0.1000f*.5f, WH_R, WH_G, WH_B, light, overlay);
        // ── Aspen stem — wheat-gold ───────────────────────────────────────
        renderColorBox(ps, vc, -0.0875f*.5f, s + 0.0750f, -0.0875f*.5f,  0.0875f*.5f, s + 0.1000f,  0.0875f*.5f, WB_R, WB_G, WB_B, light, overlay);
        // ── Aspen ring 2 — pale gold band ────────────────────────────────
        renderColorBox(ps, vc, -0.10625f*.5f, s + 0.1000f, -0.10625f*.5f,  0.10625f*.5f, s + 0.115625f,  0.10625f*.5f, BD_R, BD_G, BD_B, light, overlay);
        // ── Aspen stem — wheat-gold ───────────────────────────────────────
        renderColorBox(ps, vc, -0.0875f*.5f, s + 0.115625f, -0.0875f*.5f,  0.0875f*.5f, s + 0.1750f,  0.0875f*.5f, WB_R, WB_G, WB_B, light, overlay);
        // ── Aspen ring 3 — pale cream sapwood ────────────────────────────
        renderColorBox(ps, vc, -0.09375f*.5f, s + 0.1750f, -0.09375f*.5f,  0.09375f*.5f, s + 0.2375f,  0.09375f*.5f, WH_R, WH_G, WH_B, light, overlay);
        // ── Aspen stem — wheat-gold ───────────────────────────────────────
        renderColorBox(ps, vc, -0.0850f*.5f, s + 0.2375f, -0.0850f*.5f,  0.0850f*.5f, s + 0.2875f,  0.0850f*.5f, WB_R, WB_G, WB_B, light, overlay);
        // ── Aspen ring 4 — gold shimmer accent band ───────────────────────
        float band2shimmer = ((float) Math.sin(time * 0.9 + 1.0) + 1.0f) * 0.5f;
        // Ring 4 fades between the pale gold band colour and the near-white one. For example, a
        // shimmer of 0.5 gives red 0.92 + (0.98 - 0.92) * 0.5 = 0.95.
        float b2r = lerp(BD_R, BL_R, band2shimmer);
        float b2g = lerp(BD_G, BL_G, band2shimmer);
        float b2b = lerp(BD_B, BL_B, band2shimmer);
        renderColorBox(ps, vc, -0.0975f*.5f, s + 0.2875f, -0.0975f*.5f,  0.0975f*.5f, s + 0.303125f,  0.0975f*.5f, b2r, b2g, b2b, light, overlay);
        // ── Aspen ring 5 — pale cream sapwood ────────────────────────────
        renderColorBox(ps, vc, -0.0725f*.5f, s + 0.303125f, -0.0725f*.5f,  0.0725f*.5f, s + 0.3750f,  0.0725f*.5f, WH_R, WH_G, WH_B, light, overlay);
        // ── Aspen stem — wheat-gold ───────────────────────────────────────
        renderColorBox(ps, vc, -0.06875f*.5f, s + 0.3750f, -0.06875f*.5f,  0.06875f*.5f, s + 0.4500f,  0.06875f*.5f, WB_R, WB_G, WB_B, light, overlay);
        // ── Aspen ring 6 — gold accent band ──────────────────────────────
        float band3shimmer = ((float) Math.sin(time * 0.9 + 2.5) + 1.0f) * 0.5f;
        // Same fade as ring 4, but the phase is 2.5 instead of 1.0. At 0.9 rad/s that 1.5 rad gap
        // means ring 6 reaches each brightness about 1.67 s before ring 4, so the two rings never
        // brighten together.
        float b3r = lerp(BD_R, BL_R, band3shimmer);
        float b3g = lerp(BD_G, BL_G, band3shimmer);
        float b3b = lerp(BD_B, BL_B, band3shimmer);
        renderColorBox(ps, vc, -0.08125f*.5f, s + 0.4500f, -0.08125f*.5f,  0.08125f*.5f, s + 0.46375f,  0.08125f*.5f, b3r, b3g, b3b, light, overlay);
        // ── Aspen ring 7 — pale cream sapwood ────────────────────────────
        renderColorBox(ps, vc, -0.0625f*.5f, s + 0.46375f, -0.0625f*.5f,  0.0625f*.5f, s + 0.5375f,  0.0625f*.5f, WH_R, WH_G, WH_B, light, overlay);
        // ── Aspen stem — wheat-gold ───────────────────────────────────────
        renderColorBox(ps, vc, -0.05625f*.5f, s + 0.5375f, -0.05625f*.5f,  0.05625f*.5f, s + 0.6000f,  0.05625f*.5f, WB_R, WB_G, WB_B, light, overlay);
        // ── Aspen ring 8 — pale cream sapwood ────────────────────────────
        renderColorBox(ps, vc, -0.0500f*.5f, s + 0.6000f, -0.0500f*.5f,  0.0500f*.5f, s + 0.6500f,  0.0500f*.5f, WH_R, WH_G, WH_B, light, overlay);

        // ── Aspen petals — gold cross, shimmer ───────────────────────────
        float petalBase  = 0.6500f;   // starts right where stem tip is
        // Petals span y 0.65 to 0.7375, from the top of ring 8 up to where the tips begin. Each
        // arm runs from petalInner to petalOuter along one horizontal axis and is 2 × petalThick =
        // 0.0375 wide across the other.
        float petalTop   = 0.7375f;
        float petalInner = 0.015625f;
        float petalOuter = 0.06875f;
        float petalThick = 0.01875f;
        // All four arms share one colour, which fades between deep amber and bright gold with
        // petalShimmer.
        float pr = lerp(GP_R, GL_R, petalShimmer);
        float pg = lerp(GP_G, GL_G, petalShimmer);
        float pb = lerp(GP_B, GL_B, petalShimmer);
        // The four boxes point along +x, -x, +z and -z. The negative arms swap and negate inner
        // and outer, so each box's first corner stays below its second on every axis.
        renderColorBox(ps, vc,  petalInner, s+petalBase, -petalThick,  petalOuter, s+petalTop,  petalThick, pr, pg, pb, light, overlay);
        renderColorBox(ps, vc, -petalOuter, s+petalBase, -petalThick, -petalInner, s+petalTop,  petalThick, pr, pg, pb, light, overlay);
        renderColorBox(ps, vc, -petalThick, s+petalBase,  petalInner,  petalThick, s+petalTop,  petalOuter, pr, pg, pb, light, overlay);
        renderColorBox(ps, vc, -petalThick, s+petalBase, -petalOuter,  petalThick, s+petalTop, -petalInner, pr, pg, pb, light, overlay);

        // Petal tips — bright gold, subtler shimmer
        float tipInner = 0.03125f;
        // Tips sit directly on the petals, since tipBase equals petalTop. They are narrower than
        // the arms (0.0275 wide versus 0.0375) and start further out (0.03125 versus 0.015625), so
        // each tip caps only the outer part of its arm.
        float tipOuter = 0.0750f;
        float tipThick = 0.01375f;
        float tipBase  = 0.7375f;
        float tipTop   = 0.76875f;
        // The factor is capped at 0.3, so tips move only 30% of the way from bright gold toward
        // the target. For example, red goes from 0.95 to at most 0.95 + 0.05 * 0.3 = 0.965.
        float tpr = lerp(GL_R, 1.00f, petalShimmer * 0.3f);
        float tpg = lerp(GL_G, 0.92f, petalShimmer * 0.3f);
        float tpb = lerp(GL_B, 0.50f, petalShimmer * 0.3f);
        renderColorBox(ps, vc,  tipInner, s+tipBase, -tipThick,  tipOuter, s+tipTop,  tipThick, tpr, tpg, tpb, light, overlay);
        renderColorBox(ps, vc, -tipOuter, s+tipBase, -tipThick, -tipInner, s+tipTop,  tipThick, tpr, tpg, tpb, light, overlay);
        renderColorBox(ps, vc, -tipThick, s+tipBase,  tipInner,  tipThick, s+tipTop,  tipOuter, tpr, tpg, tpb, light, overlay);
        renderColorBox(ps, vc, -tipThick, s+tipBase, -tipOuter,  tipThick, s+tipTop, -tipInner, tpr, tpg, tpb, light, overlay);

        // ── Pearl core — pulses pale silver to near-white ────────────────
        float plr = lerp(PB_R, PG_R, pearlPulse);
        float plg = lerp(PB_G, PG_G, pearlPulse);
        float plb = lerp(PB_B, PG_B, pearlPulse);
        // Core spans y 0.6625 to 0.7125 and is 0.0625 wide, so it rises from inside the petal
        // cross. Its colour cycles between pale silver and near-white with pearlPulse.
        renderColorBox(ps, vc, -0.03125f, s+0.6625f, -0.03125f,  0.03125f, s+0.7125f,  0.03125f, plr, plg, plb, light, overlay);
        // Inner glow
        float pulseBoost = pearlPulse * 0.15f;
        // Glow adds up to 0.15 to red and green and half that to blue, and Math.min caps each at
        // 1. At pearlPulse = 1, red 1.00 + 0.15 becomes 1 and blue is 0.92 + 0.075 = 0.995. It is
        // slightly narrower than the core and stacks on top of it, up to 0.75625.
        renderColorBox(ps, vc, -0.028125f, s+0.7125f, -0.028125f,  0.028125f, s+0.75625f,  0.028125f,
                Math.min(1f, plr + pulseBoost), Math.min(1f, plg + pulseBoost), Math.min(1f, plb + pulseBoost * 0.5f),
                light, overlay);
        // Pearl tip — tiny bright gold
        renderColorBox(ps, vc, -0.0125f, s+0.76875f, -0.0125f,  0.0125f, s+0.8125f,  0.0125f, 0.95f, 0.82f, 0.35f, light, overlay);
        // Topmost box, ending at y 0.85. Its colour is fixed at 30% of the way from bright gold
        // toward (1, 0.95, 0.5); for example, green is 0.82 + (0.95 - 0.82) * 0.3 = 0.859. The box
        // below it uses the bright-gold values written out as literals.
        renderColorBox(ps, vc, -0.00625f, s+0.8125f, -0.00625f,  0.00625f, s+0.8500f,  0.00625f, lerp(GL_R,1f,0.3f), lerp(GL_G,0.95f,0.3f), lerp(GL_B,0.5f,0.3f), light, overlay);

        // Closes what m_85836_ opened, dropping the offset, sway and bob before anything else is
        // drawn.
        ps.m_85849_();
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static float lerp(float a, float b, float t) {
        // t is not clamped: 0 gives a, 1 gives b, and values outside [0, 1] extrapolate. Every
        // caller in m_108829_ passes a t within [0, 1].
        return a + (b - a) * t;
    }

    /**
     * Emits the six faces of the box spanning (x0, y0, z0) to (x1, y1, z1) as four-vertex quads,
     * 24 vertices in all. Each face carries an axis-aligned normal that assumes the first corner
     * is the minimum on every axis.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b, int light, int overlay) {
        // Matrices are read from the pose stack at call time, so every transform applied earlier
        // in m_108829_ also applies to this box.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Colour floats become 0–255 ints by truncation; for example, 0.75 * 255 = 191.25 becomes
        // 191. The glow clamps its inputs to 1 before they reach here.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Faces are written +z, -z, +x, -x, +y, then -y. Within each face the four corners go
        // round the face in order, as a quad needs.
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);

        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);

        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  1,  0,  0, light, overlay);

        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1,  0,  0, light, overlay);

        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);

        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);
    }

    /**
     * Writes one vertex: the position through pose, then the colour with alpha fixed at 255. Every
     * vertex gets the same 0.5, 0.5 pair, followed by overlay, light and the normal through norm.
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
