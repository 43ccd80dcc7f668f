/*
 * Draws an item as a vertical stack of 21 solid-coloured boxes rising from y 0 to 0.95, built in
 * code rather than from a model. The render override sets up the pose and then calls
 * renderColorBox once per box with its bounds and a colour triple. That setup centres the item,
 * adds a time-based sway and bob only for hand display contexts, and bends the upper 12 boxes by
 * 8°. renderColorBox emits 24 vertices per box through colorVertex, and every vertex samples one
 * point of a single texture, so the vertex colour alone decides each box's look. Pose saves and
 * restores are paired so the caller's stack is left as it was found.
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
 * Renders the Apprentice's Wand in 3D as a stack of flat-coloured boxes.
 *
 * All colors are hardcoded vertex colors on a white texture.
 */
public class ApprenticeWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Only one texture is bound, and every vertex samples its centre, so the shade comes from the
     * vertex colours below.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Colour triples are in the 0 to 1 range; renderColorBox scales them to 0 to 255 per box.
     */
    private static final float WD_R=0.38f, WD_G=0.14f, WD_B=0.10f; // ward_dark
    private static final float WM_R=0.50f, WM_G=0.20f, WM_B=0.12f; // ward_mid
    private static final float WL_R=0.58f, WL_G=0.26f, WL_B=0.14f; // ward_light
    private static final float WH_R=0.64f, WH_G=0.30f, WH_B=0.16f; // ward_hi
    private static final float CD_R=0.60f, CD_G=0.35f, CD_B=0.10f; // alloy_dark
    private static final float CM_R=0.75f, CM_G=0.45f, CM_B=0.15f; // alloy_mid
    private static final float CL_R=0.88f, CL_G=0.58f, CL_B=0.20f; // alloy_light
    private static final float CH_R=0.95f, CH_G=0.70f, CH_B=0.35f; // alloy_hi

    public ApprenticeWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Each call starts from the time-derived animation phase, centres the stack on x and z 0.5,
     * and draws 9 upright boxes followed by 12 boxes in the bent group, so it emits 21 boxes and
     * 504 vertices in all.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack ms, MultiBufferSource buf, int light, int overlay) {
        // The millisecond clock modulo 100000 gives 0 to 99.999 seconds, so the phase restarts
        // every 100 seconds.
        float time = (System.currentTimeMillis() % 100000) / 1000.0f;
        ms.m_85836_();
        // Box bounds are given around x and z 0, so this shift puts the wand's axis at the centre
        // of the unit cell.
        ms.m_252880_(0.5f, 0f, 0.5f);

        // Sway and bob apply only to first- and third-person hand contexts; GUI, ground and other
        // contexts render the wand still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Sway is at most ±2.5° with a period of about 5.2 s, and bob is at most ±0.015 units
            // with a period of about 7.9 s; at time 1.0, sin(1.2) ≈ 0.932 gives a sway of about
            // 2.33°.
            float sway = (float)Math.sin(time * 1.2) * 2.5f;
            float bob  = (float)Math.sin(time * 0.8) * 0.015f;
            ms.m_252781_(Axis.f_252403_.m_252977_(sway));
            ms.m_252880_(0f, bob, 0f);
        }

        // One buffer is fetched once and shared by all 21 boxes. Each box's y1 equals the next
        // box's y0, so the stack has no gaps. Extents are not always symmetric about the axis; for
        // example, the cap spans x from -0.0425 to 0.045 and z from -0.045 to 0.0425.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));
        // Handle cap — ward_dark
        renderColorBox(ms,vc,-0.0425f,0f,-0.045f,0.045f,0.025f,0.0425f,WD_R,WD_G,WD_B,light,overlay);
        // Grip ring 1 — ward_mid
        renderColorBox(ms,vc,-0.05125f,0.025f,-0.053125f,0.053125f,0.08125f,0.05125f,WM_R,WM_G,WM_B,light,overlay);
        // Collar — ward_dark
        renderColorBox(ms,vc,-0.045f,0.08125f,-0.045f,0.045f,0.1125f,0.045f,WD_R,WD_G,WD_B,light,overlay);
        // Alloy collar — alloy_light
        renderColorBox(ms,vc,-0.05f,0.1125f,-0.05f,0.05f,0.128125f,0.05f,CL_R,CL_G,CL_B,light,overlay);
        // Shaft below knot — ward_hi
        renderColorBox(ms,vc,-0.04375f,0.128125f,-0.04125f,0.04125f,0.18125f,0.04375f,WH_R,WH_G,WH_B,light,overlay);
        // Decorative knot — ward_mid
        renderColorBox(ms,vc,-0.0475f,0.18125f,-0.045f,0.045f,0.2375f,0.0475f,WM_R,WM_G,WM_B,light,overlay);
        // Decorative knot — ward_dark
        renderColorBox(ms,vc,-0.05f,0.2375f,-0.0425f,0.0425f,0.2625f,0.05f,WD_R,WD_G,WD_B,light,overlay);
        // Shaft above knot — ward_light
        renderColorBox(ms,vc,-0.04125f,0.2625f,-0.039375f,0.039375f,0.30625f,0.04125f,WL_R,WL_G,WL_B,light,overlay);
        // Focus socket — alloy_mid
        renderColorBox(ms,vc,-0.04625f,0.30625f,-0.04625f,0.04625f,0.321875f,0.04625f,CM_R,CM_G,CM_B,light,overlay);

        // Bend group ~8° around the top of the focus socket
        ms.m_85836_();
        // Moving to y 0.321875, rotating, and moving back pivots the upper group about the top of
        // the focus socket, so the main shaft's base stays joined to the socket while the rest
        // tilts 8°.
        ms.m_252880_(0f, 0.321875f, 0f);
        ms.m_252781_(Axis.f_252529_.m_252977_(8.0f));
        ms.m_252880_(0f, -0.321875f, 0f);

        // Main shaft — ward_mid
        renderColorBox(ms,vc,-0.035f,0.321875f,-0.03625f,0.03625f,0.39375f,0.035f,WM_R,WM_G,WM_B,light,overlay);
        // Spine — ward_dark
        renderColorBox(ms,vc,-0.03875f,0.39375f,-0.03375f,0.03375f,0.43125f,0.03875f,WD_R,WD_G,WD_B,light,overlay);
        // Spine taper — ward_light
        renderColorBox(ms,vc,-0.033125f,0.43125f,-0.033125f,0.033125f,0.475f,0.033125f,WL_R,WL_G,WL_B,light,overlay);
        // Tip flare — alloy_light
        renderColorBox(ms,vc,-0.039375f,0.475f,-0.039375f,0.039375f,0.4875f,0.039375f,CL_R,CL_G,CL_B,light,overlay);
        // Upper shaft — ward_mid
        renderColorBox(ms,vc,-0.03f,0.4875f,-0.03125f,0.03125f,0.575f,0.03f,WM_R,WM_G,WM_B,light,overlay);
        // Upper shaft 2 — ward_light
        renderColorBox(ms,vc,-0.028125f,0.575f,-0.028125f,0.028125f,0.65625f,0.028125f,WL_R,WL_G,WL_B,light,overlay);
        // Upper shaft 3 — ward_dark
        renderColorBox(ms,vc,-0.025f,0.65625f,-0.02625f,0.02625f,0.7375f,0.025f,WD_R,WD_G,WD_B,light,overlay);
        // Crystal base — ward_mid
        renderColorBox(ms,vc,-0.0225f,0.7375f,-0.0225f,0.0225f,0.8f,0.0225f,WM_R,WM_G,WM_B,light,overlay);
        // Crystal — alloy_hi
        renderColorBox(ms,vc,-0.02875f,0.8f,-0.02875f,0.02875f,0.81375f,0.02875f,CH_R,CH_G,CH_B,light,overlay);
        // Crystal — ward_light
        renderColorBox(ms,vc,-0.01875f,0.81375f,-0.01875f,0.01875f,0.8625f,0.01875f,WL_R,WL_G,WL_B,light,overlay);
        // Crystal — ward_hi
        renderColorBox(ms,vc,-0.0125f,0.8625f,-0.0125f,0.0125f,0.90625f,0.0125f,WH_R,WH_G,WH_B,light,overlay);
        // Crystal tip — alloy_dark
        renderColorBox(ms,vc,-0.00625f,0.90625f,-0.00625f,0.00625f,0.95f,0.00625f,CD_R,CD_G,CD_B,light,overlay);

        // These two restores match the two saves made earlier; dropping either one would leave
        // this wand's transforms on the caller's stack.
        ms.m_85849_(); // bend group
        ms.m_85849_(); // sway
    }

    /**
     * The pose and normal matrices are read once per box, so any transform must be set before the
     * call. Each face lists its four corners going around its edge, with a fixed outward unit
     * normal.
     */
    private void renderColorBox(PoseStack ms, VertexConsumer vc,
                                  float x0,float y0,float z0,float x1,float y1,float z1,
                                  float r,float g,float b,int light,int overlay) {
        Matrix4f pose = ms.m_85850_().m_252922_();
        Matrix3f norm = ms.m_85850_().m_252943_();
        // The cast truncates rather than rounds; for example, 0.38 × 255 = 96.9 becomes 96, and
        // 0.95 × 255 = 242.25 becomes 242.
        int ir=(int)(r*255),ig=(int)(g*255),ib=(int)(b*255);
        // Front +Z
        colorVertex(vc,pose,norm,x0,y0,z1,ir,ig,ib,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,ir,ig,ib,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,ir,ig,ib,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,ir,ig,ib,0,0,1,light,overlay);
        // Back -Z
        colorVertex(vc,pose,norm,x1,y0,z0,ir,ig,ib,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z0,ir,ig,ib,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,ir,ig,ib,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,ir,ig,ib,0,0,-1,light,overlay);
        // Right +X
        colorVertex(vc,pose,norm,x1,y0,z1,ir,ig,ib,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,ir,ig,ib,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,ir,ig,ib,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,ir,ig,ib,1,0,0,light,overlay);
        // Left -X
        colorVertex(vc,pose,norm,x0,y0,z0,ir,ig,ib,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,ir,ig,ib,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,ir,ig,ib,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,ir,ig,ib,-1,0,0,light,overlay);
        // Top +Y
        colorVertex(vc,pose,norm,x0,y1,z1,ir,ig,ib,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,ir,ig,ib,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,ir,ig,ib,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,ir,ig,ib,0,1,0,light,overlay);
        // Bottom -Y
        colorVertex(vc,pose,norm,x0,y0,z0,ir,ig,ib,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,ir,ig,ib,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,ir,ig,ib,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,ir,ig,ib,0,-1,0,light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f nm,
                     float x,float y,float z,int r,int g,int b,
                     float nx,float ny,float nz,int light,int overlay) {
        // Judged by the arguments, the chain supplies the position transformed by pose, the colour
        // with alpha fixed at 255, the UV fixed at 0.5, 0.5, then overlay, light, and the normal
        // transformed by nm, and then finishes the vertex.
        vc.m_252986_(pose,x,y,z).m_6122_(r,g,b,255)
          .m_7421_(0.5f,0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(nm,nx,ny,nz).m_5752_();
    }
}
