/*
 * Draws a wand item procedurally as a column of flat-coloured boxes, stacked upward from y = 0
 * inside the item's unit space. The render method saves the pose, centres the model, adds a gentle
 * sway and bob only when the item is held, and obtains one vertex consumer that every box shares.
 * It draws the straight handle first, then six shaft segments that are each tilted slightly and
 * nested inside one another, so every tilt also carries all the pieces above it. Each box goes
 * through renderColorBox, which emits four vertices for each of six faces through colorVertex. The
 * pose stack is the only state passed between steps: every save must be matched by a restore
 * before the method returns.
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
 * Holds no per-instance state, so one instance can render any number of stacks; the wood and
 * silver palettes below are the only shared data.
 */
public class ArchmageWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every box is drawn with this single texture, and the boxes differ only in the r, g and b
     * values that each vertex carries.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Wood, dark ──────────────────────────────────────────────────────────
    private static final float WD_R = 0.12f, WD_G = 0.10f, WD_B = 0.22f;
    // Wood mid
    private static final float WM_R = 0.18f, WM_G = 0.15f, WM_B = 0.30f;
    // Wood lighter
    private static final float WL_R = 0.25f, WL_G = 0.22f, WL_B = 0.38f;
    // Wood highlight
    private static final float WH_R = 0.32f, WH_G = 0.28f, WH_B = 0.45f;

    // ── Silver, dark ────────────────────────────────────────────────────────
    private static final float AD_R = 0.55f, AD_G = 0.48f, AD_B = 0.68f;
    // Silver mid
    private static final float AM_R = 0.68f, AM_G = 0.60f, AM_B = 0.82f;
    // Silver light
    private static final float AL_R = 0.78f, AL_G = 0.70f, AL_B = 0.92f;
    // Silver high
    private static final float AH_R = 0.88f, AH_G = 0.82f, AH_B = 1.00f;

    public ArchmageWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Draws the same wand for every stack, since the stack is never read; the display context only
     * decides whether sway applies, and light and overlay pass unchanged to every vertex.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource bufferSource,
                          int light, int overlay) {

        // Taking the clock modulo 100000 ms keeps time within 0 to 100 seconds, small enough for a
        // float to keep its fractional part; the animation phase jumps back to zero each time the
        // clock wraps.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        // This outer save is matched by the last restore at the end of the method, so the centring
        // and sway never leak into the caller's pose.
        poseStack.m_85836_();
        // Center the model in the item's block space
        poseStack.m_252880_(0.5f, 0.0f, 0.5f);

        // Only the four first- and third-person hand contexts count as held; GUI, ground and fixed
        // displays render the wand motionless.
        boolean inHand = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
                         displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
                         displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ||
                         displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        // Idle sway and bob while held
        if (inHand) {
            // Sway swings within plus or minus 2 and the bob within plus or minus 0.012 units; at
            // time = 1.0 s this gives sin(1.4)·2 ≈ 1.97 and sin(1.0)·0.012 ≈ 0.010.
            float idleAngle = (float) Math.sin(time * 1.4) * 2.0f;
            float bobY      = (float) Math.sin(time * 1.0) * 0.012f;
            // Applied after the centring offset, so the sway turns the wand about the middle of
            // its base rather than about a corner of the block.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(idleAngle));
            poseStack.m_252880_(0.0f, bobY, 0.0f);
        }

        // All boxes write into this one consumer. The handle boxes that follow are stacked so that
        // each box's top y equals the next box's bottom y, running from 0 to 0.284375 without
        // gaps, and the first shaft box starts exactly there.
        VertexConsumer vertexConsumer =
            bufferSource.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Handle butt
        renderColorBox(poseStack, vertexConsumer,
            -0.04625f, 0.0f, -0.04375f, 0.04375f, 0.025f, 0.04625f,
            WD_R, WD_G, WD_B, light, overlay);

        // Handle lower
        renderColorBox(poseStack, vertexConsumer,
            -0.05625f, 0.025f, -0.05375f, 0.05375f, 0.08125f, 0.05625f,
            WM_R, WM_G, WM_B, light, overlay);

        // Handle mid
        renderColorBox(poseStack, vertexConsumer,
            -0.05f, 0.08125f, -0.0475f, 0.0475f, 0.10625f, 0.05f,
            WD_R, WD_G, WD_B, light, overlay);

        // Silver ring
        renderColorBox(poseStack, vertexConsumer,
            -0.055f, 0.10625f, -0.055f, 0.055f, 0.121875f, 0.055f,
            AL_R, AL_G, AL_B, light, overlay);

        // Handle upper
        renderColorBox(poseStack, vertexConsumer,
            -0.0475f, 0.121875f, -0.045f, 0.045f, 0.2f, 0.0475f,
            WH_R, WH_G, WH_B, light, overlay);

        // Handle top
        renderColorBox(poseStack, vertexConsumer,
            -0.0525f, 0.2f, -0.05f, 0.05f, 0.26875f, 0.0525f,
            WM_R, WM_G, WM_B, light, overlay);

        // Silver band
        renderColorBox(poseStack, vertexConsumer,
            -0.05125f, 0.26875f, -0.05125f, 0.05125f, 0.284375f, 0.05125f,
            AM_R, AM_G, AM_B, light, overlay);

        // ── Bent shaft: each segment pivots at its base; poses stay nested ──
        // Segment 1
        poseStack.m_85836_();
        // Moving up by 0.3, rotating, then moving back down by 0.3 makes the tilt turn about a
        // point at height 0.3 on the centre line instead of about the base, so the handle below
        // stays upright.
        poseStack.m_252880_(0.0f, 0.3f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(10.0f));
        poseStack.m_252880_(0.0f, -0.3f, 0.0f);
        // Each shaft segment has the same pattern: wood boxes that continue upward from where the
        // last segment ended, capped by a thin silver ring whose top becomes the next segment's
        // pivot height.
        renderColorBox(poseStack, vertexConsumer,
            -0.03875f, 0.284375f, -0.03875f, 0.03875f, 0.33125f, 0.03875f,
            WM_R, WM_G, WM_B, light, overlay);
        // This collar is not centred: it reaches further on negative x and positive z than on the
        // opposite sides, giving the shaft a slightly uneven, knotted outline.
        renderColorBox(poseStack, vertexConsumer,
            -0.04375f, 0.33125f, -0.035f, 0.035f, 0.35625f, 0.04375f,
            WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.035f, 0.35625f, -0.035f, 0.035f, 0.3875f, 0.035f,
            WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.04125f, 0.3875f, -0.04125f, 0.04125f, 0.39875f, 0.04125f,
            AL_R, AL_G, AL_B, light, overlay);

        // Segment 2
        poseStack.m_85836_();
        // Segment 1's save is still open here, so this pivot at 0.39875 (the top of segment 1's
        // ring) sits on the already tilted shaft. The two rotations about different axes are
        // applied in order, and swapping them changes the resulting direction.
        poseStack.m_252880_(0.0f, 0.39875f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-7.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(5.0f));
        poseStack.m_252880_(0.0f, -0.39875f, 0.0f);
        renderColorBox(poseStack, vertexConsumer,
            -0.03375f, 0.39875f, -0.03375f, 0.03375f, 0.4375f, 0.03375f,
            WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.03875f, 0.4375f, -0.03125f, 0.03125f, 0.45625f, 0.03875f,
            WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.03125f, 0.45625f, -0.03125f, 0.03125f, 0.48125f, 0.03125f,
            WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.0375f, 0.48125f, -0.0375f, 0.0375f, 0.4925f, 0.0375f,
            AM_R, AM_G, AM_B, light, overlay);

        // Segment 3
        poseStack.m_85836_();
        // The tilts accumulate: by this point the shaft has been bent +10, -7 and +12 about one
        // axis, plus +5 and -3 about the other, so changing any earlier angle moves every piece
        // above it.
        poseStack.m_252880_(0.0f, 0.4925f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-3.0f));
        poseStack.m_252880_(0.0f, -0.4925f, 0.0f);
        renderColorBox(poseStack, vertexConsumer,
            -0.02875f, 0.4925f, -0.02875f, 0.02875f, 0.525f, 0.02875f,
            WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.03375f, 0.525f, -0.02625f, 0.02625f, 0.54375f, 0.03375f,
            WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.02625f, 0.54375f, -0.02625f, 0.02625f, 0.56875f, 0.02625f,
            WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.0325f, 0.56875f, -0.0325f, 0.0325f, 0.57875f, 0.0325f,
            AL_R, AL_G, AL_B, light, overlay);

        // Segment 4
        poseStack.m_85836_();
        // This segment bends about one axis only and, unlike segments 1, 2, 3 and 5, has no silver
        // ring; its second wood box ends at 0.6375, where segment 5 pivots.
        poseStack.m_252880_(0.0f, 0.57875f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-9.0f));
        poseStack.m_252880_(0.0f, -0.57875f, 0.0f);
        renderColorBox(poseStack, vertexConsumer,
            -0.02375f, 0.57875f, -0.02375f, 0.02375f, 0.60625f, 0.02375f,
            WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.02125f, 0.60625f, -0.02125f, 0.02125f, 0.6375f, 0.02125f,
            WM_R, WM_G, WM_B, light, overlay);

        // Segment 5
        poseStack.m_85836_();
        // Pivots at 0.6375, the top of segment 4, and again combines two rotations about different
        // axes.
        poseStack.m_252880_(0.0f, 0.6375f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(5.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(3.0f));
        poseStack.m_252880_(0.0f, -0.6375f, 0.0f);
        renderColorBox(poseStack, vertexConsumer,
            -0.01875f, 0.6375f, -0.01875f, 0.01875f, 0.66875f, 0.01875f,
            WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.01625f, 0.66875f, -0.01625f, 0.01625f, 0.69375f, 0.01625f,
            WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.0225f, 0.69375f, -0.0225f, 0.0225f, 0.70375f, 0.0225f,
            AM_R, AM_G, AM_B, light, overlay);

        // Segment 6 and tip
        poseStack.m_85836_();
        // The last pivot, at 0.70375, sits on segment 5's ring; everything drawn after it is the
        // tip.
        poseStack.m_252880_(0.0f, 0.70375f, 0.0f);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-3.0f));
        poseStack.m_252880_(0.0f, -0.70375f, 0.0f);
        renderColorBox(poseStack, vertexConsumer,
            -0.01375f, 0.70375f, -0.01375f, 0.01375f, 0.73125f, 0.01375f,
            WM_R, WM_G, WM_B, light, overlay);
        // Uses the brightest silver shade, which sets this ring apart from the darker wood above
        // and below it.
        renderColorBox(poseStack, vertexConsumer,
            -0.01875f, 0.73125f, -0.01875f, 0.01875f, 0.7425f, 0.01875f,
            AH_R, AH_G, AH_B, light, overlay);
        // The tip tapers in three steps, with half-widths of 0.01, 0.00625 and 0.00375, and ends
        // at y = 0.85625, the model's highest point before any bending.
        renderColorBox(poseStack, vertexConsumer,
            -0.01f, 0.7425f, -0.01f, 0.01f, 0.78125f, 0.01f,
            WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.00625f, 0.78125f, -0.00625f, 0.00625f, 0.825f, 0.00625f,
            WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(poseStack, vertexConsumer,
            -0.00375f, 0.825f, -0.00375f, 0.00375f, 0.85625f, 0.00375f,
            AD_R, AD_G, AD_B, light, overlay);

        // Restores run in the reverse order of the saves. Removing one, or adding a segment
        // without its own restore, leaves the caller with a shifted pose.
        poseStack.m_85849_(); // segment 6
        poseStack.m_85849_(); // segment 5
        poseStack.m_85849_(); // segment 4
        poseStack.m_85849_(); // segment 3
        poseStack.m_85849_(); // segment 2
        poseStack.m_85849_(); // segment 1

        // Undoes the centring and sway, returning the stack to the depth it had on entry.
        poseStack.m_85849_(); // main render
    }

    /**
     * Emits one closed box between the two corners (x0, y0, z0) and (x1, y1, z1), as 24 vertices
     * in six groups of four, each group forming one face with its own axis-aligned normal. It
     * assumes x0 < x1, y0 < y1 and z0 < z1, which keeps the normals pointing outward.
     */
    private void renderColorBox(PoseStack poseStack, VertexConsumer vertexConsumer,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float r, float g, float b, int light, int overlay) {
        // Both matrices are read once, so all 24 vertices use the pose that is current at the
        // call; the shaft segments rely on this by changing the pose between boxes.
        Matrix4f mat  = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();
        // Truncates rather than rounds, so 0.18 × 255 = 45.9 gives 45.
        int rb = (int)(r * 255), gb = (int)(g * 255), bb = (int)(b * 255);

        // Every face lists its corners counter-clockwise as seen from the side its normal faces;
        // the cross product of the first two edges equals the normal. Reordering corners flips a
        // face's winding.
        colorVertex(vertexConsumer, mat, norm, x0, y0, z1, rb, gb, bb,  0,  0,  1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y0, z1, rb, gb, bb,  0,  0,  1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z1, rb, gb, bb,  0,  0,  1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y1, z1, rb, gb, bb,  0,  0,  1, light, overlay);

        colorVertex(vertexConsumer, mat, norm, x1, y0, z0, rb, gb, bb,  0,  0, -1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y0, z0, rb, gb, bb,  0,  0, -1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y1, z0, rb, gb, bb,  0,  0, -1, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z0, rb, gb, bb,  0,  0, -1, light, overlay);

        colorVertex(vertexConsumer, mat, norm, x1, y0, z1, rb, gb, bb,  1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y0, z0, rb, gb, bb,  1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z0, rb, gb, bb,  1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z1, rb, gb, bb,  1,  0,  0, light, overlay);

        colorVertex(vertexConsumer, mat, norm, x0, y0, z0, rb, gb, bb, -1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y0, z1, rb, gb, bb, -1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y1, z1, rb, gb, bb, -1,  0,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y1, z0, rb, gb, bb, -1,  0,  0, light, overlay);

        colorVertex(vertexConsumer, mat, norm, x0, y1, z1, rb, gb, bb,  0,  1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z1, rb, gb, bb,  0,  1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y1, z0, rb, gb, bb,  0,  1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y1, z0, rb, gb, bb,  0,  1,  0, light, overlay);

        colorVertex(vertexConsumer, mat, norm, x0, y0, z0, rb, gb, bb,  0, -1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y0, z0, rb, gb, bb,  0, -1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x1, y0, z1, rb, gb, bb,  0, -1,  0, light, overlay);
        colorVertex(vertexConsumer, mat, norm, x0, y0, z1, rb, gb, bb,  0, -1,  0, light, overlay);
    }

    /**
     * Callers pass local-space positions and unit normals; the consumer receives mat with the
     * position and norm with the normal. The colour's fourth value and the pair 0.5, 0.5 are the
     * same for every vertex.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                             float x, float y, float z, int r, int g, int b,
                             float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
            .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
