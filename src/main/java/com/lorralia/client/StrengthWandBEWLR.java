/*
 * Draws a wand item in code from stacked axis-aligned coloured boxes instead of a model file. On
 * each call the render method reads the wall clock, sways the pose when the item is held in a
 * hand, and blends three animated colours. It then stacks the boxes from y = 0 up to 0.8625
 * through renderColorBox, which writes 24 vertices per box via colorVertex into the one consumer
 * fetched for WHITE_TEX. No state is kept between calls; every value is recomputed per frame.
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

public class StrengthWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The only texture bound for every box; each box's colour comes from the per-vertex values.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ════════════════════════════════════════════════════════════════════════
    //  PALETTE  — iron body, grey chain, red wraps, grey pommel, red gem
    // ════════════════════════════════════════════════════════════════════════

    // Iron body
    private static final float ID_R=0.30f, ID_G=0.28f, ID_B=0.32f;   // iron dark
    /**
     * ID and IL are never blended: ID fills the body blocks, and IL fills the side strips and the
     * upper tip steps.
     */
    private static final float IL_R=0.40f, IL_G=0.38f, IL_B=0.42f;   // iron light

    // Chain and wraps
    private static final float CD_R=0.35f, CD_G=0.33f, CD_B=0.37f;   // chain dark
    /**
     * Dark and light ends of the chain shimmer; chR/chG/chB move between them.
     */
    private static final float CL_R=0.50f, CL_G=0.48f, CL_B=0.52f;   // chain light
    private static final float WD_R=0.70f, WD_G=0.10f, WD_B=0.05f;   // wrap dark red
    /**
     * Ends of the wrap pulse that drives wrR/wrG/wrB.
     */
    private static final float WL_R=0.85f, WL_G=0.15f, WL_B=0.08f;   // wrap bright red

    // Pommel
    private static final float FD_R=0.38f, FD_G=0.36f, FD_B=0.40f;   // pommel dark
    /**
     * Fixed pommel colours, used unblended.
     */
    private static final float FL_R=0.48f, FL_G=0.46f, FL_B=0.50f;   // pommel light

    // Gem (crimson red)
    private static final float GD_R=0.65f, GD_G=0.05f, GD_B=0.05f;   // gem dark red
    /**
     * Ends of the gem pulse; its shell draws at 0.6 times the blended value.
     */
    private static final float GH_R=0.95f, GH_G=0.15f, GH_B=0.10f;   // gem bright red (highlight)

    public StrengthWandBEWLR() {
        super(net.minecraft.client.Minecraft.m_91087_().m_167982_(),
              net.minecraft.client.Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds wrapped to 0–99.999, which keeps the sine arguments small enough for
        // float precision; the animations restart every 100 seconds.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;

        ps.m_85836_();
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only the four first- and third-person hand contexts sway; every other display context
        // draws the wand still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Bob swings ±0.020 over about 10.5 s (2π/0.6), and tilt swings ±3 over about 7.85 s
            // (2π/0.8).
            float bob  = (float)Math.sin(time * 0.6) * 0.020f;
            float tilt = (float)Math.sin(time * 0.8) * 3f;
            ps.m_252781_(Axis.f_252403_.m_252977_(tilt));
            ps.m_252880_(0f, bob, 0f);
        }

        // Every box below shares this single consumer, so they all go into one buffer.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Gem — animated red pulse
        float gp = 0.5f + 0.5f * (float)Math.sin(time * 1.5);
        // gp runs 0 to 1; at gp = 0.5, gemR = 0.65 + 0.30 × 0.5 = 0.80, halfway between the dark
        // and highlight reds.
        float gemR = GD_R + (GH_R - GD_R) * gp;
        float gemG = GD_G + (GH_G - GD_G) * gp;
        float gemB = GD_B + (GH_B - GD_B) * gp;

        // Chain shimmer
        float cs = 0.5f + 0.5f * (float)Math.sin(time * 2.0);
        // Same 0–1 blend at twice the speed, so one chain cycle takes about 3.14 s.
        float chR = CD_R + (CL_R - CD_R) * cs, chG = CD_G + (CL_G - CD_G) * cs, chB = CD_B + (CL_B - CD_B) * cs;

        // Wrap pulse
        float wp = 0.5f + 0.5f * (float)Math.sin(time * 1.2);
        // Cycle of about 5.24 s; at wp = 1 the wraps reach the full 0.85/0.15/0.08 red.
        float wrR = WD_R + (WL_R - WD_R) * wp, wrG = WD_G + (WL_G - WD_G) * wp, wrB = WD_B + (WL_B - WD_B) * wp;

        // ── Lower end ─────────────────────────────────────────────────────
        renderColorBox(ps, vc, -0.0625f, 0.0f, -0.0625f,  0.0625f, 0.01875f,  0.0625f, ID_R,ID_G,ID_B, light,overlay);
        // The three end blocks are stacked edge to edge (0 → 0.01875 → 0.0625 → 0.078125), and the
        // middle one is the widest.
        renderColorBox(ps, vc, -0.06875f, 0.01875f, -0.06875f,  0.06875f, 0.0625f,  0.06875f, IL_R,IL_G,IL_B, light,overlay);
        renderColorBox(ps, vc, -0.059375f, 0.0625f, -0.059375f,  0.059375f, 0.078125f,  0.059375f, ID_R,ID_G,ID_B, light,overlay);

        // Lower chain links, each offset to a different side
        float links[][] = {
            {-0.04375f, 0.078125f, -0.04375f,  0.053125f, 0.103125f,  0.04375f},
            {-0.053125f, 0.103125f, -0.04375f,  0.04375f, 0.128125f,  0.04375f},
            {-0.04375f, 0.128125f, -0.04375f,  0.04375f, 0.153125f,  0.053125f},
            {-0.04375f, 0.153125f, -0.053125f,  0.04375f, 0.178125f,  0.04375f},
            {-0.04375f, 0.178125f, -0.04375f,  0.053125f, 0.203125f,  0.04375f},
        };
        // Each link is 0.025 tall and starts where the one before ends, so 0.078125 rises to
        // 0.203125. Each link sticks out 0.009375 on a single side, in the order +x, −x, +z, −z,
        // +x.
        for (float[] l : links)
            renderColorBox(ps, vc, l[0],l[1],l[2], l[3],l[4],l[5], chR,chG,chB, light,overlay);

        // Lower red wrap and shaft segment
        renderColorBox(ps, vc, -0.05125f, 0.203125f, -0.05125f, 0.05125f, 0.221875f, 0.05125f, wrR,wrG,wrB, light,overlay);
        // The shaft runs from the top of the lower wrap to 0.34375, where the upper links begin.
        renderColorBox(ps, vc, -0.046875f, 0.221875f, -0.046875f, 0.046875f, 0.34375f, 0.046875f, ID_R,ID_G,ID_B, light,overlay);
        // A thin IL strip on +x that stands 0.001875 proud of the shaft's half-width of 0.046875.
        renderColorBox(ps, vc,  0.0375f, 0.221875f, -0.0125f,  0.04875f, 0.34375f,  0.0125f, IL_R,IL_G,IL_B, light,overlay);

        // Upper chain links
        renderColorBox(ps, vc, -0.053125f, 0.34375f, -0.04375f, 0.04375f, 0.365625f, 0.04375f, chR,chG,chB, light,overlay);
        // The upper links are 0.021875 tall and use the offset order −x, +x, +z, −z; the wrap
        // above caps them at 0.45.
        renderColorBox(ps, vc, -0.04375f, 0.365625f, -0.04375f, 0.053125f, 0.3875f, 0.04375f, chR,chG,chB, light,overlay);
        renderColorBox(ps, vc, -0.04375f, 0.3875f, -0.04375f, 0.04375f, 0.409375f, 0.053125f, chR,chG,chB, light,overlay);
        renderColorBox(ps, vc, -0.04375f, 0.409375f, -0.053125f, 0.04375f, 0.43125f, 0.04375f, chR,chG,chB, light,overlay);
        renderColorBox(ps, vc, -0.05125f, 0.43125f, -0.05125f, 0.05125f, 0.45f, 0.05125f, wrR,wrG,wrB, light,overlay);

        // Shaft to pommel
        renderColorBox(ps, vc, -0.046875f, 0.45f, -0.046875f, 0.046875f, 0.59375f, 0.046875f, ID_R,ID_G,ID_B, light,overlay);
        // Mirrors the strip from the lower shaft segment, this time on the −x side.
        renderColorBox(ps, vc, -0.04875f, 0.45f, -0.0125f,-0.0375f, 0.59375f, 0.0125f, IL_R,IL_G,IL_B, light,overlay);

        // Pommel with four prongs on top
        renderColorBox(ps, vc, -0.06875f, 0.59375f, -0.06875f, 0.06875f, 0.6625f, 0.06875f, FD_R,FD_G,FD_B, light,overlay);
        // The second pommel tier ends at 0.70625, which is the base height of the prongs.
        renderColorBox(ps, vc, -0.065625f, 0.6625f, -0.065625f, 0.065625f, 0.70625f, 0.065625f, FL_R,FL_G,FL_B, light,overlay);
        // The four prongs sit along x, symmetric about 0 and separated by gaps of 0.00625. The
        // outer two are 0.028125 wide and the inner two are 0.025 wide.
        renderColorBox(ps, vc, -0.0625f, 0.70625f, -0.01875f, -0.034375f, 0.725f, 0.01875f, FL_R,FL_G,FL_B, light,overlay);
        renderColorBox(ps, vc, -0.028125f, 0.70625f, -0.01875f, -0.003125f, 0.725f, 0.01875f, FL_R,FL_G,FL_B, light,overlay);
        renderColorBox(ps, vc,  0.003125f, 0.70625f, -0.01875f,  0.028125f, 0.725f, 0.01875f, FL_R,FL_G,FL_B, light,overlay);
        renderColorBox(ps, vc,  0.034375f, 0.70625f, -0.01875f,  0.0625f, 0.725f, 0.01875f, FL_R,FL_G,FL_B, light,overlay);

        // Gem — glowing core + darker shell, standing out of the pommel
        renderColorBox(ps, vc, -0.075f, 0.63125f, -0.075f, 0.075f, 0.69375f, 0.075f, gemR,gemG,gemB, light,overlay);
        // The shell is narrower than the core (0.071875 vs 0.075) but taller (0.625–0.7 vs
        // 0.63125–0.69375). The core therefore shows on the sides, and the darker shell shows
        // above and below it. Both boxes extend past the pommel's half-width of 0.06875.
        renderColorBox(ps, vc, -0.071875f, 0.625f, -0.071875f, 0.071875f, 0.7f, 0.071875f,
            gemR*0.6f, gemG*0.6f, gemB*0.6f, light,overlay);

        // Tapering tip
        renderColorBox(ps, vc, -0.034375f, 0.725f, -0.034375f, 0.034375f, 0.775f, 0.034375f, ID_R,ID_G,ID_B, light,overlay);
        // The tip narrows in three steps, from 0.034375 to 0.021875 to 0.01125 half-width, ending
        // at the model's top, 0.8625.
        renderColorBox(ps, vc, -0.021875f, 0.775f, -0.021875f, 0.021875f, 0.825f, 0.021875f, IL_R,IL_G,IL_B, light,overlay);
        renderColorBox(ps, vc, -0.01125f, 0.825f, -0.01125f, 0.01125f, 0.8625f, 0.01125f, IL_R,IL_G,IL_B, light,overlay);

        ps.m_85849_();
    }

    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float r, float g, float b, int light, int overlay) {
        // Both matrices are read once per box, so all 24 vertices share the same pose.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The cast truncates, so 0.30 × 255 = 76.5 becomes 76. The palette and its blends stay
        // within 0–1, so no channel goes past 255.
        int ri=(int)(r*255), gi=(int)(g*255), bi=(int)(b*255);
        // The six faces run +z, −z, +x, −x, +y, −y, and each face's four corners go
        // counterclockwise when seen from outside along its normal. Reordering them flips the
        // winding.
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi, 0,0,1,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi,-1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi,-1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi,-1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi,-1,0,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi, 0,1,0,  light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi, 0,-1,0, light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz,
                             int light, int overlay) {
        // Alpha is always 255, so every box is fully opaque.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
          .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
