/*
 * Renders a wand item procedurally, as a stack of solid-coloured boxes drawn with a single
 * texture. The render method takes a time value from the system clock and, only when the item is
 * held in a hand, adds a small sway and bob. It then emits the lower section's boxes, and draws
 * the upper section inside a nested pose that is tilted about the upper section's base.
 * renderColorBox turns each box into six four-vertex faces through colorVertex. The only shared
 * state is static: the texture location and the colour constants.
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

public class StarterWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * This one texture is bound for every box, so the visible colour of each part comes from the
     * vertex colour that renderColorBox passes.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Wood tones (dark → highlight)
    private static final float WD_R=0.25f, WD_G=0.15f, WD_B=0.07f;
    private static final float WM_R=0.35f, WM_G=0.22f, WM_B=0.10f;
    private static final float WL_R=0.45f, WL_G=0.30f, WL_B=0.15f;
    private static final float WH_R=0.55f, WH_G=0.40f, WH_B=0.22f;

    // Gold-ish accent tones (dark → highlight)
    private static final float AD_R=0.45f, AD_G=0.32f, AD_B=0.15f;
    private static final float AM_R=0.55f, AM_G=0.40f, AM_B=0.20f;
    private static final float AL_R=0.65f, AL_G=0.50f, AL_B=0.25f;
    private static final float AH_R=0.72f, AH_G=0.58f, AH_B=0.30f;

    public StarterWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack ps, MultiBufferSource buf, int packedLight, int packedOverlay) {
        // Wraps the clock every 100000 ms and converts to seconds, so ms stays in [0, 100) and
        // keeps full float precision; at each wrap the sine phase jumps.
        float ms = System.currentTimeMillis() % 100000L / 1000f;

        // Paired with the call that ends the method, so the stack is back at its entry depth when
        // rendering finishes; the pair around the upper section nests inside it.
        ps.m_85836_();
        // Centre the model horizontally
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Idle animation for first-person and third-person hand holding
        boolean inHand = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts animate, so every other display context renders the wand
        // still.
        if (inHand) {
            // Sway has a period of about 6.28 s and peaks at 2 degrees, for example when ms ≈
            // 1.571. The bob uses a period of about 8.98 s (2π/0.7) and an amplitude of 0.012.
            float swayDeg = (float)Math.sin(ms * 1.0) * 2.0f;
            float bobY    = (float)Math.sin(ms * 0.7) * 0.012f;
            ps.m_252781_(Axis.f_252403_.m_252977_(swayDeg));
            ps.m_252880_(0f, bobY, 0f);
        }

        // One consumer is fetched once and reused for every box, so all boxes go into the same
        // buffer with the same render type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ══ LOWER SECTION ═══════════════════════════════════════════════════════
        renderColorBox(ps, vc, -0.045f, 0.0f, -0.0425f,  0.0425f, 0.025f,  0.045f, WD_R, WD_G, WD_B, packedLight, packedOverlay);
        // Each box's bottom equals the previous box's top (0.025, 0.078125, 0.10625, …), so the
        // lower section forms a gapless stack from 0 to 0.278125. Changing one height means
        // shifting every box above it.
        renderColorBox(ps, vc, -0.055f, 0.025f, -0.0525f,  0.0525f, 0.078125f,  0.055f, WM_R, WM_G, WM_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.04875f, 0.078125f, -0.04625f,  0.04625f, 0.10625f,  0.04875f, WD_R, WD_G, WD_B, packedLight, packedOverlay);
        // Mid gold ring
        renderColorBox(ps, vc, -0.053125f, 0.10625f, -0.053125f,  0.053125f, 0.121875f,  0.053125f, AL_R, AL_G, AL_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.04625f, 0.121875f, -0.04375f,  0.04375f, 0.19375f,  0.04625f, WH_R, WH_G, WH_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.05125f, 0.19375f, -0.04875f,  0.04875f, 0.2625f,  0.05125f, WM_R, WM_G, WM_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.05f, 0.2625f, -0.05f,  0.05f, 0.278125f,  0.05f, AM_R, AM_G, AM_B, packedLight, packedOverlay);

        // ══ UPPER SECTION ═══════════════════════════════════════════════════════
        // Tilt the upper part slightly about its base
        ps.m_85836_();
        // 0.278125 is the upper section's lowest y. Moving there, rotating, and moving back by the
        // same amount pivots the -5 degree turn at that height, so the shaft stays joined to the
        // lower section.
        ps.m_252880_(0f, 0.278125f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-5f));
        ps.m_252880_(0f, -0.278125f, 0f);

        // Shaft segments
        renderColorBox(ps, vc, -0.0375f, 0.278125f, -0.03875f,  0.03875f, 0.3625f,  0.0375f, WM_R, WM_G, WM_B, packedLight, packedOverlay);
        // The stacking rule from the lower section continues here, and the upper section spans
        // 0.278125 to 0.8125.
        renderColorBox(ps, vc, -0.0425f, 0.3625f, -0.035f,  0.035f, 0.40625f,  0.0425f, WD_R, WD_G, WD_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.035f, 0.40625f, -0.035f,  0.035f, 0.4625f,  0.035f, WL_R, WL_G, WL_B, packedLight, packedOverlay);

        // Lower gold collar
        renderColorBox(ps, vc, -0.04125f, 0.4625f, -0.04125f,  0.04125f, 0.475f,  0.04125f, AL_R, AL_G, AL_B, packedLight, packedOverlay);

        // Shaft continues
        renderColorBox(ps, vc, -0.03f, 0.475f, -0.03125f,  0.03125f, 0.575f,  0.03f, WM_R, WM_G, WM_B, packedLight, packedOverlay);
        renderColorBox(ps, vc, -0.02625f, 0.575f, -0.02625f,  0.02625f, 0.675f,  0.02625f, WD_R, WD_G, WD_B, packedLight, packedOverlay);

        // Upper gold collar
        renderColorBox(ps, vc, -0.03125f, 0.675f, -0.03125f,  0.03125f, 0.68875f,  0.03125f, AH_R, AH_G, AH_B, packedLight, packedOverlay);

        // Narrowing tip
        renderColorBox(ps, vc, -0.02125f, 0.68875f, -0.02125f,  0.02125f, 0.75f,  0.02125f, WL_R, WL_G, WL_B, packedLight, packedOverlay);
        // This box reaches 0.8125, the highest point of the model; its 0.025 width makes it the
        // thinnest box.
        renderColorBox(ps, vc, -0.0125f, 0.75f, -0.0125f,  0.0125f, 0.8125f,  0.0125f, WH_R, WH_G, WH_B, packedLight, packedOverlay);
        // Closes the tilt pair, so anything added after this line would be drawn untilted.
        ps.m_85849_();

        ps.m_85849_();
    }

    // ---- Mesh builders ----
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float r, float g, float b, int light, int overlay) {
        // Both matrices are read from the current top of the stack, so boxes drawn inside the tilt
        // pair pick up the rotation without any extra argument.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The cast truncates rather than rounds; for example, WD_R gives 0.25 × 255 = 63.75 → 63.
        int ri=(int)(r*255), gi=(int)(g*255), bi=(int)(b*255);
        // Faces are emitted in the order +z, −z, +x, −x, +y, −y. Each group of four vertices
        // shares one axis-aligned normal, so every face is lit flat.
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi, 0,0,1, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 0,0,-1, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi, -1,0,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z1, ri,gi,bi, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z1, ri,gi,bi, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y1,z0, ri,gi,bi, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y1,z0, ri,gi,bi, 0,1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z0, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z0, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x1,y0,z1, ri,gi,bi, 0,-1,0, light,overlay);
        colorVertex(vc,pose,norm, x0,y0,z1, ri,gi,bi, 0,-1,0, light,overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z, int r, int g, int b,
                             float nx, float ny, float nz, int light, int overlay) {
        // Arguments go in the order: position through pose, colour with alpha 255, the fixed pair
        // 0.5, 0.5, overlay, light, then the normal through norm. Because the pair is the same for
        // every vertex, each vertex samples the same spot of the texture.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
