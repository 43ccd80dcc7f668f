/*
 * Draws the wand item each frame entirely from coloured boxes: a tapering stack of twelve offset
 * wood segments with silver wraps, four claw prongs at the shaft top, and a spinning, hue-cycling
 * gem inside a pulsing translucent halo. All animation runs off wall-clock time rather than game
 * ticks. renderColorBox emits six quads per box through colorVertex, tinting a white texture by
 * vertex colour. The shaft loop's running height y is what places the prongs and the gem, so
 * changing segment heights moves everything above them.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Mystery Wand: a twisted dark-wood wand wrapped in silver, topped by a floating
 * gem that keeps slowly changing color — nobody knows which effect comes next.
 */
public class MysteryWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * One white texture serves both the solid and the translucent pass, so vertex colour alone
     * decides every surface's colour.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Dark, almost violet wood
    private static final float WD_R = 0.16f, WD_G = 0.10f, WD_B = 0.16f;
    /**
     * Mid and light tones of the same wood as the dark tone above.
     */
    private static final float WM_R = 0.24f, WM_G = 0.15f, WM_B = 0.23f;
    private static final float WL_R = 0.32f, WL_G = 0.21f, WL_B = 0.30f;
    // Silver wraps
    private static final float SD_R = 0.55f, SD_G = 0.57f, SD_B = 0.62f;
    private static final float SL_R = 0.80f, SL_G = 0.82f, SL_B = 0.88f;

    /**
     * Hands the base item renderer the two shared client objects it needs, taken from the running
     * game instance.
     */
    public MysteryWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds wrapped every 100 s keep the float small enough to stay precise;
        // 1,234,567 ms becomes 34,567 and then 34.567 s.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        ps.m_85836_();
        // Moves to the centre of the item's unit cell in X and Z; the shaft then rises from y = 0.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Only the four hand contexts sway and bob; GUI, ground and framed displays stay still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            // Sway swings ±2.5 degrees about Z and the bob ±0.015 units, each on its own period.
            float sway = (float) Math.sin(time * 1.3) * 2.5f;
            float bob  = (float) Math.sin(time * 0.8) * 0.015f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // Opaque buffer for wood, silver, prongs and the gem core; the halo needs the translucent
        // one fetched later.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Shaft: segments that shift slightly sideways, giving a twisted look
        float y = 0.0f;
        // Twelve heights summing to 0.69; that total is the final y where the prongs and the gem
        // sit.
        float[] heights = {0.03f, 0.06f, 0.05f, 0.07f, 0.06f, 0.07f, 0.06f, 0.07f, 0.06f, 0.06f, 0.05f, 0.05f};
        for (int i = 0; i < heights.length; i++) {
            float h = heights[i];
            // Tapers the half-width linearly, from 0.050 at i = 0 down to 0.0258 at i = 11.
            float half = 0.050f - i * 0.0022f;
            // Shifts the box by +off in X and -off in Z without changing its size; at i = 1,
            // sin(1.3) × 0.006 ≈ 0.0058. Neighbouring segments get different offsets, which
            // produces the twist.
            float off = (float) Math.sin(i * 1.3) * 0.006f;
            // Index mod 3 picks dark, mid or light wood, so the tones repeat every three segments.
            float[] c = (i % 3 == 0) ? new float[]{WD_R, WD_G, WD_B}
                      : (i % 3 == 1) ? new float[]{WM_R, WM_G, WM_B}
                                     : new float[]{WL_R, WL_G, WL_B};
            renderColorBox(ps, vc, -half + off, y, -half - off, half + off, y + h, half - off,
                    c[0], c[1], c[2], 1.0f, light, overlay);
            // Silver wrap every third segment
            if (i % 3 == 2) {
                // Wraps land on i = 2, 5, 8 and 11, stand 0.006 proud of the segment and cover its
                // top 0.012; even i (2, 8) get light silver, odd i (5, 11) dark.
                float w = half + 0.006f;
                renderColorBox(ps, vc, -w + off, y + h - 0.012f, -w - off, w + off, y + h, w - off,
                        i % 2 == 0 ? SL_R : SD_R, i % 2 == 0 ? SL_G : SD_G, i % 2 == 0 ? SL_B : SD_B,
                        1.0f, light, overlay);
            }
            // Stacks each segment on the previous one's top; after the loop y is 0.69.
            y += h;
        }

        // Silver claw prongs cradling the gem
        for (int k = 0; k < 4; k++) {
            // Each prong gets its own saved pose so its rotations do not carry over to the next
            // prong or to the gem.
            ps.m_85836_();
            ps.m_252880_(0f, y, 0f);
            // Yaws of 45, 135, 225 and 315 degrees put the prongs on the diagonals.
            ps.m_252781_(Axis.f_252436_.m_252977_(45f + k * 90f));
            // The box sits on +Z, off the axis, so tilting 20 degrees about X leans its tip
            // outward, away from the gem.
            ps.m_252781_(Axis.f_252529_.m_252977_(20f));
            renderColorBox(ps, vc, -0.008f, 0f, 0.02f, 0.008f, 0.09f, 0.036f, SL_R, SL_G, SL_B, 1.0f, light, overlay);
            ps.m_85849_();
        }

        // Floating gem: turns, bobs and cycles through the colors
        float hue = (time * 0.08f) % 1.0f;
        // Hue advances 0.08 per second, a full cycle every 12.5 s; the 100 s time wrap spans
        // exactly eight cycles, so the colour does not jump there.
        float[] gem = hueToRgb(hue);
        float bob = (float) Math.sin(time * 2.0) * 0.01f;
        ps.m_85836_();
        // The gem floats 0.08 above the shaft top, bobbing ±0.01.
        ps.m_252880_(0f, y + 0.08f + bob, 0f);
        // Spins at 60 degrees per second about Y; the two 45-degree tilts after it stand the cube
        // on a corner.
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 60f));
        ps.m_252781_(Axis.f_252529_.m_252977_(45f));
        ps.m_252781_(Axis.f_252403_.m_252977_(45f));
        // 0xF000F0 is full packed light, so the gem stays bright in darkness; the cube is 0.07 on
        // a side.
        renderColorBox(ps, vc, -0.035f, -0.035f, -0.035f, 0.035f, 0.035f, 0.035f,
                gem[0], gem[1], gem[2], 1.0f, 0xF000F0, overlay);

        // The translucent halo is drawn inside the gem's pose, so it spins and bobs along with it.
        VertexConsumer glow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 3.0);
        // Halo half-size pulses between 0.05 and 0.06, always larger than the gem's 0.035, while
        // its alpha runs from 0.25 to 0.40.
        float g = 0.05f + 0.01f * pulse;
        renderColorBox(ps, glow, -g, -g, -g, g, g, g, gem[0], gem[1], gem[2], 0.25f + 0.15f * pulse,
                0xF000F0, OverlayTexture.f_118083_);
        // Closes the gem's pose; the pop after it closes the one opened at the start, leaving the
        // caller's stack as it was.
        ps.m_85849_();

        ps.m_85849_();
    }

    /** Fully saturated color for a hue in [0, 1). */
    private static float[] hueToRgb(float hue) {
        // Scales hue into six sectors, with x rising or falling across each. For hue 0.25: h =
        // 1.5, x = 1 - |1.5 - 1| = 0.5, and sector 1 gives {0.5, 1, 0}.
        float h = hue * 6f;
        float x = 1f - Math.abs(h % 2f - 1f);
        // Sectors 0 to 4 are listed; default takes sector 5, the only other one possible for hue
        // in [0, 1).
        return switch ((int) h) {
            case 0 -> new float[]{1f, x, 0f};
            case 1 -> new float[]{x, 1f, 0f};
            case 2 -> new float[]{0f, 1f, x};
            case 3 -> new float[]{0f, x, 1f};
            case 4 -> new float[]{x, 0f, 1f};
            default -> new float[]{1f, 0f, x};
        };
    }

    /**
     * Renders one flat-shaded box with a single color (vertex color × white texture).
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float r, float g, float b, float a, int light, int overlay) {
        // Pose and normal matrices are fetched once per box. Each face lists its corners
        // counter-clockwise as seen from outside, which back-face culling needs to keep the face
        // visible.
        Matrix4f p = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();

        // Front  +Z
        colorVertex(vc, p, n, x0, y0, z1, r, g, b, a,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x1, y0, z1, r, g, b, a,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, r, g, b, a,  0,  0,  1, light, overlay);
        colorVertex(vc, p, n, x0, y1, z1, r, g, b, a,  0,  0,  1, light, overlay);
        // Back  -Z
        colorVertex(vc, p, n, x1, y0, z0, r, g, b, a,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x0, y0, z0, r, g, b, a,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, r, g, b, a,  0,  0, -1, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, r, g, b, a,  0,  0, -1, light, overlay);
        // Right  +X
        colorVertex(vc, p, n, x1, y0, z1, r, g, b, a,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z0, r, g, b, a,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, r, g, b, a,  1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, r, g, b, a,  1,  0,  0, light, overlay);
        // Left  -X
        colorVertex(vc, p, n, x0, y0, z0, r, g, b, a, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y0, z1, r, g, b, a, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z1, r, g, b, a, -1,  0,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, r, g, b, a, -1,  0,  0, light, overlay);
        // Top  +Y
        colorVertex(vc, p, n, x0, y1, z1, r, g, b, a,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z1, r, g, b, a,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y1, z0, r, g, b, a,  0,  1,  0, light, overlay);
        colorVertex(vc, p, n, x0, y1, z0, r, g, b, a,  0,  1,  0, light, overlay);
        // Bottom  -Y
        colorVertex(vc, p, n, x0, y0, z0, r, g, b, a,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z0, r, g, b, a,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x1, y0, z1, r, g, b, a,  0, -1,  0, light, overlay);
        colorVertex(vc, p, n, x0, y0, z1, r, g, b, a,  0, -1,  0, light, overlay);
    }

    private void colorVertex(VertexConsumer vc, Matrix4f p, Matrix3f n,
                             float x, float y, float z,
                             float r, float g, float b, float a,
                             float nx, float ny, float nz, int light, int overlay) {
        // UV (0.5, 0.5) samples the middle of the white texture, so the drawn colour is just r, g,
        // b, a; the normal is passed with the normal matrix so lighting follows the pose.
        vc.m_252986_(p, x, y, z).m_85950_(r, g, b, a)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
