/*
 * Draws the wand item as a column of solid-colour boxes stacked along Y, from a stepped wooden
 * handle up through purple rings to a narrow point that ends at y = 0.95625. m_108829_ sets up the
 * pose, adds a sway and bob driven by the clock in the four hand display contexts only, takes one
 * vertex consumer, then calls renderColorBox once per segment from bottom to top. renderColorBox
 * reads the current pose matrices and emits six four-vertex faces through colorVertex, which
 * writes each vertex with a flat colour and a fixed texture coordinate. No state is kept between
 * calls, and the animation depends only on the wall clock.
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
 * Custom item renderer for the Adept Wand.
 * Built from stacked colored boxes along Y, handle at the bottom and tip at the top.
 * When held, it sways and bobs slightly.
 */
public class AdeptWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The one texture used for the whole wand; colorVertex only ever samples it at the point (0.5,
     * 0.5).
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Wood shades: dark → mid → light → highlight
    private static final float WD_R = 0.10f, WD_G = 0.08f, WD_B = 0.07f; // dark
    private static final float WM_R = 0.16f, WM_G = 0.13f, WM_B = 0.11f; // mid
    private static final float WL_R = 0.22f, WL_G = 0.18f, WL_B = 0.15f; // light
    private static final float WH_R = 0.28f, WH_G = 0.24f, WH_B = 0.20f; // highlight

    // Purple accent colors
    private static final float AD_R = 0.40f, AD_G = 0.12f, AD_B = 0.50f; // dark purple
    /**
     * Purple components are fractions in 0–1 like the wood shades. AD is used only for the point,
     * and AH only for the two thin bright rings.
     */
    private static final float AM_R = 0.60f, AM_G = 0.20f, AM_B = 0.72f; // mid purple
    private static final float AL_R = 0.75f, AL_G = 0.35f, AL_B = 0.85f; // light purple
    private static final float AH_R = 0.88f, AH_G = 0.50f, AH_B = 0.95f; // bright highlight

    public AdeptWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                              PoseStack poseStack, MultiBufferSource bufferSource,
                              int light, int overlay) {
        // Milliseconds modulo 100000 give t in seconds from 0 up to 99.999, e.g. 123456789 ms
        // becomes 56789 and t = 56.789. Every wand drawn in the same millisecond gets the same t,
        // so held wands sway in step.
        long ms = System.currentTimeMillis() % 100000L;
        float t = ms / 1000f;

        poseStack.m_85836_();
        // Boxes are built around x = z = 0. This offset of 0.5 on X and Z moves that axis to the
        // middle of the unit space, while Y stays at 0 so the handle starts at the bottom. The
        // sway is applied after it, so the wand turns about its own base.
        poseStack.m_252880_(0.5f, 0.0f, 0.5f);

        // Only the first- and third-person hand contexts animate; the GUI, ground and any other
        // display context draw the wand still.
        boolean inHand = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // The sway amplitude is 2.2 in whatever angle unit m_252977_ takes, with a period of
            // 2π ≈ 6.28 s; at t ≈ 1.571 it peaks at 2.2.
            float swayAngle = (float) Math.sin(t * 1.0) * 2.2f;
            // The bob moves at most ±0.013 along Y, with a period of 2π / 0.7 ≈ 8.98 s, so sway
            // and bob drift in and out of phase.
            float bobAmount = (float) Math.sin(t * 0.7) * 0.013f;
            // The rotation comes before the bob offset, so the bob moves along the rotated Y axis.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(swayAngle));
            poseStack.m_252880_(0, bobAmount, 0);
        }

        // A single consumer from one render type serves all boxes, so every segment shares
        // WHITE_TEX and only the vertex colour tells them apart.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Handle: stepped taper y=[0, 0.1]
        renderColorBox(poseStack, vc, -0.0625f, 0.000f, -0.059375f,  0.059375f, 0.015625f, 0.0625f, WD_R, WD_G, WD_B, light, overlay);
        // Each box's lower y equals the previous box's upper y (0.015625 here), so segments stack
        // with no gaps or overlaps. Moving one boundary means changing both neighbouring boxes.
        renderColorBox(poseStack, vc, -0.06875f, 0.015625f, -0.065625f,  0.065625f, 0.043750f, 0.06875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(poseStack, vc, -0.05625f, 0.043750f, -0.053125f,  0.053125f, 0.068750f, 0.05625f, WD_R, WD_G, WD_B, light, overlay);
        // Arguments run x0, y0, z0, x1, y1, z1. This box is square at ±0.040625, but several
        // others are not centred. In the first handle box, x runs from -0.0625 to 0.059375 while z
        // runs from -0.059375 to 0.0625.
        renderColorBox(poseStack, vc, -0.040625f, 0.068750f, -0.040625f,  0.040625f, 0.100000f, 0.040625f, WL_R, WL_G, WL_B, light, overlay);

        // Belt: light purple, wider (y=[0.10, 0.114])
        renderColorBox(poseStack, vc, -0.046875f, 0.100000f, -0.046875f,  0.046875f, 0.113750f, 0.046875f, AL_R, AL_G, AL_B, light, overlay);

        // Stem (y=[0.114, 0.150])
        renderColorBox(poseStack, vc, -0.04875f, 0.113750f, -0.04625f,  0.04625f, 0.150000f, 0.04875f, WH_R, WH_G, WH_B, light, overlay);

        // Lower club: stepped segments (y=[0.150, 0.294])
        renderColorBox(poseStack, vc, -0.03625f, 0.150000f, -0.03625f,  0.03625f, 0.168750f, 0.03625f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vc, -0.0475f, 0.168750f, -0.045f,  0.045f, 0.206250f, 0.0475f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(poseStack, vc, -0.035f, 0.206250f, -0.035f,  0.035f, 0.225000f, 0.035f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vc, -0.04625f, 0.225000f, -0.04375f,  0.04375f, 0.262500f, 0.04625f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(poseStack, vc, -0.040625f, 0.262500f, -0.03875f,  0.03875f, 0.293750f, 0.040625f, WL_R, WL_G, WL_B, light, overlay);
        // Accent ring
        renderColorBox(poseStack, vc, -0.045f, 0.293750f, -0.045f,  0.045f, 0.306250f, 0.045f, AM_R, AM_G, AM_B, light, overlay);

        // Upper club: stepped segments (y=[0.306, 0.619])
        renderColorBox(poseStack, vc, -0.0425f, 0.306250f, -0.0425f,  0.0425f, 0.315625f, 0.0425f, AH_R, AH_G, AH_B, light, overlay);
        renderColorBox(poseStack, vc, -0.034375f, 0.315625f, -0.035625f,  0.035625f, 0.362500f, 0.034375f, WM_R, WM_G, WM_B, light, overlay);
        // This segment is lopsided: x runs from -0.0425 to 0.03625 while z runs from -0.0325 to
        // 0.0425.
        renderColorBox(poseStack, vc, -0.0425f, 0.362500f, -0.0325f,  0.03625f, 0.406250f, 0.0425f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vc, -0.03f, 0.406250f, -0.03125f,  0.03125f, 0.450000f, 0.03f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vc, -0.0375f, 0.450000f, -0.0375f,  0.0375f, 0.462500f, 0.0375f, AL_R, AL_G, AL_B, light, overlay);
        renderColorBox(poseStack, vc, -0.02875f, 0.462500f, -0.03f,  0.03f, 0.518750f, 0.02875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(poseStack, vc, -0.034375f, 0.518750f, -0.0275f,  0.0275f, 0.550000f, 0.034375f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vc, -0.0275f, 0.550000f, -0.0275f,  0.0275f, 0.593750f, 0.0275f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vc, -0.025f, 0.593750f, -0.0325f,  0.0325f, 0.618750f, 0.025f, WM_R, WM_G, WM_B, light, overlay);
        // Cap y=[0.619, 0.750]
        renderColorBox(poseStack, vc, -0.0325f, 0.618750f, -0.0325f,  0.0325f, 0.630000f, 0.0325f, AM_R, AM_G, AM_B, light, overlay);
        renderColorBox(poseStack, vc, -0.02375f, 0.630000f, -0.025f,  0.025f, 0.687500f, 0.02375f, WD_R, WD_G, WD_B, light, overlay);
        // Cap taper
        renderColorBox(poseStack, vc, -0.02125f, 0.687500f, -0.02125f,  0.02125f, 0.750000f, 0.02125f, WM_R, WM_G, WM_B, light, overlay);

        // ── TIP (y=[0.750, 0.956]) ───────────────────────────────────────────
        renderColorBox(poseStack, vc, -0.01875f, 0.750000f, -0.01875f,  0.01875f, 0.800000f, 0.01875f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vc, -0.025f, 0.800000f, -0.025f,  0.025f, 0.811250f, 0.025f, AM_R, AM_G, AM_B, light, overlay);
        renderColorBox(poseStack, vc, -0.0275f, 0.811250f, -0.0275f,  0.0275f, 0.821875f, 0.0275f, AH_R, AH_G, AH_B, light, overlay);
        renderColorBox(poseStack, vc, -0.01625f, 0.821875f, -0.0175f,  0.0175f, 0.868750f, 0.01625f, WH_R, WH_G, WH_B, light, overlay);
        // The point above tops out at 0.95625, the highest y of any box and just under the unit
        // height of 1.
        renderColorBox(poseStack, vc, -0.01125f, 0.868750f, -0.01125f,  0.01125f, 0.912500f, 0.01125f, WL_R, WL_G, WL_B, light, overlay);
        // Point
        renderColorBox(poseStack, vc, -0.005625f, 0.912500f, -0.005625f,  0.005625f, 0.956250f, 0.005625f, AD_R, AD_G, AD_B, light, overlay);

        poseStack.m_85849_();
    }

    // ── Renderer helpers ──────────────────────────────────────────────────
    private void renderColorBox(PoseStack poseStack, VertexConsumer vc,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float fr, float fg, float fb, int light, int overlay) {
        // The pose and normal matrices are read once per box, so every transform applied to
        // poseStack before the call (centring, sway, bob) reaches all 24 vertices.
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        // Channels are truncated, not rounded: WD_R is 0.10 × 255 = 25.5, which becomes 25, and
        // AM_R 0.60 gives 153. Inputs outside 0–1 would fall outside 0–255.
        int ir = (int)(fr * 255), ig = (int)(fg * 255), ib = (int)(fb * 255);
        // Six faces of four vertices follow, in the order +Z, -Z, +X, -X, +Y, -Y. Each face has a
        // constant outward normal, and its corners are listed counter-clockwise as seen from
        // outside the box.
        colorVertex(vc, m, n, x0, y0, z1, ir, ig, ib,  0, 0, 1, light, overlay);
        colorVertex(vc, m, n, x1, y0, z1, ir, ig, ib,  0, 0, 1, light, overlay);
        colorVertex(vc, m, n, x1, y1, z1, ir, ig, ib,  0, 0, 1, light, overlay);
        colorVertex(vc, m, n, x0, y1, z1, ir, ig, ib,  0, 0, 1, light, overlay);
        colorVertex(vc, m, n, x1, y0, z0, ir, ig, ib,  0, 0,-1, light, overlay);
        colorVertex(vc, m, n, x0, y0, z0, ir, ig, ib,  0, 0,-1, light, overlay);
        colorVertex(vc, m, n, x0, y1, z0, ir, ig, ib,  0, 0,-1, light, overlay);
        colorVertex(vc, m, n, x1, y1, z0, ir, ig, ib,  0, 0,-1, light, overlay);
        colorVertex(vc, m, n, x1, y0, z1, ir, ig, ib,  1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x1, y0, z0, ir, ig, ib,  1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x1, y1, z0, ir, ig, ib,  1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x1, y1, z1, ir, ig, ib,  1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x0, y0, z0, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x0, y0, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x0, y1, z1, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x0, y1, z0, ir, ig, ib, -1, 0, 0, light, overlay);
        colorVertex(vc, m, n, x0, y1, z1, ir, ig, ib,  0, 1, 0, light, overlay);
        colorVertex(vc, m, n, x1, y1, z1, ir, ig, ib,  0, 1, 0, light, overlay);
        colorVertex(vc, m, n, x1, y1, z0, ir, ig, ib,  0, 1, 0, light, overlay);
        colorVertex(vc, m, n, x0, y1, z0, ir, ig, ib,  0, 1, 0, light, overlay);
        colorVertex(vc, m, n, x0, y0, z0, ir, ig, ib,  0,-1, 0, light, overlay);
        colorVertex(vc, m, n, x1, y0, z0, ir, ig, ib,  0,-1, 0, light, overlay);
        colorVertex(vc, m, n, x1, y0, z1, ir, ig, ib,  0,-1, 0, light, overlay);
        colorVertex(vc, m, n, x0, y0, z1, ir, ig, ib,  0,-1, 0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                              float x, float y, float z, int r, int g, int b,
                              float nx, float ny, float nz, int light, int overlay) {
        // Every vertex samples the texture at (0.5, 0.5) with alpha 255, so the r, g, b values set
        // the shade. The normal goes through n so that lighting follows the same pose as the
        // position.
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
                .m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
