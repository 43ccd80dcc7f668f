/*
 * Draws the entity as three concentric square quads of falling opacity, each textured with one
 * 16×16 radial gradient. The gradient is built on first use and then reused for every entity and
 * frame through gradientTex. m_7392_ first decides from the orb's age whether this frame is
 * skipped for blinking. It then applies a bob and a shared size pulse, and gives each layer its
 * own rotation, axis flip and extra pulse before billboard writes that layer's four corners.
 */
package com.lorralia.client;

import com.lorralia.entity.LightOrbEntity;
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

public class LightOrbRenderer extends EntityRenderer<LightOrbEntity> {

    /**
     * This field is null until getGradientTexture first runs; after that it holds the registered
     * location, and the image is never rebuilt.
     */
    private ResourceLocation gradientTex;

    public LightOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0f;
        this.f_114478_ = 0.0f;
    }

    // Generate a radial warm-white gradient texture at runtime
    // Full opacity at centre, fades to transparent at edges
    private ResourceLocation getGradientTexture() {
        if (gradientTex == null) {
            int sz = 16;
            NativeImage img = new NativeImage(sz, sz, false);
            // With c = 7.5, dx and dy run from -1 to 1 across the pixels, and no pixel sits at
            // distance 0. Pixel (7,7) has dist ≈ 0.094 and alpha ≈ 0.82, while corner (0,0) has
            // dist ≈ 1.41 and alpha 0.
            float c = (sz - 1) / 2f;
            for (int x = 0; x < sz; x++) {
                for (int y = 0; y < sz; y++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // Alpha reaches 0 at dist 1, so pixels outside the inscribed circle are fully
                    // transparent; after squaring, dist 0.5 gives 0.25 rather than 0.5.
                    float alpha = Math.max(0.0f, 1.0f - dist);
                    alpha *= alpha; // squared falloff — sharper glow
                    float r = 1.0f;
                    // Green falls only to 0.85 at dist 1 while blue falls to 0.4; the corner pixel
                    // gets g ≈ 0.788 → 200 and b ≈ 0.151 → 38.
                    float g = 1.0f - dist * 0.15f;
                    float b = Math.max(0.0f, 1.0f - dist * 0.6f);
                    int ri = (int)(r * 255);
                    int gi = (int)(g * 255);
                    int bi = (int)(b * 255);
                    int ai = (int)(alpha * 255);
                    // Red goes in the low byte and alpha in the high byte; an alpha of 128 or more
                    // makes the int negative, which still carries the right bits.
                    img.m_84988_(x, y, ri | (gi << 8) | (bi << 16) | (ai << 24));
                }
            }
            DynamicTexture dyn = new DynamicTexture(img);
            // The image is registered under a fixed name, and the returned location serves both
            // m_5478_ and the draw call.
            gradientTex = Minecraft.m_91087_().m_91097_()
                    .m_118490_("lorralia_light_gradient", dyn);
        }
        return gradientTex;
    }

    @Override
    public ResourceLocation m_5478_(LightOrbEntity entity) {
        return getGradientTexture();
    }

    @Override
    public void m_7392_(LightOrbEntity entity, float yaw, float partial,
                       PoseStack ps, MultiBufferSource buf, int light) {

        // Blink before despawn — last 30 seconds blink visible/invisible
        int age = entity.getOrbAge();
        // Blinking covers ages 5400 and up, with each 10-unit step toggling visibility: age 5405
        // draws, 5415 skips and 5425 draws again. Ages past 6000 keep following the same rule.
        int maxLifetime = 6000;
        int blinkStart = maxLifetime - 600;
        if (age >= blinkStart) {
            boolean visible = ((age - blinkStart) / 10) % 2 == 0;
            if (!visible) return;
        }

        // Adding the partial fraction to the whole count lets the bob and pulses move smoothly
        // between updates.
        float time = entity.f_19797_ + partial;
        ResourceLocation tex = getGradientTexture();
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(tex));

        ps.m_85836_();

        // Gentle bob
        float bobOffset = 0.05f * (float) Math.sin(time * 0.08);
        // The bob ranges ±0.05 with a period of 2π/0.08 ≈ 78.5 time units.
        ps.m_252880_(0.0f, bobOffset, 0.0f);

        // Slow global pulse
        float pulse = 1.0f + 0.06f * (float) Math.sin(time * 0.4);
        // This factor runs between 0.94 and 1.06 over about 15.7 units and is applied before all
        // three layers, so it multiplies each layer's own size.
        ps.m_85841_(pulse, pulse, pulse);

        // Three camera-facing layers

        // Layer 1: Bright white core — smallest
        ps.m_85836_();
        // The rotation and the (-1, -1, 1) factor are repeated for every layer because each layer
        // sits inside its own m_85836_/m_85849_ pair.
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        // The core has half-size 0.20 and alpha 0.95, making it the most opaque of the three
        // layers.
        billboard(vc, ps, 0.20f,
                1.00f, 0.98f, 0.85f, 0.95f);
        ps.m_85849_();

        // Layer 2: Warm yellow mid glow
        float midPulse = 1.0f + 0.04f * (float) Math.sin(time * 0.6 + 1.0);
        // midPulse runs 0.96–1.04, giving half-sizes 0.48–0.52; its speed of 0.6 and phase offset
        // of 1.0 keep it out of step with the shared pulse.
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        billboard(vc, ps, 0.50f * midPulse,
                1.00f, 0.85f, 0.45f, 0.55f);
        ps.m_85849_();

        // Layer 3: Soft orange outer halo
        float haloPulse = 1.0f + 0.08f * (float) Math.sin(time * 0.3 + 2.0);
        // The halo's half-size swings between 0.736 and 0.864 at alpha 0.20, making it the largest
        // and faintest layer.
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        billboard(vc, ps, 0.80f * haloPulse,
                1.00f, 0.70f, 0.25f, 0.20f);
        ps.m_85849_();

        ps.m_85849_();
    }

    /**
     * Emits a square of side 2·half in the local XY plane at z = 0 with normal +Z. UV (0,1) goes
     * to the (-half,-half) corner and (0,0) to (-half,half), so the gradient covers the quad
     * exactly once. Every vertex uses the fixed packed light 0xF000F0 and
     * OverlayTexture.f_118083_, so brightness does not follow the light value handed to m_7392_.
     */
    private void billboard(VertexConsumer vc, PoseStack ps,
                           float half, float r, float g, float b, float a) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        vc.m_252986_(pose, -half, -half, 0.0f)
                .m_85950_(r, g, b, a)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(norm, 0.0f, 0.0f, 1.0f)
                .m_5752_();

        vc.m_252986_(pose, half, -half, 0.0f)
                .m_85950_(r, g, b, a)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(norm, 0.0f, 0.0f, 1.0f)
                .m_5752_();

        vc.m_252986_(pose, half, half, 0.0f)
                .m_85950_(r, g, b, a)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(norm, 0.0f, 0.0f, 1.0f)
                .m_5752_();

        vc.m_252986_(pose, -half, half, 0.0f)
                .m_85950_(r, g, b, a)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(norm, 0.0f, 0.0f, 1.0f)
                .m_5752_();
    }
}
