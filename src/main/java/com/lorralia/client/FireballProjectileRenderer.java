/*
 * Draws a fireball as a cloud of translucent quads that all share one generated radial
 * alpha-gradient texture. The render method pushes one pose and scales it by a slow pulse. It then
 * calls renderShell four times, from the innermost shell to the outermost, adds one large glow
 * quad and pops the pose. renderShell spreads quads over a sphere, animates each quad's radius,
 * size and alpha, and passes each to billboard, which writes the four vertices. The texture is
 * built on first request and cached in a field that both rendering and texture lookup read.
 */
package com.lorralia.client;

import com.lorralia.entity.FireballProjectileEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class FireballProjectileRenderer extends EntityRenderer<FireballProjectileEntity> {
    /**
     * Azimuth step in radians per quad index, so that consecutive quads in a shell do not fall
     * into rows.
     */
    private static final float GOLDEN_ANGLE = 2.3999631f;
    /**
     * Null until getGradientTexture first runs; from then on this renderer instance reuses the
     * same texture for every fireball.
     */
    private ResourceLocation gradientTex;

    public FireballProjectileRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Builds a 32x32 image of white pixels whose alpha falls off from the centre, registers it
     * once, and returns the cached location on later calls.
     */
    private ResourceLocation getGradientTexture() {
        if (gradientTex == null) {
            int sz = 32;
            NativeImage img = new NativeImage(sz, sz, false);
            // Grid centre is 15.5 for 32 pixels, so dx and dy run from -1 at one edge to +1 at the
            // other.
            float c = (sz - 1) / 2f;
            for (int x = 0; x < sz; x++) {
                for (int y = 0; y < sz; y++) {
                    float dx = (x - c) / c, dy = (y - c) / c;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // Alpha falls linearly to zero at distance 1 and is clamped there, so corners
                    // (distance about 1.41) stay fully transparent; squaring sharpens the falloff.
                    // Pixel (15,15): dist 0.046, a 0.954, squared 0.910, alpha 232.
                    float a = Math.max(0, 1f - dist);
                    a *= a;
                    int alpha = (int)(a * 255);
                    // Alpha goes in the top byte and all 24 low bits are set, so colour comes from
                    // vertex colour and the texture only supplies shape.
                    img.m_84988_(x, y, (alpha << 24) | 0xFFFFFF);
                }
            }
            DynamicTexture dyn = new DynamicTexture(img);
            // The null check above keeps the texture from being registered twice per renderer.
            gradientTex = Minecraft.m_91087_().m_91097_().m_118490_("lorralia_fire_gradient", dyn);
        }
        return gradientTex;
    }

    @Override
    public ResourceLocation m_5478_(FireballProjectileEntity entity) { return getGradientTexture(); }

    @Override
    public void m_7392_(FireballProjectileEntity entity, float yaw, float partial, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        // Time in ticks plus the partial tick, so every oscillation below moves smoothly between
        // ticks.
        float time = entity.f_19797_ + partial;
        ResourceLocation tex = getGradientTexture();
        // One consumer serves all shells and the glow, so every quad shares the gradient texture
        // and render type.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_234338_(tex));

        // Matched by the final pop, so the pulse scale reaches all shells and the glow and nothing
        // drawn afterwards.
        poseStack.m_85836_();

        // Whole-fireball breathing, with scale between 0.96 and 1.04.
        float pulse = 1.0f + 0.04f * (float) Math.sin(time * 0.5);
        poseStack.m_85841_(pulse, pulse, pulse);

        // Arguments are count, min and max radius, quad half-size, inner RGBA, outer RGBA and
        // rotation speed per tick; this pale yellow core spans radius 0 to 0.35, and later shells
        // reach further out and get redder and fainter.
        renderShell(poseStack, vertexConsumer, time, 14,
                0.0f, 0.35f, 0.55f,
                1.0f, 0.97f, 0.75f, 0.95f,
                1.0f, 0.88f, 0.35f, 0.7f, 0.03f);

        renderShell(poseStack, vertexConsumer, time, 24,
                0.2f, 1.0f, 0.7f,
                1.0f, 0.75f, 0.18f, 0.75f,
                1.0f, 0.52f, 0.08f, 0.35f, 0.02f);

        // The negative rotation speed turns this shell against the others.
        renderShell(poseStack, vertexConsumer, time, 18,
                0.6f, 1.5f, 0.55f,
                0.97f, 0.45f, 0.08f, 0.5f,
                0.82f, 0.22f, 0.03f, 0.12f, -0.015f);

        renderShell(poseStack, vertexConsumer, time, 10,
                1.2f, 2.0f, 0.4f,
                0.9f, 0.35f, 0.05f, 0.25f,
                0.7f, 0.15f, 0.02f, 0.05f, 0.01f);

        // Large faint orange glow around the whole fireball
        float glowPulse = 1.0f + 0.08f * (float) Math.sin(time * 0.3);
        // Separate push so the rotation and flip for the glow do not carry into the outer pose.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // Negating X and Y after the rotation turns the quad a half turn about Z; every shell quad
        // gets the same flip.
        poseStack.m_85841_(-1f, -1f, 1f);
        // The glow half-size swings between about 2.58 and 3.02 as glowPulse runs from 0.92 to
        // 1.08.
        billboard(vertexConsumer, poseStack, 2.8f * glowPulse, 1.0f, 0.5f, 0.12f, 0.14f);
        poseStack.m_85849_();

        poseStack.m_85849_();
    }

    /**
     * For each index i, the polar angle comes from i and the azimuth from i plus time. A permuted
     * index picks a base radius between minR and maxR, sines wobble the radius, size and alpha,
     * and the wobbled radius sets the colour.
     */
    private void renderShell(PoseStack poseStack, VertexConsumer vertexConsumer, float time,
                             int count, float minR, float maxR, float qSize,
                             float innerR, float innerG, float innerB, float innerA,
                             float outerR, float outerG, float outerB, float outerA,
                             float rotSpeed) {
        for (int i = 0; i < count; i++) {
            // Azimuth advances by the golden angle per index and drifts at rotSpeed radians per
            // tick.
            float theta = i * GOLDEN_ANGLE + time * rotSpeed;
            // cos(phi) steps evenly strictly inside (-1, 1), so no quad sits at a pole; with count
            // 14, i=0 gives about 0.38 rad and i=13 about 2.76 rad.
            float phi = (float) Math.acos(1.0 - 2.0 * (i + 0.5) / count);

            // Spread radii across the shell by permuting the index
            float frac = ((float)((i * 7 + 3) % count)) / count;
            // For counts 10, 18 and 24, which share no factor with 7, (i*7+3) % count hits every
            // value once, so radius is not ordered by latitude; with count 10, i=0 gives frac 0.3
            // and i=1 gives 0.0.
            float baseR = minR + (maxR - minR) * frac;

            // Per-quad wobble for organic edges
            float wobble = 0.2f * (float) Math.sin(time * 2.5 + i * 1.7);
            // The ±0.2 wobble can push r below minR, even below zero for the core shell, which
            // puts the quad on the far side of the centre; the colour clamp treats such radii as
            // inner colour.
            float r = baseR + wobble;

            float x = r * (float)(Math.sin(phi) * Math.cos(theta));
            float y = r * (float)(Math.sin(phi) * Math.sin(theta));
            float z = r * (float) Math.cos(phi);

            // Independent flicker: size oscillates ±30%, alpha factor between 0.4 and 1.0
            float sFlicker = 1.0f + 0.3f * (float) Math.sin(time * 4.5 + i * 2.3);
            float size = qSize * sFlicker;
            float aFlicker = 0.7f + 0.3f * (float) Math.sin(time * 6.0 + i * 3.7);

            // Smooth color: linear gradient from inner to outer
            float t = Math.max(0, Math.min(1, (r - minR) / Math.max(0.01f, maxR - minR)));
            // The clamp keeps t within 0 to 1, and the 0.01 floor avoids dividing by zero when
            // minR equals maxR; on the second shell, r 0.6 gives t 0.5 and green 0.75 + (0.52 -
            // 0.75) * 0.5 = 0.635.
            float cr = innerR + (outerR - innerR) * t;
            float cg = innerG + (outerG - innerG) * t;
            float cb = innerB + (outerB - innerB) * t;
            float ca = (innerA + (outerA - innerA) * t) * aFlicker;

            // A push and pop per quad keep one quad's translation and rotation out of the next.
            poseStack.m_85836_();
            // Translating before rotating places the quad in the fireball's frame and turns only
            // the quad's own plane.
            poseStack.m_252880_(x, y, z);
            poseStack.m_252781_(this.f_114476_.m_253208_());
            poseStack.m_85841_(-1f, -1f, 1f);

            billboard(vertexConsumer, poseStack, size, cr, cg, cb, ca);

            poseStack.m_85849_();
        }
    }

    /**
     * Emits one quad centred on the current pose origin with half-width half, corners
     * counter-clockwise as seen from +Z, using the pose and normal matrices current at the call.
     */
    private void billboard(VertexConsumer vertexConsumer, PoseStack poseStack, float half,
                           float r, float g, float b, float a) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();

        // V runs opposite to Y, so texture row 0 lies at +half; all four vertices get the same
        // colour, overlay constant, fixed packed light and a +Z normal passed through the normal
        // matrix.
        vertexConsumer.m_252986_(pose, -half, -half, 0).m_85950_(r,g,b,a).m_7421_(0,1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(norm, 0,0,1).m_5752_();
        vertexConsumer.m_252986_(pose, half, -half, 0).m_85950_(r,g,b,a).m_7421_(1,1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(norm, 0,0,1).m_5752_();
        vertexConsumer.m_252986_(pose, half, half, 0).m_85950_(r,g,b,a).m_7421_(1,0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(norm, 0,0,1).m_5752_();
        vertexConsumer.m_252986_(pose, -half, half, 0).m_85950_(r,g,b,a).m_7421_(0,0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(norm, 0,0,1).m_5752_();
    }
}
