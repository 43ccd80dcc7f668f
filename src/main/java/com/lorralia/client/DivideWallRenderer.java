/*
 * Draws a DivideWallEntity as a two-sided wall 50 units wide and 15 tall, made of 20 horizontal
 * strips tinted with the entity's color scaled to full brightness, plus brighter bands along the
 * top and bottom. Each frame the render method first checks whether the blink phase hides the
 * wall. It then derives the color, orientation and a time-based shimmer, and passes every corner
 * through the vertex helper.
 */
package com.lorralia.client;

import com.lorralia.entity.DivideWallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a translucent, shimmering striped wall in the entity's color,
 * with brighter top and bottom edges. It blinks faster as its lifetime runs out.
 */
public class DivideWallRenderer extends EntityRenderer<DivideWallEntity> {

    private static final ResourceLocation TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    public DivideWallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(DivideWallEntity e) {
        return TEX;
    }

    @Override
    public void m_7392_(DivideWallEntity entity, float yaw, float partial,
                        PoseStack ps, MultiBufferSource buf, int light) {
        int life = entity.getLifetime();
        // From life 2240 on, the wall is hidden on alternate blocks of blinkSpeed ticks, and the
        // blocks shrink from 8 to 5 to 3 ticks as remaining drops below 100 and then 60. For life
        // 2350, remaining is 50 and blinkSpeed is 3; 2350 / 3 = 783 is odd, so nothing is drawn.
        if (life >= 2240) {
            int remaining = 2400 - life;
            int blinkSpeed = remaining < 60 ? 3 : remaining < 100 ? 5 : 8;
            if ((life / blinkSpeed) % 2 != 0) return;
        }

        int packed = entity.getColor();
        float baseR = ((packed >> 16) & 0xFF) / 255f;
        float baseG = ((packed >> 8) & 0xFF) / 255f;
        float baseB = (packed & 0xFF) / 255f;
        // Dividing by the largest channel makes the brightest channel 1 and keeps the hue, so
        // 0x804020 becomes about (1, 0.5, 0.25). A maximum below 0.01 leaves near-black values as
        // they are rather than dividing by almost zero.
        float cMax = Math.max(baseR, Math.max(baseG, baseB));
        if (cMax < 0.01f) cMax = 1f;
        float inv = 1f / cMax;
        float nR = baseR * inv;
        float nG = baseG * inv;
        float nB = baseB * inv;

        float t = entity.f_19797_ + partial;

        float facingYaw = entity.getFacingYaw();
        float yawRad = (float) Math.toRadians(facingYaw);
        float sinY = (float) Math.sin(yawRad);
        float cosY = (float) Math.cos(yawRad);

        float halfWidth = 25.0f;
        float height = 15.0f;

        // Right runs along the wall and norm is perpendicular to it. At facingYaw 0, right is (-1,
        // 0) and norm is (0, 1), so the wall spans x from -25 to 25 at z 0.
        float rightX = -cosY, rightZ = -sinY;
        float normX = -sinY, normZ = cosY;

        float x1 = rightX * halfWidth, z1 = rightZ * halfWidth;
        float x2 = -rightX * halfWidth, z2 = -rightZ * halfWidth;

        // Shimmer swings between 0 and 1 about every 105 ticks (2π / 0.06), so the base alpha
        // moves between 0.30 and 0.38.
        float shimmer = 0.5f + 0.5f * (float) Math.sin(t * 0.06);
        float baseAlpha = 0.30f + 0.08f * shimmer;

        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Each of the 20 strips is 0.75 tall; even strips are brighter and more opaque than odd
        // ones.
        int strips = 20;
        float stripHeight = height / strips;
        for (int s = 0; s < strips; s++) {
            float yBot = s * stripHeight;
            float yTop = (s + 1) * stripHeight;

            boolean isStripe = (s % 2 == 0);
            float brightness = isStripe ? 0.6f : 0.5f;
            float r = nR * brightness;
            float g = nG * brightness;
            float b = nB * brightness;
            float a = isStripe ? baseAlpha : baseAlpha * 0.75f;

            // Front face
            vertex(vc, pose, norm, x1, yBot, z1, r, g, b, a, 0, 1, normX, 0, normZ);
            vertex(vc, pose, norm, x2, yBot, z2, r, g, b, a, 1, 1, normX, 0, normZ);
            vertex(vc, pose, norm, x2, yTop, z2, r, g, b, a, 1, 0, normX, 0, normZ);
            vertex(vc, pose, norm, x1, yTop, z1, r, g, b, a, 0, 0, normX, 0, normZ);
            // Back face
            vertex(vc, pose, norm, x2, yBot, z2, r, g, b, a, 0, 1, -normX, 0, -normZ);
            vertex(vc, pose, norm, x1, yBot, z1, r, g, b, a, 1, 1, -normX, 0, -normZ);
            vertex(vc, pose, norm, x1, yTop, z1, r, g, b, a, 1, 0, -normX, 0, -normZ);
            vertex(vc, pose, norm, x2, yTop, z2, r, g, b, a, 0, 0, -normX, 0, -normZ);
        }

        // Bright edges
        float edgeH = 0.25f;
        // Half the normalized color plus 0.3 lifts the edges toward white: a channel of 1 gives
        // 0.8 and a channel of 0 gives 0.3.
        float eR = nR * 0.5f + 0.3f, eG = nG * 0.5f + 0.3f, eB = nB * 0.5f + 0.3f;
        float eA = 0.55f + 0.15f * shimmer;

        // A 0.25-tall band at each end overlaps the outermost strip and is emitted with the front
        // normal only.
        vertex(vc, pose, norm, x1, 0, z1, eR, eG, eB, eA, 0, 1, normX, 0, normZ);
        vertex(vc, pose, norm, x2, 0, z2, eR, eG, eB, eA, 1, 1, normX, 0, normZ);
        vertex(vc, pose, norm, x2, edgeH, z2, eR, eG, eB, eA, 1, 0, normX, 0, normZ);
        vertex(vc, pose, norm, x1, edgeH, z1, eR, eG, eB, eA, 0, 0, normX, 0, normZ);

        vertex(vc, pose, norm, x1, height - edgeH, z1, eR, eG, eB, eA, 0, 1, normX, 0, normZ);
        vertex(vc, pose, norm, x2, height - edgeH, z2, eR, eG, eB, eA, 1, 1, normX, 0, normZ);
        vertex(vc, pose, norm, x2, height, z2, eR, eG, eB, eA, 1, 0, normX, 0, normZ);
        vertex(vc, pose, norm, x1, height, z1, eR, eG, eB, eA, 0, 0, normX, 0, normZ);

        super.m_7392_(entity, yaw, partial, ps, buf, light);
    }

    /**
     * The position goes through pose and the normal through norm. The fixed 0xF000F0 light
     * replaces the light value passed to the render method.
     */
    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                         float x, float y, float z, float r, float g, float b,
                         float a, float u, float v, float nx, float ny, float nz) {
        vc.m_252986_(pose, x, y, z)
          .m_85950_(r, g, b, a)
          .m_7421_(u, v)
          .m_86008_(OverlayTexture.f_118083_)
          .m_85969_(0xF000F0)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
