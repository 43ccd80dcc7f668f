/*
 * Draws a wand item as a stack of twenty flat-colored boxes, swaying and bobbing gently while held
 * in a hand. m_108829_ sets up the pose and fetches one vertex consumer for a white texture. It
 * then calls renderColorBox once per segment. renderColorBox turns one box and one RGB color into
 * six four-corner faces through colorVertex, which writes a single vertex. Every vertex samples
 * the same texture point, so the color comes only from the vertex tint.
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
 * A fixed-shape item renderer with no per-stack state: the output depends only on the display
 * context, the clock, light and overlay.
 */
public class NoviceWandBEWLR extends BlockEntityWithoutLevelRenderer {

    // White texture, tinted by vertex color for flat-color rendering
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Four low, brown-toned RGB triples, each component in 0..1, used for the shaft segments.
     */
    private static final float WD_R = 0.28f, WD_G = 0.16f, WD_B = 0.08f;
    private static final float WM_R = 0.38f, WM_G = 0.24f, WM_B = 0.12f;
    private static final float WL_R = 0.46f, WL_G = 0.30f, WL_B = 0.16f;
    private static final float WH_R = 0.52f, WH_G = 0.34f, WH_B = 0.18f;
    /**
     * Four brighter yellow-gold triples; GL, GM and GH mark the thin bands between the shaft
     * pieces, and GD marks the tip.
     */
    private static final float GD_R = 0.60f, GD_G = 0.45f, GD_B = 0.12f;
    private static final float GM_R = 0.82f, GM_G = 0.65f, GM_B = 0.18f;
    private static final float GL_R = 0.95f, GL_G = 0.80f, GL_B = 0.28f;
    private static final float GH_R = 1.00f, GH_G = 0.92f, GH_B = 0.50f;

    /**
     * Both constructor arguments come from the running client instance, so this must be built on
     * the client side after that instance exists.
     */
    public NoviceWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Seconds since an arbitrary origin, wrapping from 99.999 back to 0 every 100 s so the
        // float stays small; e.g. 1234567 ms gives 34567 ms, then 34.567.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        ps.m_85836_();
        // Shifts the origin to the centre of the item's unit square, since every box below is
        // built around x = z = 0.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Idle sway and bob while held in first or third person
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // The other display contexts, such as GUI or ground, skip this block and draw the wand
        // static.
        if (inHand) {
            // Sway swings ±2.5 with a period of 2π/1.1 ≈ 5.7 s, and bob moves ±0.015 on Y every
            // 2π/0.75 ≈ 8.4 s; the unequal rates keep the motion from looking like one loop.
            float sway = (float) Math.sin(time * 1.1) * 2.5f;
            float bob  = (float) Math.sin(time * 0.75) * 0.015f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // One consumer serves all twenty boxes, so every segment shares the same render type and
        // texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Wand segments, bottom to top
        renderColorBox(ps, vc, -0.04375f, 0.0f, -0.040625f, 0.040625f, 0.025f, 0.04375f, WD_R, WD_G, WD_B, light, overlay);
        // Each segment's y0 equals the previous segment's y1, so the stack is gap-free from 0 up
        // to 0.9375. Changing one height means shifting every later segment too.
        renderColorBox(ps, vc, -0.053125f, 0.025f, -0.05f, 0.05f, 0.075f, 0.053125f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.046875f, 0.075f, -0.04375f, 0.04375f, 0.10625f, 0.046875f, WD_R, WD_G, WD_B, light, overlay);
        // A band only 0.015625 tall and a little wider than its neighbours, so it reads as a metal
        // ring.
        renderColorBox(ps, vc, -0.05125f, 0.10625f, -0.05125f, 0.05125f, 0.121875f, 0.05125f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.045f, 0.121875f, -0.0425f, 0.0425f, 0.1875f, 0.045f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.04875f, 0.1875f, -0.04625f, 0.04625f, 0.25f, 0.04875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.0425f, 0.25f, -0.040625f, 0.040625f, 0.3f, 0.0425f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.0475f, 0.3f, -0.0475f, 0.0475f, 0.315625f, 0.0475f, GM_R, GM_G, GM_B, light, overlay);
        renderColorBox(ps, vc, -0.03625f, 0.315625f, -0.0375f, 0.0375f, 0.3875f, 0.03625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.040625f, 0.3875f, -0.034375f, 0.034375f, 0.425f, 0.040625f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.034375f, 0.425f, -0.034375f, 0.034375f, 0.46875f, 0.034375f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.040625f, 0.46875f, -0.040625f, 0.040625f, 0.48125f, 0.040625f, GL_R, GL_G, GL_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.48125f, -0.0325f, 0.0325f, 0.5625f, 0.03125f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03f, 0.5625f, -0.03f, 0.03f, 0.6375f, 0.03f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.6375f, -0.0275f, 0.0275f, 0.71875f, 0.02625f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02375f, 0.71875f, -0.02375f, 0.02375f, 0.78125f, 0.02375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03f, 0.78125f, -0.03f, 0.03f, 0.795f, 0.03f, GH_R, GH_G, GH_B, light, overlay);
        renderColorBox(ps, vc, -0.02f, 0.795f, -0.02f, 0.02f, 0.84375f, 0.02f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.01375f, 0.84375f, -0.01375f, 0.01375f, 0.8875f, 0.01375f, WH_R, WH_G, WH_B, light, overlay);
        // The narrowest piece at ±0.0075 caps the wand at 0.9375.
        renderColorBox(ps, vc, -0.0075f, 0.8875f, -0.0075f, 0.0075f, 0.9375f, 0.0075f, GD_R, GD_G, GD_B, light, overlay);

        // Matches the pose-stack call at the start, undoing the translation, sway and bob before
        // other items render.
        ps.m_85849_();
    }

    /**
     * Renders one flat-shaded box with a single color (vertex color × white texture).
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float r, float g, float b, int light, int overlay) {
        // The position and normal matrices are read once per box, after the caller's translation
        // and rotation, and shared by all 24 vertices.
        Matrix4f p = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // Converts 0..1 floats to 0..255 ints by truncation; e.g. 0.28 × 255 = 71.4 becomes 71,
        // and 1.00 becomes 255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Front  +Z
        colorVertex(vc, p, n, x0, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x1, y0, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x0, y1, z1, cr, cg, cb,  0,  0,  1, light, overlay);
        // Back  -Z
        colorVertex(vc, p, n, x1, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x0, y0, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, cr, cg, cb,  0,  0, -1, light, overlay);
        // Right  +X
        colorVertex(vc, p, n, x1, y0, z1, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, cr, cg, cb,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, cr, cg, cb,  1,  0,  0, light, overlay);
        // Left  -X
        colorVertex(vc, p, n, x0, y0, z0, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y0, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z1, cr, cg, cb, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, cr, cg, cb, -1,  0,  0, light, overlay);
        // Top  +Y
        colorVertex(vc, p, n, x0, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, cr, cg, cb,  0,  1,  0, light, overlay);
        // Bottom  -Y
        colorVertex(vc, p, n, x0, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z0, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x0, y0, z1, cr, cg, cb,  0, -1,  0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f p, Matrix3f n,
                             float x, float y, float z,
                             int r, int g, int b,
                             float nx, float ny, float nz, int light, int overlay) {
        // Fixed UV 0.5, 0.5 samples the middle of the white texture, so the tint alone sets the
        // color. Alpha is always opaque. The chained calls follow the element order the buffer's
        // vertex format expects, and the normal passes through the normal matrix so lighting
        // follows the sway.
        vc.m_252986_(p, x, y, z).m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
