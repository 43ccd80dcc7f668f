/*
 * Draws the Master Wand item from solid-coloured cuboids at render time rather than from a baked
 * model. The render method builds the wand from bottom to top: straight hilt and lower-shaft boxes
 * first, then five bent sections, each nested inside the previous one's pose so the small
 * rotations add up toward the tip. Every box goes through renderColorBox, which emits four
 * vertices per face through colorVertex. All vertices sample one spot of a white texture, so the
 * vertex colour alone sets the shade. When the wand is held in either hand, in first or third
 * person, a time-based sway and bob is applied to the whole wand before any box is drawn.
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
 * BlockEntityWithoutLevelRenderer for the Master Wand.
 *
 * Solid-color cuboids only.
 * Animation: gentle idle sway while held in hand.
 *
 * Wand geometry (whole wand):
 *   Y +0.000 → +0.875
 */
public class MasterWandBEWLR extends BlockEntityWithoutLevelRenderer {

    // White base texture; the visible colour comes from the vertex colours
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Both superclass arguments are fetched through the Minecraft client class during
     * construction, so this renderer can only be created where that client is available.
     */
    public MasterWandBEWLR() {
        super(
            Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_()
        );
    }

    // ── Palette ──────────────────────────────────────────────────────────────
    // Wood tones
    private static final float WD_R=0.28f,WD_G=0.18f,WD_B=0.10f; // dark
    /**
     * Components are fractions from 0 to 1; renderColorBox scales them to 0–255 with truncation,
     * so the mid wood tone becomes (96, 63, 35).
     */
    private static final float WM_R=0.38f,WM_G=0.25f,WM_B=0.14f; // mid
    private static final float WL_R=0.48f,WL_G=0.32f,WL_B=0.18f; // light
    private static final float WH_R=0.55f,WH_G=0.38f,WH_B=0.22f; // lightest
    // Green accent tones
    private static final float AD_R=0.30f,AD_G=0.55f,AD_B=0.15f; // dark
    private static final float AM_R=0.40f,AM_G=0.70f,AM_B=0.20f; // mid
    private static final float AL_R=0.55f,AL_G=0.85f,AL_B=0.25f; // light
    private static final float AH_R=0.65f,AH_G=0.95f,AH_B=0.35f; // lightest

    /**
     * Every box is drawn in the current pose, so the order of pose changes and boxes below sets
     * the shape; the six pose levels opened here are all closed at the end.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf,
                          int light, int overlay) {
        // The modulo keeps the seconds value between 0 and just under 100, so float precision
        // stays good. For example, 123456789 ms gives 56789, which is 56.789 s; the phase jumps
        // once every 100 s when the remainder wraps.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;

        ps.m_85836_();
        ps.m_252880_(0.5f, 0f, 0.5f); // centre on item origin

        // Only the four hand contexts animate; GUI, ground, fixed and any other context draw the
        // wand still and upright.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // The sway swings by ±2.5 with a period of 2π/1.3 ≈ 4.8 s, and the bob moves ±0.015
            // with a period of about 7 s; the two periods differ, so the motion does not repeat
            // every cycle.
            float sway = (float)Math.sin(time * 1.3) * 2.5f;
            float bob  = (float)Math.sin(time * 0.9) * 0.015f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // One consumer from a single render type serves every box, so all faces share the white
        // texture and differ only by vertex colour.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── HILT ───────────────────────────────────────────────────────────
        // hiltBot (dark base)
        renderColorBox(ps, vc,
            -0.045f, 0f,             -0.0425f,  0.0425f, 0.025f,  0.045f,
            WD_R,WD_G,WD_B, light, overlay);
        // hiltCore (mid)
        renderColorBox(ps, vc,
            -0.055f,  0.025f,         -0.05125f, 0.05125f,0.075f,  0.055f,
            WM_R,WM_G,WM_B, light, overlay);
        // hiltNeck (dark)
        renderColorBox(ps, vc,
            -0.04875f,0.075f,         -0.04625f, 0.04625f,0.10f,   0.04875f,
            WD_R,WD_G,WD_B, light, overlay);
        // hiltGuard (green band)
        renderColorBox(ps, vc,
            -0.05375f,0.10f,          -0.05375f, 0.05375f,0.115625f,0.05375f,
            AL_R,AL_G,AL_B, light, overlay);

        // ── LOWER SHAFT ────────────────────────────────────────────────────
        // grip lower (lightest)
        renderColorBox(ps, vc,
            -0.04625f,0.115625f,      -0.04375f, 0.04375f,0.175f,  0.04625f,
            WH_R,WH_G,WH_B, light, overlay);
        // grip upper (mid)
        renderColorBox(ps, vc,
            -0.05f,   0.175f,         -0.0475f,  0.0475f, 0.23125f,0.05f,
            WM_R,WM_G,WM_B, light, overlay);
        // upper shaft (light)
        renderColorBox(ps, vc,
            -0.04375f,0.23125f,       -0.04125f, 0.04125f,0.28125f,0.04375f,
            WL_R,WL_G,WL_B, light, overlay);
        // green band
        renderColorBox(ps, vc,
            -0.04875f,0.28125f,       -0.04875f, 0.04875f,0.296875f,0.04875f,
            AM_R,AM_G,AM_B, light, overlay);

        // ── BENT SEGMENTS ──────────────────────────────────────────────────
        // Each segment is rotated about its base; the poses stay pushed,
        // so the bends accumulate toward the tip.

        // segment 1 (pivot Y=0.300)
        ps.m_85836_();
        // Translating up to the pivot, rotating, then translating back makes the rotation turn
        // about the point at Y=0.300 on the wand axis instead of the item origin, so the segment's
        // base stays attached to the shaft.
        ps.m_252880_(0f, 0.300f, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(9f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-5f));
        ps.m_252880_(0f, -0.300f, 0f);

        // This box starts at 0.296875, just below the 0.300 pivot, so its lowest 0.003125 tilts
        // slightly under the band it sits on.
        renderColorBox(ps, vc,
            -0.0375f, 0.296875f,-0.0375f,  0.0375f, 0.34375f,  0.0375f,
            WM_R,WM_G,WM_B, light, overlay);
        // This ring is offset from the axis: x runs from -0.0425 to 0.035 and z from -0.035 to
        // 0.0425, so it bulges toward -x and +z.
        renderColorBox(ps, vc,
            -0.0425f, 0.34375f, -0.035f,   0.035f,  0.36875f,  0.0425f,
            WD_R,WD_G,WD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.035f,  0.36875f, -0.035f,   0.035f,  0.40f,     0.035f,
            WL_R,WL_G,WL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.04125f,0.40f,        -0.04125f, 0.04125f,0.4125f, 0.04125f,
            AL_R,AL_G,AL_B, light, overlay);

        // segment 2 (pivot Y=0.4125)
        ps.m_85836_();
        // Segment 1's pose is still active, so this rotation composes with it; Y=0.4125 is the top
        // of segment 1's green band, and the joint therefore follows the already-bent frame.
        ps.m_252880_(0f, 0.4125f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-8f));
        ps.m_252781_(Axis.f_252403_.m_252977_(-4f));
        ps.m_252880_(0f, -0.4125f, 0f);

        renderColorBox(ps, vc,
            -0.03375f,0.4125f,  -0.03375f, 0.03375f,0.45f,     0.03375f,
            WM_R,WM_G,WM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.03875f,0.45f,    -0.03125f, 0.03125f,0.475f,    0.03875f,
            WD_R,WD_G,WD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.03125f,0.475f,   -0.03125f, 0.03125f,0.50f,     0.03125f,
            WL_R,WL_G,WL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.0375f, 0.50f,    -0.0375f,  0.0375f, 0.5125f,   0.0375f,
            AM_R,AM_G,AM_B, light, overlay);

        // segment 3 (pivot Y=0.5125)
        ps.m_85836_();
        // The pivot is again the top of the previous segment's last band (0.59375–0.605 ends at
        // 0.605 next; here 0.5125 closes segment 2), which keeps each joint seamless.
        ps.m_252880_(0f, 0.5125f, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-7f));
        ps.m_252781_(Axis.f_252529_.m_252977_(10f));
        ps.m_252880_(0f, -0.5125f, 0f);

        renderColorBox(ps, vc,
            -0.02875f,0.5125f,  -0.02875f, 0.02875f,0.54375f,  0.02875f,
            WM_R,WM_G,WM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.03375f,0.54375f, -0.02625f, 0.02625f,0.5625f,   0.03375f,
            WD_R,WD_G,WD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.02625f,0.5625f,  -0.02625f, 0.02625f,0.59375f,  0.02625f,
            WL_R,WL_G,WL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.0325f, 0.59375f, -0.0325f,  0.0325f, 0.605f,    0.0325f,
            AL_R,AL_G,AL_B, light, overlay);

        // segment 4 (pivot Y=0.605)
        ps.m_85836_();
        // Segment 4 has only three boxes, and its darkest box sits at the base instead of the
        // middle.
        ps.m_252880_(0f, 0.605f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(6f));
        ps.m_252781_(Axis.f_252403_.m_252977_(5f));
        ps.m_252880_(0f, -0.605f, 0f);

        renderColorBox(ps, vc,
            -0.0225f, 0.605f,   -0.0225f,  0.0225f, 0.64375f,  0.0225f,
            WD_R,WD_G,WD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.02f,   0.64375f, -0.02f,    0.02f,   0.68125f,  0.02f,
            WM_R,WM_G,WM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.02625f,0.68125f, -0.02625f, 0.02625f,0.6925f,   0.02625f,
            AM_R,AM_G,AM_B, light, overlay);

        // ── TIP (pivot Y=0.6925) ───────────────────────────────────────────
        ps.m_85836_();
        // The tip's six boxes taper in half-width from 0.01625 to 0.00375 and inherit all four
        // earlier bends plus their own.
        ps.m_252880_(0f, 0.6925f, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-3f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-4f));
        ps.m_252880_(0f, -0.6925f, 0f);

        renderColorBox(ps, vc,
            -0.01625f,0.6925f,  -0.01625f, 0.01625f,0.725f,    0.01625f,
            WD_R,WD_G,WD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.01375f,0.725f,   -0.01375f, 0.01375f,0.75625f,  0.01375f,
            WL_R,WL_G,WL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.02f,   0.75625f, -0.02f,    0.02f,   0.76875f,  0.02f,
            AH_R,AH_G,AH_B, light, overlay);
        renderColorBox(ps, vc,
            -0.01125f,0.76875f, -0.01125f, 0.01125f,0.80625f,  0.01125f,
            WL_R,WL_G,WL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.0075f, 0.80625f, -0.0075f,  0.0075f, 0.84375f,  0.0075f,
            WH_R,WH_G,WH_B, light, overlay);
        // Its top at 0.875 is the wand's full height; raising or lowering the tip changes that
        // total.
        renderColorBox(ps, vc,
            -0.00375f,0.84375f, -0.00375f, 0.00375f,0.875f,    0.00375f,
            AD_R,AD_G,AD_B, light, overlay);

        // Each pop closes one of the six levels opened in this method: the outer one plus one per
        // bent section. Removing one would leave the caller's pose stack altered.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
    }

    // ── Vertex helpers ────────────────────────────────────────────────────────

    /** Solid-colour cuboid with per-face normals */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r,  float g,  float b,
                                int light, int overlay) {
        // Both matrices are read once per box, so they capture every transform applied before this
        // call.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The cast truncates rather than rounds; for example, 0.18 × 255 = 45.9 becomes 45.
        int cr=(int)(r*255), cg=(int)(g*255), cb=(int)(b*255);
        // +Z
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb, 0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb, 0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb, 0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb, 0,0,1,light,overlay);
        // -Z
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb, 0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb, 0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb, 0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb, 0,0,-1,light,overlay);
        // +X
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb, 1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb, 1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb, 1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb, 1,0,0,light,overlay);
        // -X
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb,-1,0,0,light,overlay);
        // +Y
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb,0,1,0,light,overlay);
        // -Y
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb,0,-1,0,light,overlay);
    }

    /**
     * Colour is written fully opaque with alpha 255, and the same light and overlay values reach
     * every vertex unchanged.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz,
                             int light, int overlay) {
        // The position and normal are transformed by the given pose and normal matrices. The call
        // order of position, colour, UV, overlay, light, normal and end should be kept as written.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)   // centre of WHITE_TEX – colour comes from vertex
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }

}
