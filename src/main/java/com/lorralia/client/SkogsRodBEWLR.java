/*
 * Draws a wand item entirely from code as flat-colored boxes: a stacked birch handle, a zigzag
 * shaft of four sideways-offset segments, a tapering tip, and five small cubes circling the shaft.
 * The render method shifts the pose, adds a sway and bob in hand contexts, and passes each box to
 * renderColorBox, which writes six quads into one vertex consumer through colorVertex. All
 * animation comes from the wall clock, so no state is kept between frames.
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

public class SkogsRodBEWLR extends BlockEntityWithoutLevelRenderer {

    // --- Color constants (0.0-1.0 range) ---
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Birch bark (warm tan/cream)
    private static final float BD_R = 0.35f, BD_G = 0.28f, BD_B = 0.18f;  // Outline dark
    /**
     * Bark shades run from darkest outline to highlight; renderColorBox truncates each component
     * to 0-255, so BM_R 0.72 becomes 183 (183.6 truncated).
     */
    private static final float BM_R = 0.72f, BM_G = 0.65f, BM_B = 0.50f;  // Bark mid
    private static final float BL_R = 0.85f, BL_G = 0.80f, BL_B = 0.65f;  // Bark light
    private static final float BH_R = 0.92f, BH_G = 0.88f, BH_B = 0.75f;  // Bark highlight

    // Frost blue
    private static final float ID_R = 0.25f, ID_G = 0.45f, ID_B = 0.65f;  // Outline dark
    /**
     * Frost shades, same scheme; IH_B 1.00 maps to 255, the top of the range.
     */
    private static final float IM_R = 0.40f, IM_G = 0.65f, IM_B = 0.85f;  // Mid
    private static final float IL_R = 0.60f, IL_G = 0.82f, IL_B = 0.95f;  // Light
    private static final float IH_R = 0.80f, IH_G = 0.92f, IH_B = 1.00f;  // Highlight

    public SkogsRodBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                              MultiBufferSource buf, int light, int overlay) {
        // Seconds in 0 to 99.999, wrapping every 100 s; for example 123456789 ms gives 56789 %
        // 100000 = 56789, so 56.789. Every sine and orbit angle restarts at the wrap.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
        ps.m_85836_();
        // Shifting by half a block in x and z puts the model's x=0, z=0 axis at the centre of the
        // item space; every box coordinate below is relative to it.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts animate, so other views show the wand still.
        if (inHand) {
            // Sway spans -3 to 3 with a period of about 5.2 s (2π/1.2); bob spans ±0.013 block
            // with a period of about 9 s (2π/0.7).
            float sway = (float) Math.sin(time * 1.2) * 3.0f;
            float bob = (float) Math.sin(time * 0.7) * 0.013f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0f, bob, 0.0f);
        }

        // One consumer for the whole model; colorVertex uses a fixed texture coordinate on the
        // white texture, so the vertex colors alone set each shade.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ========== BIRCH WAND HANDLE ==========
        // Lower handle - darker, rougher bark
        float cx = 0.0f;
        // Handle boxes stack with each bottom equal to the previous top (0, 0.03125, 0.08125,
        // 0.10625, 0.11875), ending at 0.1625 where the shaft starts.
        renderColorBox(ps, vc, cx - 0.05f, 0.0f, -0.046875f, cx + 0.046875f, 0.03125f, 0.05f,
            BD_R, BD_G, BD_B, light, overlay);  // Dark base
        renderColorBox(ps, vc, cx - 0.05625f, 0.03125f, -0.053125f, cx + 0.053125f, 0.08125f, 0.05625f,
            BM_R, BM_G, BM_B, light, overlay);  // Mid bark
        renderColorBox(ps, vc, cx - 0.046875f, 0.08125f, -0.04375f, cx + 0.04375f, 0.10625f, 0.046875f,
            BL_R, BL_G, BL_B, light, overlay);  // Light bark

        // Upper handle - smoother, whiter bark
        renderColorBox(ps, vc, cx - 0.05125f, 0.10625f, -0.05125f, cx + 0.05125f, 0.11875f, 0.05125f,
            IL_R, IL_G, IL_B, light, overlay);  // Transition (frost)
        renderColorBox(ps, vc, cx - 0.03125f, 0.11875f, -0.034375f, cx + 0.04375f, 0.1625f, 0.034375f,
            BH_R, BH_G, BH_B, light, overlay);  // Smooth birch white

        // ========== ZIGZAG SHAFT SEGMENTS ==========
        // Each segment is offset sideways (cx in pixels, divided by 16) with a dark knot and a frost band
        cx = 1.2f;
        // With cx 1.2 px the bark spans x 0.040625 to 0.109375 (0.65/16 to 1.75/16). Offsets
        // alternate +1.2, -0.8, +1.5, -1.0 px for the zigzag, and each segment covers 0.1 block in
        // y. The frost band is slightly wider than the bark around it.
        renderColorBox(ps, vc, (cx - 0.55f) / 16f, 0.1625f, -0.03125f, (cx + 0.55f) / 16f, 0.2125f, 0.03125f,
            BM_R, BM_G, BM_B, light, overlay);
        // The knot runs from cx+0.4 to cx+0.7, poking 0.15 px past the bark edge at cx+0.55.
        // Segments with negative cx put the knot on the left instead.
        renderColorBox(ps, vc, (cx + 0.4f) / 16f, 0.175f, -0.015625f, (cx + 0.7f) / 16f, 0.2f, 0.015625f,
            BD_R, BD_G, BD_B, light, overlay);  // Knot
        renderColorBox(ps, vc, (cx - 0.6f) / 16f, 0.2125f, -0.0375f, (cx + 0.6f) / 16f, 0.221875f, 0.0375f,
            IM_R, IM_G, IM_B, light, overlay);  // Frost band
        renderColorBox(ps, vc, (cx - 0.7f) / 16f, 0.221875f, -0.03125f, (cx + 0.45f) / 16f, 0.2625f, 0.03125f,
            BL_R, BL_G, BL_B, light, overlay);

        cx = -0.8f;
        renderColorBox(ps, vc, (cx - 0.5f) / 16f, 0.2625f, -0.03f, (cx + 0.5f) / 16f, 0.3125f, 0.03f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.65f) / 16f, 0.28125f, -0.0125f, (cx - 0.35f) / 16f, 0.30625f, 0.0125f,
            BD_R, BD_G, BD_B, light, overlay);  // Knot
        renderColorBox(ps, vc, (cx - 0.55f) / 16f, 0.3125f, -0.034375f, (cx + 0.55f) / 16f, 0.321875f, 0.034375f,
            IL_R, IL_G, IL_B, light, overlay);  // Frost band
        renderColorBox(ps, vc, (cx - 0.4f) / 16f, 0.321875f, -0.02875f, (cx + 0.65f) / 16f, 0.3625f, 0.02875f,
            BH_R, BH_G, BH_B, light, overlay);

        cx = 1.5f;
        renderColorBox(ps, vc, (cx - 0.48f) / 16f, 0.3625f, -0.028125f, (cx + 0.48f) / 16f, 0.41875f, 0.028125f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc, (cx + 0.35f) / 16f, 0.375f, -0.0125f, (cx + 0.6f) / 16f, 0.4f, 0.0125f,
            BD_R, BD_G, BD_B, light, overlay);  // Knot
        renderColorBox(ps, vc, (cx - 0.52f) / 16f, 0.41875f, -0.0325f, (cx + 0.52f) / 16f, 0.428125f, 0.0325f,
            IH_R, IH_G, IH_B, light, overlay);  // Frost band
        renderColorBox(ps, vc, (cx - 0.65f) / 16f, 0.428125f, -0.0275f, (cx + 0.35f) / 16f, 0.46875f, 0.0275f,
            BL_R, BL_G, BL_B, light, overlay);

        cx = -1.0f;
        renderColorBox(ps, vc, (cx - 0.45f) / 16f, 0.46875f, -0.02625f, (cx + 0.45f) / 16f, 0.525f, 0.02625f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.6f) / 16f, 0.4875f, -0.01125f, (cx - 0.32f) / 16f, 0.5125f, 0.01125f,
            BD_R, BD_G, BD_B, light, overlay);  // Knot
        renderColorBox(ps, vc, (cx - 0.5f) / 16f, 0.525f, -0.03125f, (cx + 0.5f) / 16f, 0.534375f, 0.03125f,
            IM_R, IM_G, IM_B, light, overlay);  // Frost band
        renderColorBox(ps, vc, (cx - 0.35f) / 16f, 0.534375f, -0.025f, (cx + 0.6f) / 16f, 0.575f, 0.025f,
            BH_R, BH_G, BH_B, light, overlay);

        // ========== TAPERING TIP ==========
        cx = 0.8f;
        // The tip sits at 0.8 px. Its half-widths shrink 0.42, 0.36, 0.3, 0.22, 0.14, 0.08 px,
        // with the frost band at 0.44 standing out, and it tops out at y 0.925.
        renderColorBox(ps, vc, (cx - 0.42f) / 16f, 0.575f, -0.02375f, (cx + 0.42f) / 16f, 0.6375f, 0.02375f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.36f) / 16f, 0.6375f, -0.02125f, (cx + 0.36f) / 16f, 0.6875f, 0.02125f,
            BL_R, BL_G, BL_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.44f) / 16f, 0.6875f, -0.0275f, (cx + 0.44f) / 16f, 0.7f, 0.0275f,
            IH_R, IH_G, IH_B, light, overlay);  // Frost band
        renderColorBox(ps, vc, (cx - 0.3f) / 16f, 0.7f, -0.01875f, (cx + 0.3f) / 16f, 0.7625f, 0.01875f,
            BH_R, BH_G, BH_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.22f) / 16f, 0.7625f, -0.01375f, (cx + 0.22f) / 16f, 0.825f, 0.01375f,
            BL_R, BL_G, BL_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.14f) / 16f, 0.825f, -0.00875f, (cx + 0.14f) / 16f, 0.875f, 0.00875f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc, (cx - 0.08f) / 16f, 0.875f, -0.005f, (cx + 0.08f) / 16f, 0.925f, 0.005f,
            IL_R, IL_G, IL_B, light, overlay);  // Frosted point

        // ========== ORBITING FROST MOTES ==========
        // Per mote: center x, center y, radius (pixels), speed, phase, half size (pixels)
        float[][] orbitData = {
            {0.0f, 2.2f, 2.2f, 2.0f, 0.0f, 0.18f},
            {1.2f, 3.4f, 2.0f, 1.6f, 1.26f, 0.15f},
            {-0.8f, 5.0f, 2.4f, 2.3f, 2.51f, 0.2f},
            {1.5f, 6.8f, 1.8f, 1.8f, 3.77f, 0.16f},
            {-1.0f, 8.5f, 2.1f, 2.5f, 5.03f, 0.14f},
        };

        // Orbit x centres repeat the handle and segment offsets, and y centres sit at the frost
        // bands: 3.4 px = 0.2125, 5.0 = 0.3125, 6.8 = 0.425, 8.5 = 0.53125. Phases step about 1.26
        // rad, roughly a fifth of a turn, so the motes start spread around.
        for (float[] orb : orbitData) {
            float ocx = orb[0] / 16f;
            float ocy = orb[1] / 16f;
            float rad = orb[2] / 16f;
            float spd = orb[3];
            float pha = orb[4];
            float sz = orb[5] / 16f;
            // Each mote circles in the x-z plane around its centre while y wobbles ±0.02 at 3
            // rad/s. Trace for the first mote at time 0: angle 0, ox = 2.2/16 = 0.1375, oz 0, oy
            // 0.1375.
            float angle = time * spd + pha;
            float ox = ocx + rad * (float) Math.cos(angle);
            float oz = rad * (float) Math.sin(angle);
            float oy = ocy + 0.02f * (float) Math.sin(time * 3.0f + pha);

            // Outer mote
            renderColorBox(ps, vc, ox - sz, oy - sz, oz - sz, ox + sz, oy + sz, oz + sz,
                IL_R, IL_G, IL_B, light, overlay);

            // Bright core
            float cs = sz * 0.5f;
            // The core's half-size is half the outer one: 0.18 px becomes 0.09 px, or 0.005625
            // block.
            renderColorBox(ps, vc, ox - cs, oy - cs, oz - cs, ox + cs, oy + cs, oz + cs,
                IH_R, IH_G, IH_B, light, overlay);
        }

        // Must stay paired with the call at the start of the method; an early return placed
        // between the two would skip it.
        ps.m_85849_();
    }

    /**
     * Takes a min corner then a max corner; every caller passes x0<x1, y0<y1, z0<z1. Both matrices
     * are read once per box. Colors are truncated, so 0.35 becomes 89 (89.25).
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float r, float g, float b, int light, int overlay) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();
        int cr = (int)(r*255), cg = (int)(g*255), cb = (int)(b*255);
        // Front
        colorVertex(vc, mat, normal, x0,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, mat, normal, x1,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, mat, normal, x0,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        // Back
        colorVertex(vc, mat, normal, x1,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, mat, normal, x0,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, mat, normal, x0,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        // Right
        colorVertex(vc, mat, normal, x1,y0,z1, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y0,z0, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z0, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z1, cr,cg,cb, 1,0,0, light, overlay);
        // Left
        colorVertex(vc, mat, normal, x0,y0,z0, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x0,y0,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x0,y1,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, mat, normal, x0,y1,z0, cr,cg,cb, -1,0,0, light, overlay);
        // Top
        colorVertex(vc, mat, normal, x0,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, mat, normal, x0,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        // Bottom
        colorVertex(vc, mat, normal, x0,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, mat, normal, x1,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, mat, normal, x0,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
            float x, float y, float z, int r, int g, int b,
            float nx, float ny, float nz, int light, int overlay) {
        // Passes the position with the pose matrix, the color at full alpha 255, a fixed 0.5, 0.5
        // texture coordinate, overlay, light, and the normal with its matrix, then closes the
        // vertex with the final call.
        vc.m_252986_(m, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(n, nx, ny, nz)
          .m_5752_();
    }
}
