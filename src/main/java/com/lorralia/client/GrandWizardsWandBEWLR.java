/*
 * Draws an animated wand item entirely from flat-coloured boxes. The render method turns the wall
 * clock into a time value and derives the gem pulse from it, plus a sway and bob when the wand is
 * held. It then emits the boxes bottom to top through renderColorBox, which writes 24 vertices per
 * box through colorVertex. The upper shaft sits in three nested pose frames, each tilted about its
 * own base, so every later segment, the gem and the sparks inherit all earlier tilts and the
 * in-hand motion. No state survives between calls; each frame is rebuilt from the clock alone.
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

// --------------------------------------------------------------------------
// GrandWizardsWandBEWLR
//
// Item renderer for the Grand Wizard's Wand, built from colour-tinted boxes
// on a plain white texture. Outside of the player's hands it renders the
// static bent shape. In hand it sways slowly and bobs a little.
//
// Wand shape:
//   Handle  (y 0 - 0.1225):        brown wood with a gold knot boss
//   Belly   (y 0.1225 - 0.32875):  wood with gold bands
//   Shaft   (y 0.32875 - 0.81875): three segments, each slightly tilted
//   Tip     (y 0.81875 - 0.925):   four gold prongs around a pulsing blue gem
//   Sparks:                        five gold sparks orbiting the gem
// --------------------------------------------------------------------------
public class GrandWizardsWandBEWLR extends BlockEntityWithoutLevelRenderer {
    /**
     * This one texture is bound for every box, and each face takes its colour from the per-vertex
     * tint set in colorVertex.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ---- brown wood gradient shades -----------------------------------
    private static final float WD_R = 0.28f, WD_G = 0.10f, WD_B = 0.05f; // darkest handle
    private static final float WM_R = 0.36f, WM_G = 0.14f, WM_B = 0.07f; // mid handle
    private static final float WL_R = 0.46f, WL_G = 0.19f, WL_B = 0.09f; // lighter grain
    private static final float WH_R = 0.54f, WH_G = 0.24f, WH_B = 0.12f; // highlight grain

    // ---- gold accent shades -------------------------------------------
    private static final float GD_R = 0.70f, GD_G = 0.52f, GD_B = 0.08f;
    /**
     * Gold runs from darkest (GD) to brightest (GH). GH caps the knot boss, the belly ring, the
     * shaft collars and all four prongs.
     */
    private static final float GM_R = 0.82f, GM_G = 0.65f, GM_B = 0.14f;
    private static final float GL_R = 0.93f, GL_G = 0.78f, GL_B = 0.22f;
    private static final float GH_R = 1.00f, GH_G = 0.90f, GH_B = 0.42f;

    // ---- blue gem shades ----------------------------------------------
    private static final float SD_R = 0.04f, SD_G = 0.10f, SD_B = 0.52f;
    /**
     * The gem shades are never drawn as they stand: render multiplies each one by pulse, so the
     * blue peaks at these values and dips to three quarters of them.
     */
    private static final float SM_R = 0.08f, SM_G = 0.20f, SM_B = 0.70f;
    private static final float SL_R = 0.14f, SL_G = 0.34f, SL_B = 0.88f;
    private static final float SH_R = 0.30f, SH_G = 0.54f, SH_B = 1.00f;

    /**
     * The base spark colour is scaled per spark each frame by a factor between 0.5 and 1.0.
     */
    private static final float SP_R = 1.00f, SP_G = 0.88f, SP_B = 0.30f;

    public GrandWizardsWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Opens a root frame and three nested segment frames, and closes all four at the end, so the
     * caller's pose comes back unchanged.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf,
                          int light, int overlay) {
        // Wraps every 100 seconds, so time stays in 0 to 99.999 and the float keeps enough
        // precision for the sine arguments below.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;

        // The inner term maps the sine to 0..1, so pulse runs from 0.75 to 1.0 with a period of
        // about 3.5 seconds (2π / 1.8). At a sine of -1 it gives 0.75 + 0.25 * 0 = 0.75.
        float pulse = 0.75f + 0.25f * (float)(0.5 + 0.5 * Math.sin(time * 1.8));

        // Scaling all three channels by one factor dims the gem without shifting its hue; at pulse
        // 0.75, SM becomes 0.06, 0.15, 0.525.
        float cpD_R = SD_R * pulse, cpD_G = SD_G * pulse, cpD_B = SD_B * pulse;
        float cpM_R = SM_R * pulse, cpM_G = SM_G * pulse, cpM_B = SM_B * pulse;
        float cpL_R = SL_R * pulse, cpL_G = SL_G * pulse, cpL_B = SL_B * pulse;
        float cpH_R = SH_R * pulse, cpH_G = SH_G * pulse, cpH_B = SH_B * pulse;

        ps.m_85836_();
        // Every box is centred on x = z = 0, so this shift puts the wand's axis at the centre of
        // the unit item space.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only these four hand contexts animate; every other display context gets the static pose.
        boolean inHand = (ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                       || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                       || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                       || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND);

        if (inHand) {
            // Slow, relaxed sway (2.4 deg amplitude) with an off-beat bob.
            float sway = (float) Math.sin(time * 0.85) * 2.4f;
            // The bob is ±0.014 with a period of about 10.5 s, against about 7.4 s for the sway,
            // so the two drift in and out of step instead of repeating together.
            float bob  = (float) Math.sin(time * 0.60) * 0.014f;
            // Applied inside the root frame and before any geometry, so the whole wand, sparks
            // included, sways and bobs as one piece.
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // Fetched once and shared by every box below, since all of them use the same render type
        // and texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ---- HANDLE (y 0.00 - 0.1225) — two shades for wood grain ----
        renderColorBox(ps, vc, -0.050f, 0.000f, -0.0475f, 0.0475f, 0.01875f, 0.0500f, WD_R, WD_G, WD_B, light, overlay);
        // The middle handle box is the widest, and the darker boxes either side of it give a
        // banded grain.
        renderColorBox(ps, vc, -0.05625f, 0.01875f, -0.05375f, 0.05375f, 0.06875f, 0.05625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.05125f, 0.06875f, -0.04875f, 0.04875f, 0.096875f, 0.05125f, WD_R, WD_G, WD_B, light, overlay);
        // Knot boss — chunky gold cylinder
        renderColorBox(ps, vc, -0.059375f, 0.096875f, -0.059375f, 0.059375f, 0.113750f, 0.059375f, GM_R, GM_G, GM_B, light, overlay);
        renderColorBox(ps, vc, -0.0575f, 0.113750f, -0.0575f, 0.0575f, 0.12250f, 0.0575f, GH_R, GH_G, GH_B, light, overlay);

        // ---- BELLY (y 0.1225 - 0.32875) ----
        renderColorBox(ps, vc, -0.04875f, 0.1225f, -0.04625f, 0.04625f, 0.19375f, 0.04875f, WH_R, WH_G, WH_B, light, overlay);
        // Each gold band is wider than the wood around it, so it stands proud like a ring.
        renderColorBox(ps, vc, -0.0550f, 0.19375f, -0.0550f, 0.0550f, 0.20625f, 0.0550f, GD_R, GD_G, GD_B, light, overlay);   // band
        renderColorBox(ps, vc, -0.053125f, 0.20625f, -0.053125f, 0.053125f, 0.215f, 0.053125f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.046875f, 0.2150f, -0.04500f, 0.04500f, 0.28750f, 0.046875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.050f, 0.2875f, -0.0425f, 0.0425f, 0.30625f, 0.050f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.05500f, 0.30625f, -0.05500f, 0.05500f, 0.32000f, 0.0550f, GM_R, GM_G, GM_B, light, overlay);  // heavy gold ring
        renderColorBox(ps, vc, -0.05250f, 0.32000f, -0.05250f, 0.05250f, 0.32875f, 0.05250f, GH_R, GH_G, GH_B, light, overlay);

        // ---- UPPER SHAFT --------------------------------------------------
        // Three segments, each tilted slightly from its parent around its
        // own base, so the shaft bends gently instead of running straight.

        // Main segment — top of belly through to mid-shaft.
        ps.m_85836_();
        // The same y appears on both sides of the rotation, so the 6 degree tilt pivots at the top
        // of the belly and the segment stays joined to it.
        ps.m_252880_(0, 0.32875f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(6.0f));
        ps.m_252880_(0, -0.32875f, 0);

        // The segment's first box starts exactly at the pivot height, so its base does not slide
        // when the tilt changes.
        renderColorBox(ps, vc, -0.04125f, 0.32875f, -0.04000f, 0.04000f, 0.40625f, 0.04125f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.04250f, 0.37500f, -0.03875f, 0.03875f, 0.38250f, 0.04250f, GD_R, GD_G, GD_B, light, overlay);
        renderColorBox(ps, vc, -0.03875f, 0.40625f, -0.03750f, 0.03750f, 0.46250f, 0.03875f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.04500f, 0.46250f, -0.04500f, 0.04500f, 0.475f, 0.04500f, GD_R, GD_G, GD_B, light, overlay);
        renderColorBox(ps, vc, -0.04250f, 0.475f,   -0.04250f, 0.04250f, 0.48375f, 0.04250f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.040625f, 0.48375f, -0.040625f, 0.040625f, 0.49250f, 0.040625f, GM_R, GM_G, GM_B, light, overlay);

        // Second segment starts here, tilted back and sideways.
        ps.m_85836_();
        // Pivots at 0.4925, where the main segment's last ring ends. The -5 degree tilt nets about
        // 1 degree against the parent's 6 on that axis, and the 3 degree rotation leans the
        // segment sideways.
        ps.m_252880_(0, 0.49250f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(-5.0f));
        ps.m_252781_(Axis.f_252403_.m_252977_(3.0f));
        ps.m_252880_(0, -0.49250f, 0);

        renderColorBox(ps, vc, -0.03500f, 0.49250f, -0.03500f, 0.03500f, 0.56875f, 0.03500f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03625f, 0.53750f, -0.03375f, 0.03375f, 0.54500f, 0.03625f, GD_R, GD_G, GD_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.56875f, -0.03125f, 0.03125f, 0.64375f, 0.03125f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.03750f, 0.64375f, -0.03750f, 0.03750f, 0.65625f, 0.03750f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.03500f, 0.65625f, -0.03500f, 0.03500f, 0.665f, 0.03500f, GH_R, GH_G, GH_B, light, overlay);

        // Tapered tip segment with gold collar and four prongs.
        ps.m_85836_();
        // Pivots at 0.665, the top of the second segment's collar; both tilts stack on top of the
        // two parent frames.
        ps.m_252880_(0, 0.665f, 0);
        ps.m_252781_(Axis.f_252529_.m_252977_(3.0f));
        ps.m_252781_(Axis.f_252403_.m_252977_(-2.0f));
        ps.m_252880_(0, -0.665f, 0);

        renderColorBox(ps, vc, -0.027500f, 0.66500f, -0.027500f, 0.027500f, 0.73750f, 0.027500f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02375f, 0.73750f, -0.02375f, 0.02375f, 0.78125f, 0.02375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.032500f, 0.78125f, -0.032500f, 0.032500f, 0.79500f, 0.032500f, GM_R, GM_G, GM_B, light, overlay);
        renderColorBox(ps, vc, -0.03750f, 0.79500f, -0.03750f, 0.03750f, 0.8075f, 0.03750f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.033750f, 0.80750f, -0.033750f, 0.033750f, 0.81875f, 0.033750f, GH_R, GH_G, GH_B, light, overlay);
        // Each prong is 2 × 0.00875 = 0.0175 wide and 0.05 tall. The first one spans x and z from
        // 0.02 to 0.0375, just outside the gem's base.
        float prongOff = 0.02875f;
        float prongW   = 0.00875f;
        float prongY0  = 0.81875f;
        float prongY1  = 0.86875f;
        // These four calls cover the four sign combinations of ±prongOff in x and z, putting one
        // prong at each diagonal corner.
        renderColorBox(ps, vc, prongOff-prongW, prongY0, prongOff-prongW, prongOff+prongW, prongY1, prongOff+prongW, GH_R, GH_G, GH_B, light, overlay);
        renderColorBox(ps, vc, -prongOff-prongW, prongY0, prongOff-prongW, -prongOff+prongW, prongY1, prongOff+prongW, GH_R, GH_G, GH_B, light, overlay);
        renderColorBox(ps, vc, prongOff-prongW, prongY0, -prongOff-prongW, prongOff+prongW, prongY1, -prongOff+prongW, GH_R, GH_G, GH_B, light, overlay);
        renderColorBox(ps, vc, -prongOff-prongW, prongY0, -prongOff-prongW, -prongOff+prongW, prongY1, -prongOff+prongW, GH_R, GH_G, GH_B, light, overlay);

        // ---- BLUE GEM (tip of the wand, y 0.81875 - 0.925) --------------------
        // Tapered blue gem whose brightness pulses over time.
        renderColorBox(ps, vc, -0.02375f, 0.81875f, -0.02375f, 0.02375f, 0.840625f, 0.02375f, cpD_R, cpD_G, cpD_B, light, overlay);
        // The gem widens at this second tier and then narrows to the cap, and each tier uses a
        // lighter pulsed shade than the one below.
        renderColorBox(ps, vc, -0.031250f, 0.840625f, -0.027500f, 0.027500f, 0.8625f, 0.031250f, cpM_R, cpM_G, cpM_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.8625f, -0.02375f, 0.02375f, 0.884375f, 0.02625f, cpL_R, cpL_G, cpL_B, light, overlay);
        renderColorBox(ps, vc, -0.018750f, 0.884375f, -0.017500f, 0.017500f, 0.90625f, 0.018750f, cpH_R, cpH_G, cpH_B, light, overlay);
        // Cap dome
        renderColorBox(ps, vc, -0.010000f, 0.90625f, -0.010000f, 0.010000f, 0.925f, 0.010000f, cpH_R, cpH_G, cpH_B, light, overlay);

        // ---- 5 ORBITING SPARKS --------------------------------------------
        // Five tiny flat cubes circling the gem at y=0.88125, each turned to
        // face along its orbit and with its own brightness phase.
        float orbY    = 0.88125f;
        // The orbit has radius 0.15 around the tip axis. Its angle advances 0.45 rad per second,
        // so one full revolution takes about 14 seconds.
        float orbR    = 0.150f;
        float orbitSpd = time * 0.45f;
        for (int i = 0; i < 5; i++) {
            // Spread the sparks evenly around the circle.
            float phase = orbitSpd + (float)(i * Math.PI * 2.0 / 5.0);
            float ox = (float)Math.cos(phase) * orbR;
            float oz = (float)Math.sin(phase) * orbR;
            // Small bob so each spark drifts vertically out of phase.
            float oy = orbY + (float)Math.sin(phase * 1.2 + i * 0.9) * (1f / 16f);
            // Brightness phase per spark — peaks staggered so the field
            // feels like glints flickering around the centre.
            float sparkAlpha = 0.5f + 0.5f * (float)(0.5 + 0.5 * Math.sin(time * 2.2 + i * 1.26));
            // sparkAlpha runs from 0.5 to 1.0, so SP_G ranges from 0.44 to 0.88. The 1.26 rad step
            // is close to 2π/5, which spaces the peaks around the ring.
            float sR = SP_R * sparkAlpha;
            float sG = SP_G * sparkAlpha;
            float sB = SP_B * sparkAlpha;
            // The box is 0.0125 across in x and y but only 0.005 deep in z, making a thin tile.
            float sz = 0.00625f;

            // A separate frame per spark keeps its offset and turn from carrying over, so every
            // spark starts from the tip frame.
            ps.m_85836_();
            ps.m_252880_(ox, oy, oz);
            // Turning by the orbit angle itself, in degrees, keeps the tile aligned with the orbit
            // as it travels round.
            ps.m_252781_(Axis.f_252436_.m_252977_((float)Math.toDegrees(phase)));
            renderColorBox(ps, vc, -sz, -sz, -sz*0.4f, sz, sz, sz*0.4f, sR, sG, sB, light, overlay);
            ps.m_85849_();
        }

        // These four closes run in reverse order of the opens; if one is added or removed, the
        // caller's pose is left shifted.
        ps.m_85849_(); // tip segment
        ps.m_85849_(); // second segment
        ps.m_85849_(); // main segment
        ps.m_85849_(); // root
    }

    // ---- Colour-tinted cuboid helper ----------------------------------
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b,
                                 int light, int overlay) {
        // Read afresh on each call, so each box uses whatever transforms are current at that point
        // in render.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Truncates rather than rounds: 0.28 × 255 = 71.4 becomes 71. Inputs stay within 0..1
        // here, so the results stay within 0..255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // +Z
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, 0,0,1, light,overlay);
        // Seen from outside, each face lists its corners counter-clockwise and carries its outward
        // axis normal. Arguments come as min x, min y, min z, then max x, max y, max z, not as
        // pairs.
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, 0,0,1, light,overlay);
        // -Z
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        // +X
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 1,0,0, light,overlay);
        // -X
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, -1,0,0, light,overlay);
        // +Y
        colorVertex(vc,pose,norm, x0,y1,z1, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, cr,cg,cb, 0,1,0, light,overlay);
        // -Y
        colorVertex(vc,pose,norm, x0,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
    }

    /**
     * Each vertex gets its position transformed by pose, colour with alpha 255, the fixed pair
     * 0.5, 0.5, then overlay, light and the normal transformed by norm, before the vertex is
     * closed.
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
