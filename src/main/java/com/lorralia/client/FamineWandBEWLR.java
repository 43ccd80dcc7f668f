/*
 * Draws an item as a stack of flat-colored axis-aligned boxes: a base plate, a spine of
 * alternating bone and metal bands, a skull and a forked tip topped by an orb. Three of its colors
 * cycle over wall-clock time. The render method computes three sine pulse factors and opens a
 * pose-stack scope. When the item is held, it adds a sway and a bob. It then sends every box
 * through renderColorBox into one vertex consumer and closes the scope. renderColorBox expands
 * each box into four vertices for each of six faces through colorVertex.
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

public class FamineWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every vertex samples this texture at the fixed point (0.5, 0.5), so boxes differ only
     * through their vertex colors.
     */
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Palette ──────────────────────────────────────────────────────
    private static final float BL_R = 0.88f, BL_G = 0.85f, BL_B = 0.78f;  // bleached bone
    /**
     * The bone-dark color is used for the base plate, the gap cards, the eye sockets, the lower
     * jaw and the left and center prongs.
     */
    private static final float BD_R = 0.75f, BD_G = 0.70f, BD_B = 0.62f;  // bone dark shadow

    /**
     * The dark and bright marrow colors are never drawn as they are. They only bound the marrow
     * interpolation in the render method.
     */
    private static final float MD_R = 0.20f, MD_G = 0.40f, MD_B = 0.10f;  // marrow dark
    private static final float MB_R = 0.35f, MB_G = 0.60f, MB_B = 0.15f;  // marrow bright

    private static final float VD_R = 0.30f, VD_G = 0.50f, VD_B = 0.40f;  // verdigris dark
    private static final float VL_R = 0.40f, VL_G = 0.60f, VL_B = 0.45f;  // verdigris light

    /**
     * The tarnished copper color is used for gap card 1 and the cranium cap.
     */
    private static final float TC_R = 0.50f, TC_G = 0.35f, TC_B = 0.25f;  // tarnished copper
    /**
     * The toxic green color is constant, so the central orb is the one tip part that does not
     * pulse.
     */
    private static final float TG_R = 0.70f, TG_G = 0.78f, TG_B = 0.60f;  // toxic green

    /**
     * Both super arguments are read from Minecraft.m_91087_(), so this can only be built once that
     * client instance exists.
     */
    public FamineWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Every box is rebuilt on every call. The marrow, verdigris and wisp colors are recomputed
     * from the current time, so parts using them animate with no stored state.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context,
                          PoseStack ps, MultiBufferSource buf,
                          int light, int overlay) {
        // Pulse factor 0..1
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // time wraps every 100000 ms, so it stays in 0..100 seconds. sin(time * 1.5) repeats about
        // every 4.19 s, and (sin + 1) * 0.5 maps it to 0..1. For example, time = 0 gives pulse =
        // 0.5.
        float pulse = (float)(Math.sin(time * 1.5) + 1.0) * 0.5f;
        // Marrow color: lerp dark → bright
        float mr = MD_R + (MB_R - MD_R) * pulse;
        // Each channel is interpolated linearly from dark to bright. pulse 0 gives (0.20, 0.40,
        // 0.10), pulse 1 gives (0.35, 0.60, 0.15), and pulse 0.5 gives (0.275, 0.50, 0.125).
        float mg = MD_G + (MB_G - MD_G) * pulse;
        float mb = MD_B + (MB_B - MD_B) * pulse;

        // Verdigris oxidation shimmer
        float verdPulse = (float)(Math.sin(time * 2.3) + 1.0) * 0.5f;
        // The verdigris shimmer repeats about every 2.73 s. Each channel rises by up to 0.15: red
        // runs 0.35..0.50, green 0.55..0.70 and blue 0.425..0.575.
        float vr = 0.35f + verdPulse * 0.15f;
        float vg = 0.55f + verdPulse * 0.15f;
        float vb = 0.425f + verdPulse * 0.15f;

        // Bone wisp pulse
        float wispPulse = (float)(Math.sin(time * 3.0) + 1.0) * 0.5f;
        // The wisp pulse repeats about every 2.09 s, faster than the other two. Red runs
        // 0.15..0.40, green 0.50..0.80 and blue 0.05..0.20, so the wisp stays green-dominant.
        float wr = 0.15f + wispPulse * 0.25f;
        float wg = 0.50f + wispPulse * 0.30f;
        float wb = 0.05f + wispPulse * 0.15f;

        // This opens the scope that the call at the end of the method closes. The offset and sway
        // below are then confined to this draw.
        ps.m_85836_();
        // Every box below is centred on x = z = 0 and reaches only about ±0.05. These 0.5
        // arguments place that centre line for the whole model.
        ps.m_252880_(0.5f, 0f, 0.5f);

        // In-hand motion — 2-axis gentle bob/sway
        boolean inHand = context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only the four hand contexts move. GUI, ground and other contexts draw the model still.
        // Sway swings ±2.8 with a period of about 8.98 s. Bob moves ±0.018 over about 12.57 s. The
        // two periods differ, so the motions drift in and out of step.
        if (inHand) {
            float sway = (float)Math.sin(time * 0.7) * 2.8f;
            float bob  = (float)Math.sin(time * 0.5) * 0.018f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0f, bob, 0f);
        }

        // A single consumer for one render type serves every box, so all parts share the same
        // texture and state.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ========== BASE PLATE ==========
        // Bone base plate
        renderColorBox(ps, vc, -0.04375f, 0f, -0.04375f, 0.04375f, 0.03125f, 0.04375f,
           BD_R, BD_G, BD_B, light, overlay);
        // The femur boxes reach x = ±0.05, past the base plate's ±0.04375, so they overhang its
        // sides.
        renderColorBox(ps, vc, -0.05f, 0.009375f, -0.021875f, -0.0375f, 0.034375f, 0.021875f,
           BL_R, BL_G, BL_B, light, overlay); // left femur rests on base
        renderColorBox(ps, vc, 0.0375f, 0.00625f, -0.01875f, 0.05f, 0.03125f, 0.01875f,
           BL_R, BL_G, BL_B, light, overlay);  // right femur on base
        renderColorBox(ps, vc, -0.01875f, 0.003125f, -0.05f, 0.01875f, 0.028125f, -0.0375f,
           BD_R, BD_G, BD_B, light, overlay);  // spine segment on base

        // ========== VERTEBRAE SPINE (stacked cuboids) ==========
        // Bottom vertebra
        renderColorBox(ps, vc, -0.0375f, 0.03125f, -0.0375f, 0.0375f, 0.05625f, 0.0375f,
           BL_R, BL_G, BL_B, light, overlay);
        // Tarnished gap card 1
        renderColorBox(ps, vc, -0.040625f, 0.05625f, -0.040625f, 0.040625f, 0.06875f, 0.040625f,
           TC_R, TC_G, TC_B, light, overlay);
        // Second vertebra
        renderColorBox(ps, vc, -0.03125f, 0.06875f, -0.03125f, 0.03125f, 0.2125f, 0.03125f,
           BL_R, BL_G, BL_B, light, overlay);
        // Gap card 2
        renderColorBox(ps, vc, -0.0325f, 0.0875f, -0.0125f, -0.0275f, 0.1875f, 0.0125f,
           BD_R, BD_G, BD_B, light, overlay);
        // Marrow core — left
        renderColorBox(ps, vc, 0.02625f, 0.08125f, -0.0075f, 0.03375f, 0.2f, 0.0075f,
           mr, mg, mb, light, overlay);
        // Third vertebra (shoulder)
        renderColorBox(ps, vc, -0.03625f, 0.2125f, -0.03625f, 0.03625f, 0.228125f, 0.03625f,
           vr, vg, vb, light, overlay); // verdigris terminal
        // Verdigris oxidation patch on vertebra
        renderColorBox(ps, vc, -0.0375f, 0.215625f, -0.01875f, -0.03375f, 0.225f, 0.01875f,
           0.40f, 0.60f, 0.45f, light, overlay);
        // Fourth vertebra (neck)
        renderColorBox(ps, vc, -0.02875f, 0.228125f, -0.02875f, 0.02875f, 0.3875f, 0.02875f,
           BL_R, BL_G, BL_B, light, overlay);
        // Gap card 3
        renderColorBox(ps, vc, 0.025f, 0.25f, -0.01125f, 0.03f, 0.3625f, 0.01125f,
           BD_R, BD_G, BD_B, light, overlay);
        // Marrow core — left near neck
        renderColorBox(ps, vc, -0.03125f, 0.24375f, -0.00625f, -0.02375f, 0.375f, 0.00625f,
           mr, mg, mb, light, overlay);
        // Skull sits on neck

        // ========== SKULL ==========
        // Cranium
        renderColorBox(ps, vc, -0.0325f, 0.3875f, -0.0325f, 0.0325f, 0.4f, 0.0325f,
           TC_R, TC_G, TC_B, light, overlay); // cranium cap
        // The ear marker shares the verdigris shimmer with the third vertebra, so the two pulse
        // together.
        renderColorBox(ps, vc, 0.03f, 0.390625f, -0.0125f, 0.034375f, 0.39875f, 0.0125f,
           vr, vg, vb, light, overlay);  // verdigris ear marker — left
        // The skull body spans y 0.4..0.59375. It sits directly on the cranium cap and under the
        // jaw body.
        renderColorBox(ps, vc, -0.025f, 0.4f, -0.025f, 0.025f, 0.59375f, 0.025f,
           BL_R, BL_G, BL_B, light, overlay); // skull body
        // Eye sockets
        renderColorBox(ps, vc, -0.009375f, 0.425f, -0.02625f, 0.009375f, 0.53125f, -0.0225f,
           BD_R, BD_G, BD_B, light, overlay); // eye socket bar
        // Only the negative-x side gets an eye socket. The marrow glow strip below sits on the
        // positive-z face at 0.7 of the marrow color, so it stays dimmer than the spine cores.
        renderColorBox(ps, vc, -0.02625f, 0.46875f, -0.009375f, -0.0225f, 0.575f, 0.009375f,
           BD_R, BD_G, BD_B, light, overlay); // left eye socket
        // Marrow glow — skull centre
        renderColorBox(ps, vc, 0.00625f, 0.4375f, 0.0225f, 0.015625f, 0.5625f, 0.0275f,
           mr * 0.7f, mg * 0.7f, mb * 0.7f, light, overlay);
        // Jaw line
        renderColorBox(ps, vc, -0.02125f, 0.59375f, -0.02125f, 0.02125f, 0.65625f, 0.02125f,
           BL_R, BL_G, BL_B, light, overlay); // jaw body
        // The lower jaw ends at y = 0.7, where the stem and prongs begin.
        renderColorBox(ps, vc, -0.0175f, 0.65625f, -0.0175f, 0.0175f, 0.7f, 0.0175f,
           BD_R, BD_G, BD_B, light, overlay); // lower jaw

        // ========== BONE WAND — forked prongs ==========
        // Stem
        renderColorBox(ps, vc, -0.01125f, 0.7f, -0.01125f, 0.01125f, 0.8f, 0.01125f,
           BL_R, BL_G, BL_B, light, overlay);
        // Left prong
        renderColorBox(ps, vc, -0.02f, 0.7f, -0.00625f, -0.00875f, 0.76875f, 0.0075f,
           BD_R, BD_G, BD_B, light, overlay);
        // Right prong
        renderColorBox(ps, vc, 0.0075f, 0.70625f, -0.0075f, 0.01875f, 0.78125f, 0.00625f,
           BL_R, BL_G, BL_B, light, overlay);
        // Center prong
        renderColorBox(ps, vc, -0.005f, 0.7125f, 0.00875f, 0.00625f, 0.75625f, 0.0175f,
           BD_R, BD_G, BD_B, light, overlay);

        // Central orb — toxic green
        renderColorBox(ps, vc, -0.0075f, 0.8f, -0.0075f, 0.0075f, 0.8375f, 0.0075f,
           TG_R, TG_G, TG_B, light, overlay);
        // Pulsing bone wisp core
        renderColorBox(ps, vc, -0.005f, 0.8375f, -0.005f, 0.005f, 0.8625f, 0.005f,
           wr, wg, wb, light, overlay);
        // Wisp glow fragment — left
        renderColorBox(ps, vc, -0.00875f, 0.84375f, -0.001875f, -0.0025f, 0.85625f, 0.001875f,
           wr * 0.8f, wg * 0.8f, wb * 0.8f, light, overlay);
        // Wisp glow fragment — right
        renderColorBox(ps, vc, 0.0025f, 0.846875f, -0.001875f, 0.00875f, 0.859375f, 0.001875f,
           wr * 0.8f, wg * 0.8f, wb * 0.8f, light, overlay);

        // This closes the scope opened at the start of the method. Without it, the caller's pose
        // stack would keep this draw's offset and sway.
        ps.m_85849_();
    }

    /** Draws an axis-aligned box in a single flat color. */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                    float x0, float y0, float z0, float x1, float y1, float z1,
                    float r, float g, float b, int light, int overlay) {
        // Both matrices are taken from the current stack top once per box. Every box therefore
        // inherits the offset and any in-hand sway applied earlier.
        var pose = ps.m_85850_().m_252922_();
        var norm = ps.m_85850_().m_252943_();
        // Colors are scaled from 0..1 to 0..255 by truncation, so 0.88 * 255 = 224.4 becomes 224.
        // Inputs are expected to stay within 0..1.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);
        // The faces are emitted in this order: +z, -z, +x, -x, +y, -y. Each gets four corners and
        // an outward unit normal.
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0f, 0f, 1f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0f, 0f, 1f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0f, 0f, 1f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0f, 0f, 1f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0f, 0f, -1f, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0f, 0f, -1f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0f, 0f, -1f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0f, 0f, -1f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, -1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, -1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, -1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, -1f, 0f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z1, cr, cg, cb, 0f, 1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z1, cr, cg, cb, 0f, 1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y1, z0, cr, cg, cb, 0f, 1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y1, z0, cr, cg, cb, 0f, 1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z0, cr, cg, cb, 0f, -1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z0, cr, cg, cb, 0f, -1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x1, y0, z1, cr, cg, cb, 0f, -1f, 0f, light, overlay);
        colorVertex(vc, pose, norm, x0, y0, z1, cr, cg, cb, 0f, -1f, 0f, light, overlay);
    }

    /**
     * Each vertex is written fully opaque (alpha 255) at the fixed texture point (0.5, 0.5), with
     * the caller's overlay, light and face normal.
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
