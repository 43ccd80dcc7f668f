/*
 * Draws an animated wand item entirely from solid-coloured boxes, with no model or texture detail.
 * The render method centres a pose on the item space and, for in-hand contexts, adds a time-based
 * sway and bob. It then stacks boxes from bottom to top through renderColorBox, which emits six
 * quads per box through colorVertex. The upper segments sit inside nested pushed poses, each
 * tilted about its own base, so every rotation compounds on the ones below and the crystal and
 * orbiting plates inherit all of them. All animation reads wall-clock time, not game ticks.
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
 * MagesWandBEWLR
 *
 * Procedural 3D mage's wand built from coloured boxes.
 * Violet shaft with silver collars → tilted upper segments → pulsing crystal tip.
 * Four rune plates orbit the crystal tip.
 * Gentle sway + bob when held in hand.
 */
public class MagesWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at its centre (UV 0.5, 0.5), so each box's visible colour
     * is its vertex colour combined with that single texel.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Shaft (deep violet) ───────────────────────────────────────────────
    private static final float WD_R=0.22f,WD_G=0.08f,WD_B=0.32f;  // dark violet
    private static final float WM_R=0.30f,WM_G=0.12f,WM_B=0.44f;  // mid violet
    private static final float WL_R=0.38f,WL_G=0.18f,WL_B=0.54f;  // light violet
    private static final float WH_R=0.44f,WH_G=0.22f,WH_B=0.60f;  // highlight

    // ── Collar (silver) ──────────────────────────────────────────────
    private static final float SD_R=0.58f,SD_G=0.58f,SD_B=0.62f;  // dark silver
    private static final float SM_R=0.72f,SM_G=0.72f,SM_B=0.76f;  // silver
    private static final float SL_R=0.84f,SL_G=0.84f,SL_B=0.88f;  // light silver
    private static final float SH_R=0.95f,SH_G=0.95f,SH_B=0.98f;  // highlight

    // ── Crystal (violet, pulsing) ───────────────────────────────────────
    private static final float CD_R=0.45f,CD_G=0.10f,CD_B=0.65f;  // dark
    /**
     * The crystal colours are never drawn as they stand: render multiplies each by pulse, so these
     * are the brightest values the tip reaches.
     */
    private static final float CM_R=0.58f,CM_G=0.18f,CM_B=0.80f;  // mid
    private static final float CL_R=0.70f,CL_G=0.30f,CL_B=0.92f;  // light
    private static final float CH_R=0.82f,CH_G=0.48f,CH_B=1.00f;  // highlight

    // ── Rune plates (pale blue-violet) ───────────────────────────────────────
    private static final float RN_R=0.90f,RN_G=0.75f,RN_B=1.00f;

    /**
     * Both superclass arguments come from the running client instance, so this renderer can only
     * be built once that instance exists.
     */
    public MagesWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack ps, MultiBufferSource buf,
                              int packedLight, int packedOverlay) {
        // Wall-clock seconds in the range 0 to just under 100, wrapping back to 0 every 100
        // seconds; every animated value below derives from this.
        float time = (System.currentTimeMillis() % 100_000L) / 1000f;
        // The sine term is remapped to 0..1, so pulse runs from 0.7 (sin = -1) to 1.0 (sin = 1),
        // one cycle about every 2.6 seconds.
        float pulse = 0.7f + 0.3f * (float)(0.5 + 0.5 * Math.sin(time * 2.4));
        // Scaling by pulse only darkens, so crystal channels stay within 0..1 and the later
        // conversion to 0..255 cannot overflow.
        float cpD_R = CD_R * pulse,cpD_G = CD_G * pulse,cpD_B = CD_B * pulse;
        float cpM_R = CM_R * pulse,cpM_G = CM_G * pulse,cpM_B = CM_B * pulse;
        float cpL_R = CL_R * pulse,cpL_G = CL_G * pulse,cpL_B = CL_B * pulse;
        float cpH_R = CH_R * pulse,cpH_G = CH_G * pulse,cpH_B = CH_B * pulse;

        ps.m_85836_();
        // Shifts the origin to the centre of the unit item space in x and z, so boxes defined
        // around x = z = 0 sit in the middle.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // Only the four hand contexts get motion; GUI, ground and other contexts draw the wand
        // still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Sway swings ±2.8 degrees with a period of about 5.7 s; bob moves ±0.016 units with a
            // period of about 8.4 s, the two out of step.
            float sway = (float)Math.sin(time * 1.1) * 2.8f;
            float bob  = (float)Math.sin(time * 0.75) * 0.016f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // One vertex consumer serves every box, so all parts share the same render type and
        // texture.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Build from bottom (cap)
        // Cap: dark bottom
        renderColorBox(ps, vc, -0.045f,0.000f,-0.0425f,  0.0425f,0.021875f,0.045f,  WD_R,WD_G,WD_B, packedLight,packedOverlay);
        // Each box's bottom y equals the previous box's top y, so segments stack without gaps;
        // changing one height means shifting every box above it.
        renderColorBox(ps, vc, -0.05375f,0.021875f,-0.05125f,  0.05125f,0.07500f,0.05375f,  WM_R,WM_G,WM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.04750f,0.07500f,-0.04500f,  0.04500f,0.103125f,0.04750f,  WD_R,WD_G,WD_B, packedLight,packedOverlay);

        // Silver collar
        renderColorBox(ps, vc, -0.05500f,0.103125f,-0.05500f,  0.05500f,0.118750f,0.05500f,  SL_R,SL_G,SL_B, packedLight,packedOverlay);

        // Shaft lower
        renderColorBox(ps, vc, -0.04500f,0.118750f,-0.04250f,  0.04250f,0.181250f,0.04500f,  WH_R,WH_G,WH_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.04875f,0.181250f,-0.04625f,  0.04625f,0.250000f,0.04875f,  WM_R,WM_G,WM_B, packedLight,packedOverlay);

        // Shaft upper
        renderColorBox(ps, vc, -0.05125f,0.250000f,-0.04375f,  0.04375f,0.271875f,0.05125f,  WD_R,WD_G,WD_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.04250f,0.271875f,-0.040625f,  0.040625f,0.312500f,0.04250f,  WL_R,WL_G,WL_B, packedLight,packedOverlay);

        // Transition to throat
        renderColorBox(ps, vc, -0.04750f,0.312500f,-0.04750f,  0.04750f,0.328125f,0.04750f,  SM_R,SM_G,SM_B, packedLight,packedOverlay);

        // Throat lower (tilted; pose stays pushed for the segments above)
        ps.m_85836_();
        // Translate, rotate, translate back pivots the 7 degree tilt about (0, 0.328125, 0), the
        // top of the transition collar, so the tilted segment stays joined to it.
        ps.m_252880_(0f, 0.328125f, 0f); ps.m_252781_(Axis.f_252529_.m_252977_(7f)); ps.m_252880_(0f, -0.328125f, 0f);
        renderColorBox(ps, vc, -0.03625f,0.328125f,-0.03750f,  0.03750f,0.400000f,0.03625f,  WM_R,WM_G,WM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.04000f,0.400000f,-0.03500f,  0.03500f,0.423750f,0.04000f,  WD_R,WD_G,WD_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.034375f,0.423750f,-0.034375f,  0.034375f,0.468750f,0.034375f,  WL_R,WL_G,WL_B, packedLight,packedOverlay);

        // Silver collar second
        renderColorBox(ps, vc, -0.04000f,0.468750f,-0.04000f,  0.04000f,0.482500f,0.04000f,  SL_R,SL_G,SL_B, packedLight,packedOverlay);

        // Throat upper (twisted further)
        ps.m_85836_();
        // Pivots about y = 0.4825, the top of the second collar, and adds two more small rotations
        // on top of the 7 degree tilt still on the stack.
        ps.m_252880_(0f, 0.4825f, 0f); ps.m_252781_(Axis.f_252529_.m_252977_(-5f)); ps.m_252781_(Axis.f_252403_.m_252977_(3f)); ps.m_252880_(0f, -0.4825f, 0f);
        renderColorBox(ps, vc, -0.03125f,0.482500f,-0.03250f,  0.03250f,0.562500f,0.03125f,  WM_R,WM_G,WM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02875f,0.562500f,-0.02875f,  0.02875f,0.637500f,0.02875f,  WL_R,WL_G,WL_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.03375f,0.637500f,-0.03375f,  0.03375f,0.651250f,0.03375f,  SM_R,SM_G,SM_B, packedLight,packedOverlay);

        // Crystal tip
        ps.m_85836_();
        // A third pivot at y = 0.65125 joins the tip to the top of the upper throat; the crystal
        // boxes and rune plates inherit all three tilts.
        ps.m_252880_(0f, 0.65125f, 0f); ps.m_252781_(Axis.f_252529_.m_252977_(3f)); ps.m_252781_(Axis.f_252403_.m_252977_(-2f)); ps.m_252880_(0f, -0.65125f, 0f);
        renderColorBox(ps, vc, -0.02500f,0.651250f,-0.02625f,  0.02625f,0.725000f,0.02500f,  WD_R,WD_G,WD_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02250f,0.725000f,-0.02250f,  0.02250f,0.775000f,0.02250f,  WM_R,WM_G,WM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02875f,0.775000f,-0.02875f,  0.02875f,0.787500f,0.02875f,  SH_R,SH_G,SH_B, packedLight,packedOverlay);
        // From here up the boxes use the pulsed colours, so only the crystal brightens and dims
        // while the shaft stays steady.
        renderColorBox(ps, vc, -0.02125f,0.787500f,-0.02125f,  0.02125f,0.812500f,0.02125f,  cpD_R,cpD_G,cpD_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02625f,0.812500f,-0.02625f,  0.02625f,0.831250f,0.02625f,  cpM_R,cpM_G,cpM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02875f,0.831250f,-0.02375f,  0.02375f,0.850000f,0.02875f,  cpL_R,cpL_G,cpL_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.02250f,0.850000f,-0.02000f,  0.02000f,0.871875f,0.02250f,  cpM_R,cpM_G,cpM_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.01375f,0.871875f,-0.01375f,  0.01375f,0.900000f,0.01375f,  cpH_R,cpH_G,cpH_B, packedLight,packedOverlay);
        renderColorBox(ps, vc, -0.00625f,0.900000f,-0.00625f,  0.00625f,0.925000f,0.00625f,  cpL_R,cpL_G,cpL_B, packedLight,packedOverlay);

        // ── Rune plates (4, orbiting) ──────────────────────────────────────────
        float orbY = 0.85625f, orbR = 0.1375f;
        // Orbit angle in radians, advancing 0.6 rad per second, about one revolution every 10.5 s.
        float orbitSpeed = time * 0.6f;
        for (int i = 0; i < 4; i++) {
            // Adding i × π/2 spaces the four plates 90 degrees apart around the tip.
            float phase = orbitSpeed + (float)(i * Math.PI * 0.5);
            float ox = (float)Math.cos(phase) * orbR;
            float oz = (float)Math.sin(phase) * orbR;
            // Vertical wobble of ±0.05 units (0.8/16) around orbY, with each plate offset by i so
            // they do not rise and fall together.
            float oy = orbY + (float)Math.sin(phase * 1.3 + i) * 0.8f / 16f;
            float runeSize = 0.0075f;
            // runeAlpha runs 0.55 to 1.0 but only scales the colour; every vertex is written with
            // alpha 255, so the plates dim rather than fade.
            float runeAlpha = 0.55f + 0.45f * (float)(0.5+0.5*Math.sin(time*1.8+i*1.57));
            float rR = RN_R*runeAlpha, rG = RN_G*runeAlpha, rB = RN_B*runeAlpha;

            ps.m_85836_();
            // Translating before rotating places the plate on its orbit first, then spins it in
            // place by the orbit angle converted to degrees.
            ps.m_252880_(ox, oy, oz);
            ps.m_252781_(Axis.f_252436_.m_252977_((float)Math.toDegrees(phase)));
            // Rune plate — flat box
            renderColorBox(ps, vc, -runeSize,-runeSize,-runeSize*0.3f,  runeSize,runeSize,runeSize*0.3f,
                           rR,rG,rB, packedLight,packedOverlay);
            // Horizontal bar
            renderColorBox(ps, vc, -runeSize, -runeSize*0.15f, -runeSize*0.3f,
                                   runeSize,   runeSize*0.15f,  runeSize*0.3f,
                           rR,rG,rB, packedLight,packedOverlay);
            ps.m_85849_();
        }

        // Four pops match the four pushes made before the rune loop (the outer one plus the three
        // tilt levels); the loop balances its own push and pop.
        ps.m_85849_(); ps.m_85849_(); ps.m_85849_(); ps.m_85849_();
    }

    /**
     * Emits a box as six quads of four vertices each, so it relies on the consumer taking quads;
     * it is written for x0 < x1, y0 < y1 and z0 < z1.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                 float x0,float y0,float z0, float x1,float y1,float z1,
                                 float r,float g,float b, int light,int overlay) {
        // Pose and normal matrices are read once per box, so the whole box uses the transform on
        // top of the stack when it is called.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Truncating conversion, so 0.22 × 255 = 56.1 becomes 56; inputs above 1 would exceed 255.
        int cr=(int)(r*255),cg=(int)(g*255),cb=(int)(b*255);
        // Each group of four lists one face's corners in order around its edge, with that face's
        // outward normal: +z, -z, +x, -x, +y, then -y.
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb,0,0,1,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb,0,0,-1,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb,1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb,-1,0,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z1,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z1,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y1,z0,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y1,z0,cr,cg,cb,0,1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z0,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z0,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x1,y0,z1,cr,cg,cb,0,-1,0,light,overlay);
        colorVertex(vc,pose,norm,x0,y0,z1,cr,cg,cb,0,-1,0,light,overlay);
    }

    private void colorVertex(VertexConsumer vc,Matrix4f pose,Matrix3f norm,
                              float x,float y,float z,int r,int g,int b,
                              float nx,float ny,float nz,int light,int overlay) {
        // Position goes through the pose matrix and the normal through the normal matrix; UV is
        // fixed at the texture centre and alpha at 255.
        vc.m_252986_(pose,x,y,z).m_6122_(r,g,b,255).m_7421_(0.5f,0.5f)
          .m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
    }
}
