/*
 * Renders the Ara missile as three camera-facing quads drawn with a single generated texture: a
 * small bright core, a larger translucent glow and a still larger halo that spins. The texture is
 * a 16x16 white radial gradient built on first use and registered with the texture manager under a
 * fixed name; each layer gets its tint only from vertex color. The whole bolt pulses in scale over
 * time, and every quad uses a fixed packed light value rather than the light argument.
 */
package com.lorralia.client;

import com.lorralia.entity.AraMissileEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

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

/**
 * Ara missile — a slow purple bolt.
 * Camera-facing billboards: pale lilac core, violet glow and a spinning dark-purple halo.
 */
public class AraMissileRenderer extends EntityRenderer<AraMissileEntity> {

    /**
     * Cached location of the generated gradient; null until the first m_5478_ or m_7392_ call
     * builds it.
     */
    private ResourceLocation gradientTex;

    public AraMissileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
        this.f_114478_ = 0f;
    }

    private ResourceLocation getGradientTexture() {
        if (gradientTex == null) {
            // Soft white radial gradient, tinted per layer by vertex color
            int sz = 16;
            NativeImage img = new NativeImage(sz, sz, false);
            // c is the grid's center, 7.5 for 16 pixels, so distances reach 1 at the edge
            // midpoints; the corners exceed 1 and clamp to alpha 0.
            float c = (sz - 1) / 2f;
            for (int x = 0; x < sz; x++) for (int y = 0; y < sz; y++) {
                float dx = (x - c) / c, dy = (y - c) / c;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Worked value for pixel (7,7): dx = dy = -0.067, dist = 0.094, 1 - dist = 0.906,
                // squared 0.820, times 255 gives a = 209; at dist 0.5 alpha drops to 0.25.
                float alpha = Math.max(0f, 1f - dist);
                alpha = alpha * alpha;
                int a = (int) (alpha * 255);
                // RGB stays white and only alpha varies, so the vertex color of each layer alone
                // sets its tint.
                img.m_84988_(x, y, 0xFFFFFF | (a << 24));
            }
            DynamicTexture dyn = new DynamicTexture(img);
            // The fixed name yields the location reused for every later lookup; caching it means
            // the image is built once per renderer instance.
            gradientTex = Minecraft.m_91087_().m_91097_()
                .m_118490_("lorralia_ara_missile_gradient", dyn);
        }
        return gradientTex;
    }

    @Override
    public ResourceLocation m_5478_(AraMissileEntity entity) {
        return getGradientTexture();
    }

    @Override
    public void m_7392_(AraMissileEntity entity, float yaw, float partial,
                        PoseStack ps, MultiBufferSource buf, int light) {
        // Tick count plus the partial fraction gives smooth time between ticks for the pulse and
        // the spin.
        float time = entity.f_19797_ + partial;
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(getGradientTexture()));

        ps.m_85836_();
        // Bolt centre sits in the middle of the 0.3 block hitbox
        ps.m_252880_(0f, 0.15f, 0f);
        // Scale swings between 0.88 and 1.12, one cycle about every 9 ticks (2π / 0.7 ≈ 8.98).
        float pulse = 1f + 0.12f * (float) Math.sin(time * 0.7);
        ps.m_85841_(pulse, pulse, pulse);

        // Core
        ps.m_85836_();
        // Each layer repeats the same rotation and -1, -1 flip inside its own push and pop, so the
        // halo's extra spin below never carries into the other layers.
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        billboard(vc, ps, 0.12f, 0.95f, 0.85f, 1f, 0.95f);
        ps.m_85849_();

        // Violet glow
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        billboard(vc, ps, 0.26f, 0.72f, 0.35f, 1f, 0.6f);
        ps.m_85849_();

        // Spinning halo
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1, -1, 1);
        // The spin angle grows by 12 per tick of time and is applied after the flip, so it turns
        // the halo relative to the camera-facing orientation.
        ps.m_252781_(Axis.f_252403_.m_252977_(time * 12f));
        // Half sizes grow outward (0.12 core, 0.26 glow, 0.45 halo) while alpha falls (0.95, 0.6,
        // 0.3), so the outer layers fade.
        billboard(vc, ps, 0.45f, 0.48f, 0.18f, 0.75f, 0.3f);
        ps.m_85849_();

        ps.m_85849_();
        // super is called only after the outer pop, so it sees the pose stack as it was passed in.
        super.m_7392_(entity, yaw, partial, ps, buf, light);
    }

    /**
     * Emits one square quad of side 2 * half in the local XY plane, corners in the order (-,-),
     * (+,-), (+,+), (-,+), with UVs spanning the whole gradient, the default overlay and a +z
     * normal.
     */
    private void billboard(VertexConsumer vc, PoseStack ps, float half,
                           float r, float g, float b, float a) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        vc.m_252986_(pose, -half, -half, 0f).m_85950_(r, g, b, a).m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm, 0, 0, 1).m_5752_();
        vc.m_252986_(pose,  half, -half, 0f).m_85950_(r, g, b, a).m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm, 0, 0, 1).m_5752_();
        vc.m_252986_(pose,  half,  half, 0f).m_85950_(r, g, b, a).m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm, 0, 0, 1).m_5752_();
        vc.m_252986_(pose, -half,  half, 0f).m_85950_(r, g, b, a).m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm, 0, 0, 1).m_5752_();
    }
}
