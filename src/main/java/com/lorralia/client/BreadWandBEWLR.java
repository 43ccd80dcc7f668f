/*
 * Draws an item model entirely in code as a tall, narrow stack of solid-colour boxes that ends in
 * two prongs, instead of loading a baked model. The render method sets up the pose, adds a slow
 * sway and bob only in hand contexts, then calls renderColorBox once per box with fixed
 * coordinates and one of the shade constants. renderColorBox turns each box into six four-vertex
 * faces, and colorVertex writes one vertex at a time to a consumer that is fetched once per frame
 * and shared by every box.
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
 * Only the overridden render method and its two helpers carry behaviour; the shade constants are
 * fixed, and no state changes between calls.
 */
public class BreadWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The only texture used for every box; each vertex is given the same 0.5, 0.5 pair alongside
     * its colour, so a box's look comes from its colour constants and not from texture layout.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Body shades: dark, mid, light, highlight
    private static final float BD_R = 0.12f, BD_G = 0.06f, BD_B = 0.1f;
    /**
     * Body shades get lighter step by step, from dark 0.12 red to highlight 0.3 red, while keeping
     * the same reddish hue.
     */
    private static final float BM_R = 0.18f, BM_G = 0.1f, BM_B = 0.14f;
    private static final float BL_R = 0.24f, BL_G = 0.14f, BL_B = 0.18f;
    private static final float BH_R = 0.3f, BH_G = 0.18f, BH_B = 0.22f;

    // Steel shades: dark, mid, light, highlight
    private static final float SD_R = 0.5f, SD_G = 0.5f, SD_B = 0.55f;
    private static final float SM_R = 0.7f, SM_G = 0.72f, SM_B = 0.78f;
    private static final float SL_R = 0.85f, SL_G = 0.88f, SL_B = 0.92f;
    /**
     * renderColorBox scales these by 255 and truncates, so 1.0 gives 255 and 0.95 gives 242
     * (242.25 cut down).
     */
    private static final float SH_R = 0.95f, SH_G = 0.97f, SH_B = 1.0f;

    public BreadWandBEWLR() {
        super(
            Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_()
        );
    }

    /**
     * The geometry is identical on every call; only ctx (via the sway), light and overlay change
     * what is emitted.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                           PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Milliseconds mod 100000, divided by 1000, gives seconds in the range 0 to under 100. For
        // example, 123456789 ms gives 56789, which gives 56.789 s. Keeping the value small keeps
        // the sine inputs small as floats.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;

        ps.m_85836_();
        // Every box is laid out around x = 0, z = 0 with y starting at 0, so this offset moves the
        // model's axis to the horizontal centre of a 0..1 space.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only the four first- and third-person hand contexts animate; every other display context
        // draws the model still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Gentle sway and bob while held
            float sway = (float)Math.sin(time * 0.9) * 2f;
            float bob  = (float)Math.sin(time * 0.6) * 0.012f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // Fetched once and reused for every box, so all boxes share one render type and texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Base block
        renderColorBox(ps, vc,
            -0.034375f, 0f, -0.034375f, 0.034375f, 0.034375f, 0.034375f,
            BH_R, BH_G, BH_B, light, overlay);

        // Lower bands
        renderColorBox(ps, vc,
            -0.043750f, 0.034375f, -0.031250f, 0.043750f, 0.050000f, 0.031250f,
            BD_R, BD_G, BD_B, light, overlay);
        // Each layer's y0 equals the y1 of the layer below (0.05 here), so the stack has no
        // vertical gaps.
        renderColorBox(ps, vc,
            -0.040625f, 0.050000f, -0.034375f, 0.040625f, 0.068750f, 0.034375f,
            BM_R, BM_G, BM_B, light, overlay);
        // Steel side studs
        renderColorBox(ps, vc,
            -0.045000f, 0.062500f, -0.015625f, -0.036250f, 0.071875f, 0.015625f,
            SH_R, SH_G, SH_B, light, overlay);
        // Mirror of the stud before it across x = 0; both poke about 0.004 past the bands so they
        // stand out.
        renderColorBox(ps, vc,
             0.036250f, 0.062500f, -0.015625f,  0.045000f, 0.071875f, 0.015625f,
            SH_R, SH_G, SH_B, light, overlay);

        // Collar
        renderColorBox(ps, vc,
            -0.037500f, 0.068750f, -0.031250f, 0.037500f, 0.093750f, 0.031250f,
            BD_R, BD_G, BD_B, light, overlay);
        // This side piece and the next are mirrored across x = 0.
        renderColorBox(ps, vc,
            -0.046875f, 0.093750f, -0.018750f, -0.034375f, 0.125000f, 0.018750f,
            BL_R, BL_G, BL_B, light, overlay);
        renderColorBox(ps, vc,
             0.034375f, 0.093750f, -0.018750f,  0.046875f, 0.125000f, 0.018750f,
            BL_R, BL_G, BL_B, light, overlay);
        // Steel band
        renderColorBox(ps, vc,
            -0.048750f, 0.125000f, -0.048750f, 0.048750f, 0.137500f, 0.048750f,
            SL_R, SL_G, SL_B, light, overlay);

        // Shaft
        renderColorBox(ps, vc,
            -0.040625f, 0.137500f, -0.037500f, 0.037500f, 0.200000f, 0.040625f,
            BM_R, BM_G, BM_B, light, overlay);

        // Side accents
        renderColorBox(ps, vc,
            -0.045000f, 0.162500f, -0.021875f, -0.034375f, 0.187500f, 0.021875f,
            BD_R, BD_G, BD_B, light, overlay);
        renderColorBox(ps, vc,
             0.034375f, 0.175000f, -0.021875f,  0.045000f, 0.200000f, 0.021875f,
            BD_R, BD_G, BD_B, light, overlay);

        // Its x and z extents are swapped against each other (x -0.04375..0.04125, z
        // -0.04125..0.04375), so the box sits slightly off-centre; several later layers do the
        // same.
        renderColorBox(ps, vc,
            -0.043750f, 0.200000f, -0.041250f, 0.041250f, 0.262500f, 0.043750f,
            BH_R, BH_G, BH_B, light, overlay);
        // Front and back accents
        renderColorBox(ps, vc,
            -0.021875f, 0.218750f, -0.046250f, 0.021875f, 0.243750f, -0.035000f,
            BD_R, BD_G, BD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.021875f, 0.231250f,  0.035000f, 0.021875f, 0.256250f,  0.046250f,
            BD_R, BD_G, BD_B, light, overlay);

        renderColorBox(ps, vc,
            -0.037500f, 0.262500f, -0.036250f, 0.036250f, 0.300000f, 0.037500f,
            BM_R, BM_G, BM_B, light, overlay);
        // Steel band
        renderColorBox(ps, vc,
            -0.042500f, 0.300000f, -0.042500f, 0.042500f, 0.312500f, 0.042500f,
            SM_R, SM_G, SM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.032500f, 0.312500f, -0.033750f, 0.033750f, 0.375000f, 0.032500f,
            BM_R, BM_G, BM_B, light, overlay);
        // A one-sided accent on -x; the matching +x accent sits higher up the stack, so the two do
        // not mirror.
        renderColorBox(ps, vc,
            -0.043750f, 0.331250f, -0.012500f, -0.030000f, 0.356250f, 0.012500f,
            BD_R, BD_G, BD_B, light, overlay);

        renderColorBox(ps, vc,
            -0.031250f, 0.375000f, -0.031250f, 0.031250f, 0.425000f, 0.031250f,
            BL_R, BL_G, BL_B, light, overlay);
        renderColorBox(ps, vc,
             0.028750f, 0.387500f, -0.012500f,  0.041250f, 0.412500f, 0.012500f,
            BD_R, BD_G, BD_B, light, overlay);
        // Steel accents
        renderColorBox(ps, vc,
            -0.034375f, 0.425000f, -0.015625f, -0.023750f, 0.450000f, 0.015625f,
            SL_R, SL_G, SL_B, light, overlay);
        // Faces +z, between the two side steel accents, which are staggered in height by 0.0125.
        renderColorBox(ps, vc,
            -0.015625f, 0.437500f,  0.023750f,  0.015625f, 0.462500f, 0.034375f,
            SM_R, SM_G, SM_B, light, overlay);
        renderColorBox(ps, vc,
             0.023750f, 0.450000f, -0.015625f,  0.034375f, 0.475000f, 0.015625f,
            SL_R, SL_G, SL_B, light, overlay);

        // Starts at 0.425, the same height as the steel accents, so they stick out of it by about
        // 0.004 on each side.
        renderColorBox(ps, vc,
            -0.028750f, 0.425000f, -0.030000f, 0.030000f, 0.487500f, 0.028750f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.027500f, 0.487500f, -0.027500f, 0.027500f, 0.550000f, 0.027500f,
            BD_R, BD_G, BD_B, light, overlay);

        // Wider (±0.0325) than the layers above and below it, so it reads as a ring.
        renderColorBox(ps, vc,
            -0.032500f, 0.550000f, -0.032500f, 0.032500f, 0.562500f, 0.032500f,
            SH_R, SH_G, SH_B, light, overlay);  // steel band
        renderColorBox(ps, vc,
            -0.025000f, 0.562500f, -0.026250f, 0.026250f, 0.625000f, 0.025000f,
            BM_R, BM_G, BM_B, light, overlay);
        renderColorBox(ps, vc,
            -0.034375f, 0.593750f, -0.009375f, -0.022500f, 0.618750f, 0.009375f,
            BD_R, BD_G, BD_B, light, overlay);

        // Upper taper
        renderColorBox(ps, vc,
            -0.022500f, 0.625000f, -0.023750f, 0.023750f, 0.687500f, 0.022500f,
            BL_R, BL_G, BL_B, light, overlay);
        renderColorBox(ps, vc,
            -0.020000f, 0.687500f, -0.020000f, 0.020000f, 0.737500f, 0.020000f,
            BD_R, BD_G, BD_B, light, overlay);
        // Top ring at 0.75; both prongs start from its upper face.
        renderColorBox(ps, vc,
            -0.026250f, 0.737500f, -0.026250f, 0.026250f, 0.750000f, 0.026250f,
            SL_R, SL_G, SL_B, light, overlay);
        // Twin prongs at the top, left prong
        renderColorBox(ps, vc,
            -0.021875f, 0.750000f, -0.009375f, -0.006250f, 0.843750f, 0.009375f,
            BM_R, BM_G, BM_B, light, overlay);
        // Each prong narrows in three steps, ending at 0.91875, the highest point of the model.
        renderColorBox(ps, vc,
            -0.018750f, 0.843750f, -0.007500f, -0.007500f, 0.893750f, 0.007500f,
            BD_R, BD_G, BD_B, light, overlay);
        renderColorBox(ps, vc,
            -0.016250f, 0.893750f, -0.006250f, -0.008750f, 0.918750f, 0.006250f,
            SH_R, SH_G, SH_B, light, overlay);
        // Right prong
        renderColorBox(ps, vc,
             0.006250f, 0.750000f, -0.009375f,  0.021875f, 0.843750f, 0.009375f,
            BM_R, BM_G, BM_B, light, overlay);
        // The right prong mirrors the left across x = 0, leaving a 0.0125-wide gap between them.
        renderColorBox(ps, vc,
             0.007500f, 0.843750f, -0.007500f,  0.018750f, 0.893750f, 0.007500f,
            BD_R, BD_G, BD_B, light, overlay);
        renderColorBox(ps, vc,
             0.008750f, 0.893750f, -0.006250f,  0.016250f, 0.918750f, 0.006250f,
            SH_R, SH_G, SH_B, light, overlay);

        ps.m_85849_();
    }

    /**
     * Needs x0 < x1, y0 < y1 and z0 < z1: each face's four corners are listed counter-clockwise as
     * seen from outside, so swapped bounds would reverse that winding while the normals stay the
     * same. Each call emits 24 vertices, six faces of four, with one shared colour.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 float r, float g, float b,
                                 int light, int overlay) {
        // Read once per box, so all 24 vertices use the pose as it stands at this call, including
        // any sway.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Truncates rather than rounds: BD_R 0.12 × 255 = 30.6 gives 30. Inputs between 0 and 1
        // stay within 0..255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);
        // +z face, normal (0, 0, 1); the blocks that follow are -z, +x, -x, +y and -y, each with
        // its own axis normal.
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb,  0, 0,1, light,overlay);
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb,  0, 0,1, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb,  0, 0,1, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb,  0, 0,1, light,overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb,  0, 0,-1, light,overlay);
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb,  0, 0,-1, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb,  0, 0,-1, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb,  0, 0,-1, light,overlay);
        // The +x face reuses the x1 corners of the ±z faces, so adjacent faces share edges
        // exactly.
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb,  1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb,  1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb,  1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb,  1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, -1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, -1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, -1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, -1, 0,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb,  0, 1,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb,  0, 1,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb,  0, 1,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb,  0, 1,0, light,overlay);
        // The -y face closes the box; boxes stacked directly on one another still draw their
        // touching top and bottom faces.
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb,  0,-1,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb,  0,-1,0, light,overlay);
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb,  0,-1,0, light,overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb,  0,-1,0, light,overlay);
    }

    /**
     * Emits one finished vertex per call by chaining, in order: position through pose, the three
     * colour channels with a fixed fourth value of 255, the constant 0.5, 0.5 pair, overlay,
     * light, and the normal through norm.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                              float x, float y, float z, int r, int g, int b,
                              float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
