/*
 * Draws a BoulderEntity as a tumbling textured sphere, built fresh each frame. m_7392_ spins the
 * pose using the entity's tick count plus partialTick. It then walks a 10 × 12 latitude-longitude
 * grid and emits one four-vertex quad per cell, with the stone texture mapped once around the
 * whole sphere. m_5478_ reports the same texture.
 */
package com.lorralia.client;

import com.lorralia.entity.BoulderEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BoulderRenderer extends EntityRenderer<BoulderEntity> {

    // Vanilla stone texture
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/block/stone.png");

    public BoulderRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(BoulderEntity entity, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();

        // Spin the boulder as it flies
        float rotation = (entity.f_19797_ + partialTick) * 15f;
        pose.m_252781_(Axis.f_252436_.m_252977_(rotation));
        pose.m_252781_(Axis.f_252529_.m_252977_(rotation * 0.7f));

        // Size and tessellation of the boulder
        float radius = 1.2f;
        // 10 stacks × 12 slices gives 120 quads, or 480 vertices per frame; the quad count is the
        // product of the two.
        int stacks = 10;
        int slices = 12;

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110446_(TEXTURE));
        // Both matrices are read once, after the rotations, so every vertex of the sphere shares
        // the same spin.
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f norm = pose.m_85850_().m_252943_();

        // Draw rough sphere manually
        for (int i = 0; i < stacks; i++) {
            // Since y = radius · cos phi, phi runs from 0 at the top pole (y = radius) down to π
            // at the bottom. theta makes a full turn around y.
            float phi1 = (float) (Math.PI * i / stacks);
            float phi2 = (float) (Math.PI * (i + 1) / stacks);

            for (int j = 0; j < slices; j++) {
                float theta1 = (float) (2 * Math.PI * j / slices);
                float theta2 = (float) (2 * Math.PI * (j + 1) / slices);

                // Corners go (phi1, theta1), (phi1, theta2), (phi2, theta2), (phi2, theta1), round
                // the cell in order. In the top row sin(phi1) = 0, so the first two corners meet
                // at the pole and the quad collapses to a triangle; the bottom row does the same
                // at the other pole.
                float x1 = (float)(radius * Math.sin(phi1) * Math.cos(theta1));
                float y1 = (float)(radius * Math.cos(phi1));
                float z1 = (float)(radius * Math.sin(phi1) * Math.sin(theta1));

                float x2 = (float)(radius * Math.sin(phi1) * Math.cos(theta2));
                float y2 = (float)(radius * Math.cos(phi1));
                float z2 = (float)(radius * Math.sin(phi1) * Math.sin(theta2));

                float x3 = (float)(radius * Math.sin(phi2) * Math.cos(theta2));
                float y3 = (float)(radius * Math.cos(phi2));
                float z3 = (float)(radius * Math.sin(phi2) * Math.sin(theta2));

                float x4 = (float)(radius * Math.sin(phi2) * Math.cos(theta1));
                float y4 = (float)(radius * Math.cos(phi2));
                float z4 = (float)(radius * Math.sin(phi2) * Math.sin(theta1));

                // u spans the slices and v spans the stacks, each from 0 to 1, so the texture
                // wraps once around the sphere and once from top to bottom.
                float u1 = (float) j / slices;
                float u2 = (float)(j + 1) / slices;
                float v1 = (float) i / stacks;
                float v2 = (float)(i + 1) / stacks;

                // Calculate normal facing outward from center
                float nx = (x1 + x2 + x3 + x4) / 4f;
                float ny = (y1 + y2 + y3 + y4) / 4f;
                float nz = (z1 + z2 + z3 + z4) / 4f;
                float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                nx /= nl; ny /= nl; nz /= nl;

                // Each vertex is tinted 180 of 255 in every channel and uses
                // OverlayTexture.f_118083_ rather than a per-entity overlay.
                vc.m_252986_(mat, x1, y1, z1).m_6122_(180, 180, 180, 255).m_7421_(u1, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
                vc.m_252986_(mat, x2, y2, z2).m_6122_(180, 180, 180, 255).m_7421_(u2, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
                vc.m_252986_(mat, x3, y3, z3).m_6122_(180, 180, 180, 255).m_7421_(u2, v2).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
                vc.m_252986_(mat, x4, y4, z4).m_6122_(180, 180, 180, 255).m_7421_(u1, v2).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
            }
        }

        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(BoulderEntity entity) {
        // The same texture the quads are drawn with.
        return TEXTURE;
    }
}
