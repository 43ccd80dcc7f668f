/*
 * Draws an item as a staff built from colored boxes, animated by wall-clock time. The render
 * method sets an outer transform and, for hand views only, a sway and bob. It recomputes the gem
 * colors into instance fields, then calls box once per part from base to tip. box converts the
 * part's bounds and color and sends six four-vertex faces through addVertex into one buffer.
 * Nested transforms opened for the leaning and twisting sections must be closed in reverse order
 * at the end, or later drawing inherits them.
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
 * Keeps no geometry state: every part is given as fixed bounds in the render method, and only the
 * gem colors change between calls.
 */
public class EternityStaffBEWLR extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Fixed colors as 0..1 channels for the dark body (EB), its lighter bands (EBL) and darkest
     * parts (EBD); box converts them to 0..255 ints.
     */
    private static final float EB_R=0.03f, EB_G=0.02f, EB_B=0.03f;
    private static final float EBL_R=0.06f,EBL_G=0.04f,EBL_B=0.06f;
    private static final float EBD_R=0.01f,EBD_G=0.01f,EBD_B=0.01f;

    /**
     * Gem body, side plate and cap colors, rewritten at the start of each render before any box
     * reads them, so their initial zeros are never drawn.
     */
    private float DI_R,DI_G,DI_B, DIL_R,DIL_G,DIL_B, DIH_R,DIH_G,DIH_B;

    /**
     * Purple accents used for the ring, the neck and the band between spiral sections.
     */
    private static final float MA_R =0.25f, MA_G =0.08f, MA_B =0.35f;
    private static final float MAL_R=0.35f, MAL_G=0.12f, MAL_B=0.45f;

    public EternityStaffBEWLR() {
        super(
            Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_()
        );
    }

    /**
     * Builds the whole model on every call with no caching, so part counts and colors follow the
     * current time.
     */
    @Override
    public void m_108829_(
        ItemStack stack,
        ItemDisplayContext ctx,
        PoseStack poseStack,
        MultiBufferSource buf,
        int light,
        int overlay
    ) {
        // Seconds in the range 0 to 99.999 that restart every 100 s, feeding every sine below.
        float time = (System.currentTimeMillis() % 100000) / 1000f;

        poseStack.m_85836_();

        // Offset and uniform 1.7 factor applied before anything else, so all part bounds below are
        // relative to this placement.
        poseStack.m_252880_(0.5f, -0.35f, 0.5f);
        poseStack.m_85841_(1.7f, 1.7f, 1.7f);

        // Only the four first- and third-person hand views animate; other display contexts draw
        // the staff still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Sway swings between -1.2 and 1.2 with a period near 10.5 s, and bob moves only
            // ±0.005 with a period near 15.7 s.
            float sway = (float) Math.sin(time * 0.6) * 1.2f;
            float bob  = (float) Math.sin(time * 0.4) * 0.005f;
            poseStack.m_252781_(Axis.f_252403_.m_252977_(sway));
            poseStack.m_252880_(0f, bob, 0f);
        }

        // Three sines at different rates and offsets, each mapped to 0..1, so the gem's channels
        // drift out of step with each other.
        float voidPhase = time * 0.4f;
        float v1 = (float)(Math.sin(voidPhase)       * 0.5 + 0.5);
        float v2 = (float)(Math.sin(voidPhase*1.3+1) * 0.5 + 0.5);
        float v3 = (float)(Math.sin(voidPhase*0.7+2) * 0.5 + 0.5);

        // Each channel is a base plus a share of a wave. For example, v1 = 1 gives DI_R = 0.20,
        // DIL_B = 0.45 and DIH_G = 0.13.
        DI_R = 0.05f + v1 * 0.15f;
        DI_G = 0.01f + v2 * 0.05f;
        DI_B = 0.10f + v3 * 0.20f;

        DIL_R = 0.10f + v2 * 0.20f;
        DIL_G = 0.02f + v3 * 0.08f;
        DIL_B = 0.15f + v1 * 0.30f;

        DIH_R = 0.15f + v3 * 0.25f;
        DIH_G = 0.03f + v1 * 0.10f;
        DIH_B = 0.20f + v2 * 0.35f;

        // All boxes share this one buffer, and each vertex samples point (0.5, 0.5), so the look
        // comes from the per-vertex colors.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── Base ───────────────────────────────────────────────────────
        box(poseStack,vc, -0.65f,0f,    -0.65f, 0.65f,0.40f, 0.65f,  EBD_R,EBD_G,EBD_B, light,overlay);
        // Part bounds are in sixteenths: box divides them by 16, so the widest base layer spans
        // -0.80/16 to 0.80/16.
        box(poseStack,vc, -0.80f,0.40f, -0.80f, 0.80f,1.10f, 0.80f,  EB_R, EB_G, EB_B,  light,overlay);
        box(poseStack,vc, -0.70f,1.10f, -0.70f, 0.70f,1.50f, 0.70f,  EBL_R,EBL_G,EBL_B, light,overlay);

        // ── Glowing ring ───────────────────────────────────────────────
        box(poseStack,vc, -0.88f,1.50f, -0.88f, 0.88f,1.75f, 0.88f,  MA_R, MA_G, MA_B,  light,overlay);

        // ── Tower ──────────────────────────────────────────────────────
        box(poseStack,vc, -0.72f,1.75f, -0.72f, 0.72f,2.80f, 0.72f,  EB_R, EB_G, EB_B,  light,overlay);
        box(poseStack,vc, -0.65f,2.80f, -0.65f, 0.65f,3.00f, 0.65f,  EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -0.72f,3.00f, -0.72f, 0.72f,4.20f, 0.72f,  EB_R, EB_G, EB_B,  light,overlay);
        box(poseStack,vc, -0.65f,4.20f, -0.65f, 0.65f,4.40f, 0.65f,  EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -0.72f,4.40f, -0.72f, 0.72f,5.40f, 0.72f,  EB_R, EB_G, EB_B,  light,overlay);

        // ── Neck ───────────────────────────────────────────────────────
        box(poseStack,vc, -0.85f,5.40f, -0.85f, 0.85f,5.65f, 0.85f,  MAL_R,MAL_G,MAL_B, light,overlay);

        // ── Shaft ──────────────────────────────────────────────────────
        poseStack.m_85836_();
        // The offset, Axis rotation and reverse offset tilt everything after this around height
        // 5.65/16, so the shaft bends at the neck top. This stays open until the pop marked shaft
        // lean.
        poseStack.m_252880_(0f, 5.65f/16f, 0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-4.5f));
        poseStack.m_252880_(0f, -5.65f/16f, 0f);

        box(poseStack,vc, -0.65f,5.65f, -0.65f, 0.65f,7.50f, 0.65f,  EB_R, EB_G, EB_B,  light,overlay);
        // The collar is off-center on purpose, with x from -0.75 to 0.60 and z from -0.60 to 0.75.
        box(poseStack,vc, -0.75f,7.50f, -0.60f, 0.60f,8.20f, 0.75f,  EBD_R,EBD_G,EBD_B, light,overlay);

        // ── Upper body ─────────────────────────────────────────────────
        box(poseStack,vc, -0.60f,8.20f, -0.60f, 0.60f,9.40f, 0.60f,  EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -0.72f,9.40f, -0.72f, 0.72f,9.60f, 0.72f,  MA_R, MA_G, MA_B,  light,overlay);

        // ── First spiral ───────────────────────────────────────────────
        poseStack.m_85836_();
        // Pivots about height 9.6/16 with two Axis rotations, stacked on top of the shaft's tilt
        // because the earlier level is still open.
        poseStack.m_252880_(0f, 9.6f/16f, 0f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(4.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(3.5f));
        poseStack.m_252880_(0f, -9.6f/16f, 0f);

        box(poseStack,vc, -0.55f,9.60f, -0.55f, 0.55f,12.00f, 0.55f, EB_R, EB_G, EB_B,  light,overlay);
        box(poseStack,vc, -0.62f,12.00f,-0.50f, 0.50f,12.50f, 0.62f, EBD_R,EBD_G,EBD_B, light,overlay);
        box(poseStack,vc, -0.50f,12.50f,-0.50f, 0.50f,14.00f, 0.50f, EBL_R,EBL_G,EBL_B, light,overlay);

        // ── Second spiral ──────────────────────────────────────────────
        poseStack.m_85836_();
        // Pivots at 14/16 with opposite-sign angles, partly undoing the first spiral's twist while
        // adding to both earlier levels.
        poseStack.m_252880_(0f, 14.0f/16f, 0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-3.5f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-3.0f));
        poseStack.m_252880_(0f, -14.0f/16f, 0f);

        box(poseStack,vc, -0.58f,14.00f,-0.58f, 0.58f,14.20f, 0.58f,  MAL_R,MAL_G,MAL_B, light,overlay);
        box(poseStack,vc, -0.45f,14.20f,-0.45f, 0.45f,16.50f, 0.45f,  EB_R, EB_G, EB_B,  light,overlay);
        box(poseStack,vc, -0.38f,16.50f,-0.38f, 0.38f,18.50f, 0.38f,  EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -0.52f,18.50f,-0.52f, 0.52f,18.75f, 0.52f,  MA_R, MA_G, MA_B,  light,overlay);

        // ── Four-prong fork ────────────────────────────────────────────
        float pw=0.10f, ph=2.00f;
        // Prongs rise from b = 18.75 to b + ph = 20.75. Each is 0.2 thick across one axis and
        // spans 0.20 to 0.38 out from the center on the other, one per ±x and ±z side.
        float b=18.75f;

        box(poseStack,vc, -0.38f,b,-pw, -0.20f,b+ph, pw, EB_R, EB_G, EB_B, light,overlay);
        box(poseStack,vc,  0.20f,b,-pw,  0.38f,b+ph, pw, EB_R, EB_G, EB_B, light,overlay);
        box(poseStack,vc, -pw,b,-0.38f,  pw,b+ph,-0.20f, EB_R, EB_G, EB_B, light,overlay);
        box(poseStack,vc, -pw,b, 0.20f,  pw,b+ph, 0.38f, EB_R, EB_G, EB_B, light,overlay);

        // Prong tips are 0.25 tall and set slightly inward, at 0.18 to 0.32 instead of 0.20 to
        // 0.38.
        box(poseStack,vc, -0.32f,b+ph,-pw, -0.18f,b+ph+0.25f, pw, EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc,  0.18f,b+ph,-pw,  0.32f,b+ph+0.25f, pw, EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -pw,b+ph,-0.32f,  pw,b+ph+0.25f,-0.18f, EBL_R,EBL_G,EBL_B, light,overlay);
        box(poseStack,vc, -pw,b+ph, 0.18f,  pw,b+ph+0.25f, 0.32f, EBL_R,EBL_G,EBL_B, light,overlay);

        // ── Floating dark gem ──────────────────────────────────────────
        float dy = 19.10f;
        // The gem body spans y 19.10 to 19.725 (ds*2.5) with half-width 0.25, so it sits between
        // the prongs below their 20.75 tops.
        float ds = 0.25f;
        box(poseStack,vc, -ds,dy,-ds, ds,dy+ds*2.5f, ds, DI_R,DI_G,DI_B, light,overlay);
        float hs=ds*0.55f;
        // The two side plates, each of half-width hs = 0.1375, stick out 0.015 past the body on z
        // and on x, so they form a cross that shows through the body's faces.
        box(poseStack,vc,-hs,dy+ds*0.3f,-ds-0.015f, hs,dy+ds*2.0f, ds+0.015f,  DIL_R,DIL_G,DIL_B, light,overlay);
        box(poseStack,vc,-ds-0.015f,dy+ds*0.3f,-hs,  ds+0.015f,dy+ds*2.0f, hs,DIL_R,DIL_G,DIL_B, light,overlay);
        // The cap sits on the body top, from 19.725 to 19.85, with half-width 0.1125.
        box(poseStack,vc, -ds*0.45f,dy+ds*2.5f,-ds*0.45f, ds*0.45f,dy+ds*3.0f, ds*0.45f, DIH_R,DIH_G,DIH_B, light,overlay);

        // These pops close the four levels opened above, innermost first; removing or reordering
        // one leaves a rotation applied to later rendering.
        poseStack.m_85849_(); // second spiral
        poseStack.m_85849_(); // first spiral
        poseStack.m_85849_(); // shaft lean
        poseStack.m_85849_(); // outer transform
    }

    // ── Box helper ─────────────────────────────────────────────────────────
    private void box(PoseStack ps, VertexConsumer vc,
                     float x0f, float y0f, float z0f,
                     float x1f, float y1f, float z1f,
                     float r, float g, float b,
                     int light, int overlay) {
    // Converts from sixteenths to model units before the corners are used.
    x0f/=16f; y0f/=16f; z0f/=16f;
    x1f/=16f; y1f/=16f; z1f/=16f;
    // The pose and normal matrices are read once here, so every vertex of this box uses the
    // transform in effect when box was called.
    Matrix4f pose=ps.m_85850_().m_252922_(); Matrix3f norm=ps.m_85850_().m_252943_();
    // Truncates channels to 0..255, for example 0.03 * 255 = 7.65 becomes 7. Inputs above 1 would
    // go past 255.
    int cr=(int)(r*255),cg=(int)(g*255),cb=(int)(b*255);
    // Writes six faces of four vertices each (+z, -z, +x, -x, +y, -y). Each face has its own
    // constant normal, and the corner order differs per face to match its facing.
    addVertex(vc,pose,norm,x0f,y0f,z1f,cr,cg,cb,0,0,1,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z1f,cr,cg,cb,0,0,1,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z1f,cr,cg,cb,0,0,1,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z1f,cr,cg,cb,0,0,1,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z0f,cr,cg,cb,0,0,-1,light,overlay);
    addVertex(vc,pose,norm,x0f,y0f,z0f,cr,cg,cb,0,0,-1,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z0f,cr,cg,cb,0,0,-1,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z0f,cr,cg,cb,0,0,-1,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z1f,cr,cg,cb,1,0,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z0f,cr,cg,cb,1,0,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z0f,cr,cg,cb,1,0,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z1f,cr,cg,cb,1,0,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y0f,z0f,cr,cg,cb,-1,0,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y0f,z1f,cr,cg,cb,-1,0,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z1f,cr,cg,cb,-1,0,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z0f,cr,cg,cb,-1,0,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z1f,cr,cg,cb,0,1,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z1f,cr,cg,cb,0,1,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y1f,z0f,cr,cg,cb,0,1,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y1f,z0f,cr,cg,cb,0,1,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y0f,z0f,cr,cg,cb,0,-1,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z0f,cr,cg,cb,0,-1,0,light,overlay);
    addVertex(vc,pose,norm,x1f,y0f,z1f,cr,cg,cb,0,-1,0,light,overlay);
    addVertex(vc,pose,norm,x0f,y0f,z1f,cr,cg,cb,0,-1,0,light,overlay);
}
    private void addVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                           float x, float y, float z, int r, int g, int b,
                           float nx, float ny, float nz, int light, int overlay) {
        // Each vertex is fully opaque (alpha 255), uses the fixed sample point, and applies the
        // given overlay, light and normal. The final call completes the vertex before the next one
        // starts.
        vc.m_252986_(pose,x,y,z).m_6122_(r,g,b,255).m_7421_(0.5f,0.5f)
          .m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
    }
}
