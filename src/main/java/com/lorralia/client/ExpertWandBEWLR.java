/*
 * Draws an animated wand item entirely from solid-coloured boxes rather than from a model. The
 * render method stacks eight handle boxes in the base pose, then opens five nested pose levels,
 * each bending about the top of the previous segment so the bends add up into a curved shaft.
 * Every box goes through renderColorBox, which emits six four-vertex faces via colorVertex using
 * the pose matrices current at that call. The only shared state is the pose stack passed in, whose
 * levels are opened and closed in matching numbers.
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

public class ExpertWandBEWLR extends BlockEntityWithoutLevelRenderer {
    /**
     * Every box is drawn with this one texture; each face's visible colour comes from the vertex
     * colours written by colorVertex.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");
    /**
     * Grey shades rise in brightness from WD (0.15) through WM and WL to WH (0.38); renderColorBox
     * scales by 255 and truncates, so 0.15 becomes 38.
     */
    private static final float WD_R=0.15f, WD_G=0.14f, WD_B=0.16f;
    private static final float WM_R=0.22f, WM_G=0.21f, WM_B=0.23f;
    private static final float WL_R=0.30f, WL_G=0.28f, WL_B=0.30f;
    private static final float WH_R=0.38f, WH_G=0.36f, WH_B=0.38f;
    /**
     * Red shades follow the same dark-to-light order; RL and RH both have full red and differ only
     * in green and blue (0.22/0.18 against 0.35/0.30).
     */
    private static final float RD_R=0.60f, RD_G=0.08f, RD_B=0.08f;
    private static final float RM_R=0.85f, RM_G=0.15f, RM_B=0.12f;
    private static final float RL_R=1.00f, RL_G=0.22f, RL_B=0.18f;
    private static final float RH_R=1.00f, RH_G=0.35f, RH_B=0.30f;

    public ExpertWandBEWLR() {
        // Both super arguments are read from the client instance, so this renderer can only be
        // built once the client exists.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Seconds within a 100-second window, e.g. a clock ending in ...12345 ms gives 12.345; it
        // drives the sway and bob below.
        float time = (System.currentTimeMillis() % 100000) / 1000.0f;
        // Outer level for the whole wand, matched by the final call of the method.
        ps.m_85836_();
        // Every box is centred on x = z = 0, so this half-unit shift places the wand in the middle
        // of a one-unit cell.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Only the four hand contexts animate; GUI, ground and any other context draw the wand
        // still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // Gentle handheld sway
            float sway = (float) Math.sin(time * 2.0) * 1.5f;
            // Bob is a vertical offset within ±0.008 on a slower 1.3 rate, so it drifts out of
            // step with the sway.
            float bob = (float) Math.sin(time * 1.3) * 0.008f;
            // Sway stays within ±1.5; at time 0.785, sin(1.57) ≈ 1 gives the full 1.5.
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // One consumer serves every box, so all faces share the same render type and texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ===== HANDLE (stacked tapered boxes) =====
        // Bottom cap
        renderColorBox(ps, vc, -0.045f, 0, -0.040625f, 0.040625f, 0.025f, 0.045f, WD_R, WD_G, WD_B, light, overlay);
        // Lower taper
        renderColorBox(ps, vc, -0.053125f, 0.025f, -0.04875f, 0.04875f, 0.06875f, 0.053125f, WM_R, WM_G, WM_B, light, overlay);
        // Mid-lower taper
        renderColorBox(ps, vc, -0.04875f, 0.06875f, -0.045f, 0.045f, 0.09375f, 0.04875f, WD_R, WD_G, WD_B, light, overlay);
        // Accent red ring
        renderColorBox(ps, vc, -0.055f, 0.09375f, -0.05125f, 0.05125f, 0.109375f, 0.055f, RL_R, RL_G, RL_B, light, overlay);
        // Upper taper, silver
        renderColorBox(ps, vc, -0.0475f, 0.109375f, -0.04375f, 0.04375f, 0.1625f, 0.0475f, WH_R, WH_G, WH_B, light, overlay);
        // Upper decorative collar
        renderColorBox(ps, vc, -0.05f, 0.1625f, -0.04625f, 0.04625f, 0.21875f, 0.05f, WM_R, WM_G, WM_B, light, overlay);
        // Taper to body
        renderColorBox(ps, vc, -0.0425f, 0.21875f, -0.040625f, 0.040625f, 0.26875f, 0.0425f, WL_R, WL_G, WL_B, light, overlay);
        // Red gem setting
        renderColorBox(ps, vc, -0.046875f, 0.26875f, -0.046875f, 0.046875f, 0.284375f, 0.046875f, RM_R, RM_G, RM_B, light, overlay);

        // ===== BODY (curved wand shaft) =====
        ps.m_85836_();
        // Translate, rotate, translate back makes the bend pivot at y = 0.284375, the top of the
        // handle, so the shaft's base stays joined to the gem setting instead of swinging about
        // the origin.
        ps.m_252880_(0, 0.284375f, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(10));
        ps.m_252880_(0, -0.284375f, 0);

        // Lower body
        renderColorBox(ps, vc, -0.03625f, 0.284375f, -0.03625f, 0.03625f, 0.33125f, 0.03625f, WM_R, WM_G, WM_B, light, overlay);
        // Decorative band
        renderColorBox(ps, vc, -0.04125f, 0.33125f, -0.0325f, 0.0325f, 0.3625f, 0.04125f, WD_R, WD_G, WD_B, light, overlay);
        // Mid body, lighter
        renderColorBox(ps, vc, -0.0325f, 0.3625f, -0.0325f, 0.0325f, 0.3875f, 0.0325f, WL_R, WL_G, WL_B, light, overlay);
        // Red accent band
        renderColorBox(ps, vc, -0.04f, 0.3875f, -0.04f, 0.04f, 0.4f, 0.04f, RL_R, RL_G, RL_B, light, overlay);

        // Continue curving
        ps.m_85836_();
        // Pivots at 0.4, the top of the previous band; because this level sits on the one above,
        // its -14 adds to the earlier 10, and the second rotation about f_252529_ is applied after
        // the first.
        ps.m_252880_(0, 0.4f, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(-14));
        ps.m_252781_(Axis.f_252529_.m_252977_(4));
        ps.m_252880_(0, -0.4f, 0);

        // Upper body
        renderColorBox(ps, vc, -0.03125f, 0.4f, -0.0325f, 0.0325f, 0.44375f, 0.03125f, WM_R, WM_G, WM_B, light, overlay);
        // Upper decorative band
        renderColorBox(ps, vc, -0.03625f, 0.44375f, -0.02875f, 0.02875f, 0.46875f, 0.03625f, WD_R, WD_G, WD_B, light, overlay);
        // Upper body
        renderColorBox(ps, vc, -0.02875f, 0.46875f, -0.02875f, 0.02875f, 0.4875f, 0.02875f, WL_R, WL_G, WL_B, light, overlay);
        // Red gem glow
        renderColorBox(ps, vc, -0.03375f, 0.4875f, -0.03375f, 0.03375f, 0.49875f, 0.03375f, RM_R, RM_G, RM_B, light, overlay);

        // Continue
        ps.m_85836_();
        // Same pivot pattern at 0.49875, the top of the red glow box; each box's y0 equals the
        // previous y1, so segments stay flush across bends.
        ps.m_252880_(0, 0.49875f, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(8));
        ps.m_252781_(Axis.f_252529_.m_252977_(-3));
        ps.m_252880_(0, -0.49875f, 0);

        renderColorBox(ps, vc, -0.02625f, 0.49875f, -0.0275f, 0.0275f, 0.54375f, 0.02625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.54375f, -0.025f, 0.025f, 0.56875f, 0.03125f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.025f, 0.56875f, -0.025f, 0.025f, 0.5875f, 0.025f, WL_R, WL_G, WL_B, light, overlay);

        // Slight backward curve
        ps.m_85836_();
        // Bends only about the first axis, pivoting at 0.5875 where the preceding three boxes end.
        ps.m_252880_(0, 0.5875f, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(-6));
        ps.m_252880_(0, -0.5875f, 0);

        renderColorBox(ps, vc, -0.0225f, 0.5875f, -0.02375f, 0.02375f, 0.63125f, 0.0225f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.63125f, -0.02125f, 0.02125f, 0.65f, 0.02625f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02125f, 0.65f, -0.02125f, 0.02125f, 0.675f, 0.02125f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.675f, -0.02625f, 0.02625f, 0.68625f, 0.02625f, RL_R, RL_G, RL_B, light, overlay);

        // TIP - ornate crystal point
        ps.m_85836_();
        // Last bend, pivoting at 0.68625, the top of the red band; the tip boxes then run up to y
        // = 0.9125.
        ps.m_252880_(0, 0.68625f, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(3));
        ps.m_252781_(Axis.f_252529_.m_252977_(2));
        ps.m_252880_(0, -0.68625f, 0);

        // Tapering to tip
        renderColorBox(ps, vc, -0.0175f, 0.68625f, -0.01875f, 0.01875f, 0.7375f, 0.0175f, WM_R, WM_G, WM_B, light, overlay);
        // Widths keep shrinking toward the point (0.0175 to 0.015 here), broken only by the wider
        // red crystal ring above.
        renderColorBox(ps, vc, -0.015f, 0.7375f, -0.015f, 0.015f, 0.775f, 0.015f, WL_R, WL_G, WL_B, light, overlay);
        // Crystal tip (bright red)
        renderColorBox(ps, vc, -0.02125f, 0.775f, -0.02125f, 0.02125f, 0.7875f, 0.02125f, RH_R, RH_G, RH_B, light, overlay);
        // Narrowing segments
        renderColorBox(ps, vc, -0.0125f, 0.7875f, -0.0125f, 0.0125f, 0.83125f, 0.0125f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.0075f, 0.83125f, -0.0075f, 0.0075f, 0.875f, 0.0075f, WL_R, WL_G, WL_B, light, overlay);
        // Extreme tip
        renderColorBox(ps, vc, -0.00375f, 0.875f, -0.00375f, 0.00375f, 0.9125f, 0.00375f, RD_R, RD_G, RD_B, light, overlay);

        // These five calls close the five body levels in reverse order of opening, unwinding the
        // accumulated bends.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();

        // Closes the outer level from the start, so the caller gets the pose stack back at its
        // original depth.
        ps.m_85849_();
    }

    /**
     * Emits a box spanning the two corners as six quads of four vertices each, with a constant
     * axis-aligned normal per face. The matrices are read once, so the box uses whatever pose is
     * current at the call.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc, float x0,float y0,float z0, float x1,float y1,float z1, float r,float g,float b, int light, int overlay) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        // Truncation rather than rounding: 0.85 × 255 = 216.75 becomes 216.
        int cr=(int)(r*255), cg=(int)(g*255), cb=(int)(b*255);
        // Faces run +z, -z, +x, -x, +y, -y; the corner order within each quad is part of the face
        // layout, so reordering it would change how that face is drawn.
        colorVertex(vc,m,n,x0,y0,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,m,n,x1,y0,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,m,n,x1,y1,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,m,n,x0,y1,z1, cr,cg,cb, 0,0,1, light,overlay);
        colorVertex(vc,m,n,x1,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,m,n,x0,y0,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,m,n,x0,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,m,n,x1,y1,z0, cr,cg,cb, 0,0,-1, light,overlay);
        colorVertex(vc,m,n,x1,y0,z1, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,m,n,x1,y0,z0, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,m,n,x1,y1,z0, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,m,n,x1,y1,z1, cr,cg,cb, 1,0,0, light,overlay);
        colorVertex(vc,m,n,x0,y0,z0, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,m,n,x0,y0,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,m,n,x0,y1,z1, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,m,n,x0,y1,z0, cr,cg,cb, -1,0,0, light,overlay);
        colorVertex(vc,m,n,x0,y1,z1, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,m,n,x1,y1,z1, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,m,n,x1,y1,z0, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,m,n,x0,y1,z0, cr,cg,cb, 0,1,0, light,overlay);
        colorVertex(vc,m,n,x0,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,m,n,x1,y0,z0, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,m,n,x1,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
        colorVertex(vc,m,n,x0,y0,z1, cr,cg,cb, 0,-1,0, light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x,float y,float z, int r,int g,int b, float nx,float ny,float nz, int light,int overlay) {
        // Writes position through m, colour with alpha fixed at 255, the same texture point (0.5,
        // 0.5), overlay, light and a normal through n, then ends the vertex.
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
