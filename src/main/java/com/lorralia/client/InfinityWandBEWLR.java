/*
 * Draws the item as a column of solid-coloured boxes built in code. The render method takes an
 * accent colour from the wall clock, sways and bobs the item only in the four hand contexts, then
 * draws a seven-box base followed by eight tilted segments. Each segment is nested under the
 * transform of the one before it, so small tilts add up along the column. renderColorBox turns one
 * axis-aligned box into 24 vertices through colorVertex, using the matrices that are current when
 * it is called. The nine m_85836_ calls are matched by the nine m_85849_ calls at the end.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.awt.Color;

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
 * Has no per-instance state, and the stack argument is never read, so every stack of this item
 * looks the same and changes only with the clock and the display context.
 */
public class InfinityWandBEWLR extends BlockEntityWithoutLevelRenderer {
    /**
     * Every box uses this one texture, and every vertex gets the same 0.5,0.5 coordinate, so the
     * visible colour comes from the per-vertex RGB.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * The four palette triples are 0–1 floats that get brighter in declaration order: the red
     * channel steps 0.05, 0.10, 0.16, 0.22.
     */
    private static final float WD_R = 0.05f, WD_G = 0.03f, WD_B = 0.08f;
    private static final float WM_R = 0.10f, WM_G = 0.07f, WM_B = 0.14f;
    private static final float WL_R = 0.16f, WL_G = 0.12f, WL_B = 0.20f;
    private static final float WH_R = 0.22f, WH_G = 0.18f, WH_B = 0.26f;

    public InfinityWandBEWLR() {
        super(
                Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_()
        );
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
            MultiBufferSource buf, int light, int overlay) {

        // Seconds within a 100-second window, from 0.0 to 99.999. For example, 1234567 ms gives
        // 34567 % 100000... more simply, 34567 ms gives 34.567.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
        // The hue completes one cycle every 1/0.3 ≈ 3.33 s. Because 100 × 0.3 = 30 is a whole
        // number, the hue goes from about 0.9997 back to 0 when the window wraps, with no visible
        // jump.
        float hue = (time * 0.3f) % 1.0f;
        int rgb = Color.HSBtoRGB(hue, 1.0f, 1.0f);
        // HSBtoRGB packs alpha into the top byte, so each channel is shifted and masked before
        // scaling. Hue 0 gives 0xFFFF0000, which yields acR=1, acG=0, acB=0.
        float acR = ((rgb >> 16) & 0xFF) / 255.0f;
        float acG = ((rgb >> 8) & 0xFF) / 255.0f;
        float acB = (rgb & 0xFF) / 255.0f;

        ps.m_85836_();
        // The boxes are centred on x=z=0, so this offset places the column in the middle of the
        // unit space the item is drawn in.
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // The GUI, ground and other display contexts fail this test and are drawn without motion.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // sway stays within ±1.0 for the Axis call and bob within ±0.008 on Y. Both use
            // different frequencies, so their motion does not line up into one repeating cycle.
            float sway = (float) Math.sin(time * 2.2) * 1.0f;
            float bob = (float) Math.sin(time * 1.5) * 0.008f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0f, bob, 0.0f);
        }

        // All boxes write into this single consumer, so they share one render type and batch.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // In the base, each box's y1 equals the previous box's y2, giving a gap-free column from 0
        // up to 0.28125.
        renderColorBox(ps, vc, -0.0625f, 0.0f, -0.0625f, 0.0625f, 0.01875f, 0.0625f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.05625f, 0.01875f, -0.05625f, 0.05625f, 0.0375f, 0.05625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.06875f, 0.0375f, -0.06875f, 0.06875f, 0.0625f, 0.06875f, acR, acG, acB, light, overlay);
        renderColorBox(ps, vc, -0.05f, 0.0625f, -0.05f, 0.05f, 0.125f, 0.05f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.046875f, 0.125f, -0.046875f, 0.046875f, 0.1875f, 0.046875f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.04375f, 0.1875f, -0.04375f, 0.04375f, 0.25f, 0.04375f, WM_R, WM_G, WM_B, light, overlay);
        // The accent here is scaled by 0.9, which makes this band slightly darker than the ring at
        // 0.0375–0.0625.
        renderColorBox(ps, vc, -0.065625f, 0.25f, -0.065625f, 0.065625f, 0.28125f, 0.065625f, acR*0.9f, acG*0.9f, acB*0.9f, light, overlay);

        // Each following segment is tilted around its base, on top of the previous segment's tilt
        ps.m_85836_();
        // Shifting up by the joint height, applying the tilts, then shifting back by the same
        // amount makes the tilt pivot at y = 0.28125, so the bottom of this segment stays on the
        // top of the base.
        ps.m_252880_(0.0f, 0.28125f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(5.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-3.0f));
        ps.m_252880_(0.0f, -0.28125f, 0.0f);

        renderColorBox(ps, vc, -0.03875f, 0.28125f, -0.03875f, 0.03875f, 0.31875f, 0.03875f, WD_R, WD_G, WD_B, light, overlay);
        // This band is off-centre: x runs from -0.04375 to 0.035 and z from -0.035 to 0.04375, so
        // it sticks out toward -x and +z. The bands at 93, 104, 116, 127 and 148 repeat this
        // pattern at smaller sizes.
        renderColorBox(ps, vc, -0.04375f, 0.31875f, -0.035f, 0.035f, 0.3375f, 0.04375f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.03625f, 0.3375f, -0.03625f, 0.03625f, 0.3625f, 0.03625f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.045f, 0.3625f, -0.045f, 0.045f, 0.3725f, 0.045f, acR, acG, acB, light, overlay);

        // This transform is pushed without popping the previous one, so its tilt is applied on top
        // of the earlier segment's. The joint height 0.3725 equals the top of the box above.
        ps.m_85836_();
        ps.m_252880_(0.0f, 0.3725f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-7.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(5.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(2.0f));
        ps.m_252880_(0.0f, -0.3725f, 0.0f);

        renderColorBox(ps, vc, -0.035f, 0.3725f, -0.035f, 0.035f, 0.40625f, 0.035f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.04f, 0.40625f, -0.03125f, 0.03125f, 0.425f, 0.04f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.0325f, 0.425f, -0.0325f, 0.0325f, 0.44375f, 0.0325f, WM_R, WM_G, WM_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.44375f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(6.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-4.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(-3.0f));
        ps.m_252880_(0.0f, -0.44375f, 0.0f);

        renderColorBox(ps, vc, -0.03125f, 0.44375f, -0.03125f, 0.03125f, 0.475f, 0.03125f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.035f, 0.475f, -0.0275f, 0.0275f, 0.490625f, 0.035f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.02875f, 0.490625f, -0.02875f, 0.02875f, 0.509375f, 0.02875f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03625f, 0.509375f, -0.03625f, 0.03625f, 0.51875f, 0.03625f, acR, acG, acB, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.51875f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-5.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(6.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(2.0f));
        ps.m_252880_(0.0f, -0.51875f, 0.0f);

        renderColorBox(ps, vc, -0.0275f, 0.51875f, -0.0275f, 0.0275f, 0.55f, 0.0275f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.03125f, 0.55f, -0.025f, 0.025f, 0.565625f, 0.03125f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.02625f, 0.565625f, -0.02625f, 0.02625f, 0.58125f, 0.02625f, WM_R, WM_G, WM_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.58125f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(4.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-5.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(-2.0f));
        ps.m_252880_(0.0f, -0.58125f, 0.0f);

        renderColorBox(ps, vc, -0.025f, 0.58125f, -0.025f, 0.025f, 0.60625f, 0.025f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02875f, 0.60625f, -0.0225f, 0.0225f, 0.61875f, 0.02875f, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.02375f, 0.61875f, -0.02375f, 0.02375f, 0.634375f, 0.02375f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.03f, 0.634375f, -0.03f, 0.03f, 0.64375f, 0.03f, acR, acG, acB, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.64375f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-3.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(4.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(3.0f));
        ps.m_252880_(0.0f, -0.64375f, 0.0f);

        renderColorBox(ps, vc, -0.0225f, 0.64375f, -0.0225f, 0.0225f, 0.66875f, 0.0225f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.02125f, 0.66875f, -0.02125f, 0.02125f, 0.684375f, 0.02125f, WL_R, WL_G, WL_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.684375f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(2.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(-3.0f));
        ps.m_252880_(0.0f, -0.684375f, 0.0f);

        renderColorBox(ps, vc, -0.02f, 0.684375f, -0.02f, 0.02f, 0.70625f, 0.02f, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.0225f, 0.70625f, -0.0175f, 0.0175f, 0.71875f, 0.0225f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.025f, 0.71875f, -0.025f, 0.025f, 0.7275f, 0.025f, acR, acG, acB, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0f, 0.7275f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(-2.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(2.0f));
        ps.m_252781_(Axis.f_252436_.m_252977_(-2.0f));
        ps.m_252880_(0.0f, -0.7275f, 0.0f);

        renderColorBox(ps, vc, -0.0175f, 0.7275f, -0.0175f, 0.0175f, 0.746875f, 0.0175f, WM_R, WM_G, WM_B, light, overlay);
        // The 1.1 factor can push a channel past 1.0. A full channel gives 1.1 × 255 = 280.5,
        // which is cast to 280 and clamped to 255 in renderColorBox.
        renderColorBox(ps, vc, -0.0225f, 0.746875f, -0.0225f, 0.0225f, 0.75625f, 0.0225f, acR*1.1f, acG*1.1f, acB*1.1f, light, overlay);
        renderColorBox(ps, vc, -0.01375f, 0.75625f, -0.01375f, 0.01375f, 0.7875f, 0.01375f, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.01f, 0.7875f, -0.01f, 0.01f, 0.81875f, 0.01f, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.00625f, 0.81875f, -0.00625f, 0.00625f, 0.84375f, 0.00625f, WD_R, WD_G, WD_B, light, overlay);
        // The topmost and thinnest box ends the column at y = 0.86875. Its half-width of 0.003125
        // is half that of the box below.
        renderColorBox(ps, vc, -0.003125f, 0.84375f, -0.003125f, 0.003125f, 0.86875f, 0.003125f, WD_R, WD_G, WD_B, light, overlay);

        // Nine calls, one for each m_85836_ made above, including the outer one at the start.
        // Adding or removing a segment means changing both counts together.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
    }

    /**
     * Takes the two opposite corners of an axis-aligned box in the current local space. It expects
     * x1<x2, y1<y2 and z1<z2 so that the normals point outward.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float r, float g, float b, int light, int overlay) {
        // The matrices are read once per box, so every box uses whatever transform is active when
        // it is called. The calls in the render method must therefore come after the transforms of
        // their segment.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();
        // Brightened colours may exceed 1.0; clamp so the byte value does not wrap
        int cr = Math.min(255, (int)(r * 255)), cg = Math.min(255, (int)(g * 255)), cb = Math.min(255, (int)(b * 255));

        // Six faces of four vertices each. Every face gets the matching unit normal: +z, -z, +x,
        // -x, +y, -y.
        colorVertex(vc, pose, normal, x1, y1, z2, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z2, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z2, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z2, cr, cg, cb, 0, 0, 1, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z1, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, normal, x1, y1, z1, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z1, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z1, cr, cg, cb, 0, 0, -1, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z2, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z1, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z2, cr, cg, cb, 1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y1, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y1, z2, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z2, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z1, cr, cg, cb, -1, 0, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z2, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z2, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y2, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y2, z1, cr, cg, cb, 0, 1, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y1, z1, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z1, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, normal, x2, y1, z2, cr, cg, cb, 0, -1, 0, light, overlay);
        colorVertex(vc, pose, normal, x1, y1, z2, cr, cg, cb, 0, -1, 0, light, overlay);
    }

    /**
     * Writes one fully opaque vertex. The position and normal go through the supplied matrices,
     * and each vertex also carries the light and overlay values it is given.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
            float x, float y, float z, int r, int g, int b,
            float nx, float ny, float nz, int light, int overlay) {
        // Every attribute the chain sets is written in this fixed order before m_5752_ ends the
        // vertex, and all 24 vertices of a box use the same chain.
        vc.m_252986_(pose, x, y, z)
                .m_6122_(r, g, b, 255)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
