/*
 * Draws a wand as an item model by sending coloured boxes straight into one vertex buffer, with no
 * model file. The render method sets up a pose and adds a slow sway and bob in hand views. It then
 * draws the base and handle boxes unbent and opens one nested pose push per shaft segment, so each
 * segment inherits every earlier bend; all pushes are popped at the end. renderColorBox turns each
 * box into 24 vertices through colorVertex, reading the current pose matrices when it is called,
 * so a box must be drawn after the transforms meant for it. Only the static colour and texture
 * constants are shared between calls.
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
 * Grandmaster Wand item renderer: a stack of solid-colour boxes in white and gold tones,
 * with each upper segment bent a little further than the one below it.
 */
public class GrandmasterWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The one texture behind every box; each box's visible colour comes from the RGB values
     * written per vertex.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * White-tone triples: red rises 0.78, 0.85, 0.90, 0.95 down these four rows, with green and
     * blue a little lower on each row.
     */
    private static final float WD_R=0.78f,WD_G=0.76f,WD_B=0.74f;
    private static final float WM_R=0.85f,WM_G=0.83f,WM_B=0.80f;
    private static final float WL_R=0.90f,WL_G=0.88f,WL_B=0.86f;
    private static final float WH_R=0.95f,WH_G=0.93f,WH_B=0.90f;
    /**
     * Gold-tone triples: red rises 0.70 to 1.00 down these four rows, with blue kept well below
     * red and green.
     */
    private static final float AD_R=0.70f,AD_G=0.55f,AD_B=0.18f;
    private static final float AM_R=0.82f,AM_G=0.68f,AM_B=0.25f;
    private static final float AL_R=0.92f,AL_G=0.78f,AL_B=0.32f;
    private static final float AH_R=1.00f,AH_G=0.90f,AH_B=0.45f;

    /**
     * Both superclass arguments come from the value Minecraft.m_91087_() returns, so that call
     * must succeed before this renderer can be built.
     */
    public GrandmasterWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    /**
     * Every box is defined in its own local units around x = z = 0 and placed through the pose
     * stack, so moving a part means changing its coordinates or the transform above it.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Seconds wrapping every 100 s, for example 123456 ms gives 23456 ms and 23.456 s, which
        // keeps the float small enough for smooth sine input.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
        ps.m_85836_();
        // Moves the origin to the middle of the unit cell so the boxes, built around x = z = 0,
        // sit centred.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Wand motion in hand
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts animate; the GUI, ground and other contexts get a still
        // wand. At t = 1 s, sway is sin(1.5) * 1.5 ≈ 1.50 and bob is sin(1) * 0.010 ≈ 0.0084; sway
        // repeats about every 4.19 s and bob about every 6.28 s.
        if (inHand) {
            float sway = (float) Math.sin(time * 1.5) * 1.5f;
            float bob  = (float) Math.sin(time * 1.0) * 0.010f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0f, bob, 0.0f);
        }

        // A single consumer is fetched once and reused for every box, so every box shares one
        // render type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ══ WAND BASE ══

        // Base block
        renderColorBox(ps, vc, -0.045f, 0.00f, -0.0425f, 0.0425f, 0.025f, 0.045f, WD_R, WD_G, WD_B, light, overlay);

        // Wider base ring
        renderColorBox(ps, vc, -0.055f, 0.025f, -0.0525f, 0.0525f, 0.078125f, 0.055f, WM_R, WM_G, WM_B, light, overlay);

        // ══ WAND HANDLE ══

        // Handle lower section
        renderColorBox(ps, vc, -0.04875f, 0.078125f, -0.04625f, 0.04625f, 0.10625f, 0.04875f, WD_R, WD_G, WD_B, light, overlay);

        // Gold ring
        renderColorBox(ps, vc, -0.05375f, 0.10625f, -0.05375f, 0.05375f, 0.121875f, 0.05375f, AL_R, AL_G, AL_B, light, overlay);

        // Handle grip
        renderColorBox(ps, vc, -0.04625f, 0.121875f, -0.04375f, 0.04375f, 0.19375f, 0.04625f, WH_R, WH_G, WH_B, light, overlay);

        // Handle upper section
        renderColorBox(ps, vc, -0.05125f, 0.19375f, -0.04875f, 0.04875f, 0.25625f, 0.05125f, WM_R, WM_G, WM_B, light, overlay);

        // Gold collar
        renderColorBox(ps, vc, -0.05f, 0.25625f, -0.05f, 0.05f, 0.271875f, 0.05f, AM_R, AM_G, AM_B, light, overlay);

        // ══ WAND SHAFT ══
        // Each segment pivots at its own base; the pose pushes stay nested,
        // so every bend adds to the ones below it.

        float tipH = 0.2875f; // Pivot height of the first bent segment

        // Segment 1
        ps.m_85836_();
        // Translating up, rotating, then translating back turns the segment about the point (0,
        // tipH, 0) instead of the origin, so it bends at that height rather than swinging from the
        // wand's foot.
        ps.m_252880_(0.0f, tipH, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-7f));
        ps.m_252880_(0.0f, -tipH, 0.0f);

        // Each box's top y equals the next box's bottom y, so the segment stacks with no gaps. The
        // last box, 0.38 high, is where segment 2 pivots.
        renderColorBox(ps, vc, -0.0375f, 0.271875f, -0.0375f, 0.0375f, 0.31875f, 0.0375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.04125f, 0.31875f, -0.035f, 0.035f, 0.34375f, 0.04125f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.035f, 0.34375f, -0.035f, 0.035f, 0.36875f, 0.035f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.04f, 0.36875f, -0.04f, 0.04f, 0.38f, 0.04f, AL_R, AL_G, AL_B, light, overlay);

        // Segment 2
        ps.m_85836_();
        // The pivot is 0.38, the top of segment 1's gold ring, so the joint lies on that ring.
        ps.m_252880_(0.0f, 0.38f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(12f));
        ps.m_252880_(0.0f, -0.38f, 0.0f);

        // These literal triples hold the same numbers as WM, WD, WL and AM, so editing those
        // constants leaves this segment unchanged.
        renderColorBox(ps, vc, -0.03375f, 0.38f, -0.03375f, 0.03375f, 0.4125f, 0.03375f,
                       0.85f, 0.83f, 0.80f, light, overlay); // Light gray
        renderColorBox(ps, vc, -0.0375f, 0.4125f, -0.03125f, 0.03125f, 0.43125f, 0.0375f,
                       0.78f, 0.76f, 0.74f, light, overlay); // Gray-white
        renderColorBox(ps, vc, -0.03125f, 0.43125f, -0.03125f, 0.03125f, 0.4625f, 0.03125f,
                       0.90f, 0.88f, 0.86f, light, overlay); // White-gray
        renderColorBox(ps, vc, -0.03625f, 0.4625f, -0.03625f, 0.03625f, 0.4725f, 0.03625f,
                       0.82f, 0.68f, 0.25f, light, overlay); // Gold ring

        // Segment 3
        ps.m_85836_();
        ps.m_252880_(0.0f, 0.4725f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-9f));
        // A second axis adds a sideways lean. Across all segments the first-axis angles -7, 12,
        // -9, 6, -4 and 2 sum to 0, and the second-axis angles 4 and -3 sum to 1.
        ps.m_252781_(Axis.f_252529_.m_252977_(4f)); // Slight angle
        ps.m_252880_(0.0f, -0.4725f, 0.0f);

        renderColorBox(ps, vc, -0.03f, 0.4725f, -0.03f, 0.03f, 0.5f, 0.03f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03375f, 0.5f, -0.0275f, 0.0275f, 0.51875f, 0.03375f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.0275f, 0.51875f, -0.0275f, 0.0275f, 0.54375f, 0.0275f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.0325f, 0.54375f, -0.0325f, 0.0325f, 0.55375f, 0.0325f, AL_R, AL_G, AL_B, light, overlay);

        // Segment 4
        ps.m_85836_();
        // The pivot again matches the top of the previous segment's last box, 0.55375.
        ps.m_252880_(0.0f, 0.55375f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(6f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-3f)); // Angle other direction
        ps.m_252880_(0.0f, -0.55375f, 0.0f);

        renderColorBox(ps, vc, -0.025f, 0.55375f, -0.025f, 0.025f, 0.58125f, 0.025f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.0225f, 0.58125f, -0.0225f, 0.0225f, 0.60625f, 0.0225f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.0275f, 0.60625f, -0.0275f, 0.0275f, 0.61625f, 0.0275f, AM_R, AM_G, AM_B, light, overlay);

        // Segment 5
        ps.m_85836_();
        // Segments narrow as they rise: half-widths go from 0.025 in segment 4 to 0.02 here and
        // 0.015 in segment 6.
        ps.m_252880_(0.0f, 0.61625f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-4f));
        ps.m_252880_(0.0f, -0.61625f, 0.0f);

        renderColorBox(ps, vc, -0.02f, 0.61625f, -0.02f, 0.02f, 0.64375f, 0.02f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.0175f, 0.64375f, -0.0175f, 0.0175f, 0.66875f, 0.0175f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.0225f, 0.66875f, -0.0225f, 0.0225f, 0.67875f, 0.0225f, AL_R, AL_G, AL_B, light, overlay);

        // Segment 6
        ps.m_85836_();
        // The smallest bend, drawn while all five earlier pushes are still open, so it stacks on
        // them.
        ps.m_252880_(0.0f, 0.67875f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(2f)); // Slight rotation
        ps.m_252880_(0.0f, -0.67875f, 0.0f);

        renderColorBox(ps, vc, -0.015f, 0.67875f, -0.015f, 0.015f, 0.70625f, 0.015f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.0125f, 0.70625f, -0.0125f, 0.0125f, 0.725f, 0.0125f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.01875f, 0.725f, -0.01875f, 0.01875f, 0.735f, 0.01875f, AH_R, AH_G, AH_B, light, overlay);

        // ══ WAND TIP ══
        renderColorBox(ps, vc, -0.01f, 0.735f, -0.01f, 0.01f, 0.775f, 0.01f, WL_R, WL_G, WL_B, light, overlay);
        // The tip boxes are drawn inside segment 6's push, so they follow every bend; moving them
        // below the pops would leave them straight on the handle axis.
        renderColorBox(ps, vc, -0.0075f, 0.775f, -0.0075f, 0.0075f, 0.8125f, 0.0075f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.00375f, 0.8125f, -0.00375f, 0.00375f, 0.84375f, 0.00375f, AD_R, AD_G, AD_B, light, overlay);

        // One pop for each of the six segment pushes. The count must match, or the caller's pose
        // stack is left unbalanced.
        ps.m_85849_(); // End segment 6
        ps.m_85849_(); // End segment 5
        ps.m_85849_(); // End segment 4
        ps.m_85849_(); // End segment 3
        ps.m_85849_(); // End segment 2
        ps.m_85849_(); // End segment 1

        // Closes the push made before the centring translate, restoring the pose the caller passed
        // in.
        ps.m_85849_();
    }

    /**
     * Argument order is x0, y0, z0, then x1, y1, z1, with the smaller value first on each axis;
     * swapping one pair reverses the winding of every face. Faces go +z, -z, +x, -x, +y, -y, four
     * vertices each, with a fixed normal per face.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float r, float g, float b, int light, int overlay) {
        // The matrices are read once per box from the current pose, so all 24 vertices share the
        // transform in place at call time.
        Matrix4f pose   = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();
        // Colour floats become 0–255 ints by truncation: 0.78 * 255 = 198.9 gives 198, and 1.00
        // gives 255.
        int cr=(int)(r*255), cg=(int)(g*255), cb=(int)(b*255);
        // Seen from +z, the corners go (x0,y0), (x1,y0), (x1,y1), (x0,y1), turning
        // counter-clockwise; the other faces follow the same outward pattern.
        colorVertex(vc,pose,normal,x0,y0,z1,cr,cg,cb, 0, 0, 1,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z1,cr,cg,cb, 0, 0, 1,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z1,cr,cg,cb, 0, 0, 1,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z1,cr,cg,cb, 0, 0, 1,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z0,cr,cg,cb, 0, 0,-1,light,overlay);
        colorVertex(vc,pose,normal,x0,y0,z0,cr,cg,cb, 0, 0,-1,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z0,cr,cg,cb, 0, 0,-1,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z0,cr,cg,cb, 0, 0,-1,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z1,cr,cg,cb, 1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z0,cr,cg,cb, 1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z0,cr,cg,cb, 1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z1,cr,cg,cb, 1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y0,z0,cr,cg,cb,-1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y0,z1,cr,cg,cb,-1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z1,cr,cg,cb,-1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z0,cr,cg,cb,-1, 0, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z1,cr,cg,cb, 0, 1, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z1,cr,cg,cb, 0, 1, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y1,z0,cr,cg,cb, 0, 1, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y1,z0,cr,cg,cb, 0, 1, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y0,z0,cr,cg,cb, 0,-1, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z0,cr,cg,cb, 0,-1, 0,light,overlay);
        colorVertex(vc,pose,normal,x1,y0,z1,cr,cg,cb, 0,-1, 0,light,overlay);
        colorVertex(vc,pose,normal,x0,y0,z1,cr,cg,cb, 0,-1, 0,light,overlay);
    }

    /**
     * Positions go through the pose matrix and normals through the normal matrix passed in. Alpha
     * is always 255, and every vertex gets the same 0.5, 0.5 texture pair, so no texture detail
     * varies across a face.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
            float x, float y, float z, int r, int g, int b,
            float nx, float ny, float nz, int light, int overlay) {
        // The calls stay in this order, ending with the last call that completes the vertex before
        // the next one starts.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(normal, nx, ny, nz)
          .m_5752_();
    }
}
