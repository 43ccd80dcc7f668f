/*
 * Draws the item from 23 single-colour axis-aligned boxes stacked along Y from 0 to 0.84375.
 * m_108829_ derives a wall-clock time, applies a fixed offset and, for the four hand contexts, a
 * time-driven rotation and vertical shift. It then computes two animated colours and passes each
 * box to renderColorBox, which writes six four-corner faces through colorVertex. Every box shares
 * one VertexConsumer and the pose in place at that moment, so all boxes move together with the
 * sway.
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
 * Renders the knight's wand item as a small sword built from coloured boxes:
 * pommel, leather-wrapped grip, crossguard with a pulsing enchant gem, and a
 * tapering blade with a flashing edge strip. Sways and bobs while held.
 */
public class KnightsWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples coordinate (0.5, 0.5) of this texture, so each face's colour comes from
     * its per-vertex r, g, b together with that one texel.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Steel colours ──
    private static final float SS_R = 0.50f, SS_G = 0.50f, SS_B = 0.55f; // steel shade
    /**
     * Components are 0–1 floats; renderColorBox truncates each after multiplying by 255, so 0.72
     * becomes 183 and 0.50 becomes 127.
     */
    private static final float SL_R = 0.72f, SL_G = 0.72f, SL_B = 0.75f; // steel light
    private static final float SH_R = 0.85f, SH_G = 0.85f, SH_B = 0.90f; // steel highlight
    private static final float LD_R = 0.40f, LD_G = 0.25f, LD_B = 0.12f; // dark brown
    private static final float LM_R = 0.55f, LM_G = 0.35f, LM_B = 0.18f; // medium brown/tan
    private static final float CG_R = 0.60f, CG_G = 0.60f, CG_B = 0.65f; // crossguard face
    private static final float BL_R = 0.80f, BL_G = 0.80f, BL_B = 0.85f; // blade lo
    private static final float BH_R = 0.95f, BH_G = 0.95f, BH_B = 1.0f; // blade hi
    // Enchant gem colours
    private static final float EL_R = 0.20f, EL_G = 0.35f, EL_B = 0.80f; // blue lo
    /**
     * EL_* and EH_* are the two ends of the gem's colour blend; the render method scales only the
     * difference EH minus EL by the pulse.
     */
    private static final float EH_R = 0.30f, EH_G = 0.50f, EH_B = 0.95f; // blue hi

    public KnightsWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * All animation is recomputed from the wall clock on each call rather than kept in fields, so
     * the motion runs at the same speed whatever the frame rate.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                              MultiBufferSource buf, int light, int overlay) {
        // Milliseconds are reduced mod 100000 before dividing, so time runs from 0 to 99.999
        // seconds and then restarts at 0. This keeps the float below 100, where it still resolves
        // single milliseconds.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        ps.m_85836_();
        // The offset is 0.5 in X and Z with none in Y, because the boxes are modelled around x = z
        // = 0 with the pommel base at y = 0.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // ── hand-held sway + bob ─────────────────────────────────────────
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four first- and third-person hand contexts animate; in every other context the
        // wand stays still apart from the gem and edge colours.
        if (inHand) {
            // Sway swings between -1.5 and 1.5 with a period of 2π/1.5 ≈ 4.19 s, and bob moves
            // ±0.008 with a period of about 6.28 s.
            float sway = (float) Math.sin(time * 1.5) * 1.5f;
            float bob  = (float) Math.sin(time * 1.0) * 0.008f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0f, bob, 0.0f);
        }

        // One consumer serves all 23 boxes, so they are emitted into the same buffer in the order
        // listed below.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── Enchant gem pulse: blue lo ↔ hi ──────────────────────────────
        float enchPulse = ((float) Math.sin(time * 2.5) + 1.0f) * 0.5f;
        float eR = EL_R + (EH_R - EL_R) * enchPulse;
        float eG = EL_G + (EH_G - EL_G) * enchPulse;
        float eB = EL_B + (EH_B - EL_B) * enchPulse;

        // ── Blade edge flash: oscillate pale blue ↔ white ────────────────
        float asProgress = ((float) Math.sin(time * 3.0) + 1.0f) * 0.5f; // 0→1→0
        float bfR = BL_R + (BH_R - BL_R) * asProgress;
        float bfG = BL_G + (BH_G - BL_G) * asProgress;
        float bfB = BL_B + (BH_B - BL_B) * asProgress;

        // ── Pommel ───────────────────────────────────────────────────────
        renderColorBox(ps, vc, -0.04375f, 0.00000f, -0.04375f,  0.04375f, 0.01875f,  0.04375f, SS_R,SS_G,SS_B, light, overlay);
        // Each box's y0 equals the previous box's y1, so the stack has no gaps and only the x/z
        // half-width changes; this middle pommel ring widens to ±0.05 from ±0.04375 below it.
        renderColorBox(ps, vc, -0.05000f, 0.01875f, -0.05000f,  0.05000f,  0.06250f,  0.05000f, SL_R,SL_G,SL_B, light, overlay);
        renderColorBox(ps, vc, -0.04500f, 0.06250f, -0.04500f,  0.04500f,  0.078125f,  0.04500f, SS_R,SS_G,SS_B, light, overlay);
        // ── Grip: alternating dark/medium leather rings ──────────────────
        renderColorBox(ps, vc, -0.0425f, 0.078125f, -0.0425f,  0.0425f, 0.115625f,  0.0425f, LD_R,LD_G,LD_B, light, overlay);
        // Dark rings have half-width 0.0425 and medium rings 0.045, each 0.0375 tall, so the
        // lighter rings stand slightly proud of the darker ones.
        renderColorBox(ps, vc, -0.045f,  0.115625f, -0.045f,   0.045f,  0.153125f,  0.045f,  LM_R,LM_G,LM_B, light, overlay);
        renderColorBox(ps, vc, -0.0425f, 0.153125f, -0.0425f,  0.0425f, 0.190625f,  0.0425f, LD_R,LD_G,LD_B, light, overlay);
        renderColorBox(ps, vc, -0.045f,  0.190625f, -0.045f,   0.045f,  0.228125f,  0.045f,  LM_R,LM_G,LM_B, light, overlay);
        renderColorBox(ps, vc, -0.0425f, 0.228125f, -0.0425f,  0.0425f, 0.265625f,  0.0425f, LD_R,LD_G,LD_B, light, overlay);
        // ── Collar below the crossguard ──────────────────────────────────
        renderColorBox(ps, vc, -0.04875f, 0.265625f, -0.04875f, 0.04875f, 0.284375f, 0.04875f, SH_R,SH_G,SH_B, light, overlay);

        // ── Crossguard: centre block, arms, end caps ─────────────────────
        renderColorBox(ps, vc, -0.040625f, 0.284375f, -0.040625f, 0.040625f, 0.334375f, 0.040625f, CG_R,CG_G,CG_B, light, overlay);
        // The arms run from the centre block's face at ±0.040625 out to ±0.1375, and they are
        // thinner in Z (±0.028125) and shorter in Y (0.29375–0.325) than the centre block.
        renderColorBox(ps, vc, -0.1375f, 0.29375f, -0.028125f, -0.040625f, 0.325f, 0.028125f, CG_R,CG_G,CG_B, light, overlay);
        renderColorBox(ps, vc,  0.040625f, 0.29375f, -0.028125f,  0.1375f, 0.325f, 0.028125f, CG_R,CG_G,CG_B, light, overlay);
        // End caps continue from ±0.1375 to ±0.15, making the whole guard 0.30 wide.
        renderColorBox(ps, vc, -0.15f,  0.29875f, -0.021875f, -0.1375f,  0.32f, 0.021875f,  SS_R,SS_G,SS_B,    light, overlay);
        renderColorBox(ps, vc,  0.1375f, 0.29875f, -0.021875f,  0.15f,   0.32f, 0.021875f,  SS_R,SS_G,SS_B,    light, overlay);
        // Enchant gem — pulsing blue
        renderColorBox(ps, vc, -0.025f, 0.296875f, -0.025f, 0.025f, 0.321875f, 0.025f, eR,eG,eB, light, overlay);

        // ── Blade: segments tapering towards the tip ─────────────────────
        renderColorBox(ps, vc, -0.034375f, 0.334375f, -0.034375f,  0.034375f, 0.43750f,  0.034375f, SL_R,SL_G,SL_B, light, overlay);
        // Half-widths step from ±0.034375 down to ±0.011250 at the tip, y 0.84375, except the BL
        // segment at y 0.625–0.675, which widens to ±0.04375.
        renderColorBox(ps, vc, -0.03000f,  0.43750f,  -0.03000f,   0.03000f,  0.55000f,  0.03000f,  SS_R,SS_G,SS_B, light, overlay);
        renderColorBox(ps, vc, -0.026250f, 0.55000f,  -0.026250f,  0.026250f, 0.62500f,  0.026250f, SL_R,SL_G,SL_B, light, overlay);
        renderColorBox(ps, vc, -0.043750f, 0.62500f,  -0.043750f,  0.043750f, 0.67500f,  0.043750f, BL_R,BL_G,BL_B, light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.67500f,  -0.034375f,  0.034375f, 0.73125f,  0.034375f, BL_R,BL_G,BL_B, light, overlay);
        renderColorBox(ps, vc, -0.021875f, 0.73125f,  -0.021875f,  0.021875f, 0.78750f,  0.021875f, SH_R,SH_G,SH_B, light, overlay);
        // The edge strip that follows spans y 0.625–0.8125, with its inner face at x = 0.034375
        // and its outer face at 0.046875, along the +X side of the upper blade.
        renderColorBox(ps, vc, -0.011250f, 0.78750f,  -0.011250f,  0.011250f, 0.84375f,  0.011250f, SH_R,SH_G,SH_B, light, overlay);
        // Flashing edge strip
        renderColorBox(ps, vc,  0.034375f, 0.62500f,  -0.009375f,  0.046875f, 0.81250f,  0.009375f,  bfR,bfG,bfB,   light, overlay);

        ps.m_85849_();
    }

    /**
     * Emits the box from (x0,y0,z0) to (x1,y1,z1) in one flat colour. Every caller passes x0<x1,
     * y0<y1 and z0<z1, which the outward normals and the winding below rely on.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b,
                                int light, int overlay) {
        // The matrices are read once per box from the stack's current entry, so a box picks up
        // whatever transform is in place when it is drawn.
        Matrix4f pose   = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();
        // Values are truncated, not rounded: 0.55·255 = 140.25 gives 140, while a component of 1.0
        // gives exactly 255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);
        // Front (+Z)
        colorVertex(vc, pose, normal, x0,y0,z1, cr,cg,cb,  0,0,1, light, overlay);
        // Each face lists its corners counter-clockwise as seen from outside along its own normal.
        // The normal is one unit axis vector shared by all four corners, so each face is lit flat.
        colorVertex(vc, pose, normal, x1,y0,z1, cr,cg,cb,  0,0,1, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z1, cr,cg,cb,  0,0,1, light, overlay);
        colorVertex(vc, pose, normal, x0,y1,z1, cr,cg,cb,  0,0,1, light, overlay);
        // Back (-Z)
        colorVertex(vc, pose, normal, x1,y0,z0, cr,cg,cb,  0,0,-1, light, overlay);
        colorVertex(vc, pose, normal, x0,y0,z0, cr,cg,cb,  0,0,-1, light, overlay);
        colorVertex(vc, pose, normal, x0,y1,z0, cr,cg,cb,  0,0,-1, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z0, cr,cg,cb,  0,0,-1, light, overlay);
        // +X
        colorVertex(vc, pose, normal, x1,y0,z1, cr,cg,cb,  1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y0,z0, cr,cg,cb,  1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z0, cr,cg,cb,  1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z1, cr,cg,cb,  1,0,0, light, overlay);
        // -X
        colorVertex(vc, pose, normal, x0,y0,z0, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x0,y0,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x0,y1,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, normal, x0,y1,z0, cr,cg,cb, -1,0,0, light, overlay);
        // +Y top
        colorVertex(vc, pose, normal, x0,y1,z1, cr,cg,cb,  0,1,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z1, cr,cg,cb,  0,1,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y1,z0, cr,cg,cb,  0,1,0, light, overlay);
        colorVertex(vc, pose, normal, x0,y1,z0, cr,cg,cb,  0,1,0, light, overlay);
        // -Y bottom
        colorVertex(vc, pose, normal, x0,y0,z0, cr,cg,cb,  0,-1,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y0,z0, cr,cg,cb,  0,-1,0, light, overlay);
        colorVertex(vc, pose, normal, x1,y0,z1, cr,cg,cb,  0,-1,0, light, overlay);
        colorVertex(vc, pose, normal, x0,y0,z1, cr,cg,cb,  0,-1,0, light, overlay);
    }

    /**
     * Writes one vertex with alpha fixed at 255 and texture coordinate (0.5, 0.5), taking pose and
     * xyz, colour, overlay, light, then normal, and closing the chain with m_5752_.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                              float x, float y, float z,
                              int r, int g, int b,
                              float nx, float ny, float nz,
                              int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(normal, nx, ny, nz)
          .m_5752_();
    }
}
