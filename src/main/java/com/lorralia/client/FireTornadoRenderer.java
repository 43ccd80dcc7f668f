/*
 * Draws a fire tornado entity as 20 stacked rings, each made of 12 flat quads, with no model. The
 * rings widen and fade with height, turn more slowly higher up, and pulse in brightness over time.
 * Time comes from the entity's tick counter plus partialTick, so the motion is smooth between
 * ticks. Every vertex uses the fixed light value 0xF000F0 and ignores packedLight, so the
 * tornado's look does not depend on the light where it stands.
 */
package com.lorralia.client;

import com.lorralia.entity.FireTornadoEntity;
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

public class FireTornadoRenderer extends EntityRenderer<FireTornadoEntity> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    public FireTornadoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(FireTornadoEntity entity, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(TEXTURE));

        // Time advances 0.15 per tick. For example, tick 40 with partialTick 0 gives 6.0.
        float time = (entity.f_19797_ + partialTick) * 0.15F;
        int rings = 20;
        float maxHeight = 15F;
        float baseAlpha = 0.6F;

        // Pulse effect based on time
        float pulse = 0.8F + 0.2F * (float) Math.sin(time * 2F);

        // pulse runs 0.8 ± 0.2, so 0.6..1.0. It is computed once per frame and scales the alpha of
        // every ring.
        for (int ring = 0; ring < rings; ring++) {
            // heightFrac runs 0..0.95 in steps of 0.05 and never reaches 1. The last ring starts
            // at y 14.25.
            float heightFrac = (float) ring / rings;
            float y = heightFrac * maxHeight;
            // radius grows from 0.5 to 2.875. Alpha is 0.6 * pulse * (1 - heightFrac / 2). With
            // pulse 1, that gives 0.6 at the base and 0.315 at the top ring.
            float radius = 0.5F + heightFrac * 2.5F;
            float alpha = baseAlpha * pulse * (1F - heightFrac * 0.5F);

            // Render multiple segments in this ring for circular appearance
            int segments = 12;
            // The turn rate falls from 3 at the base to 1.1 at the top ring, so upper rings lag
            // and the column twists.
            float angleOffset = time * (3F - heightFrac * 2F); // Rotating effect

            // Color shifting from red at base to orange at top
            float r = 1F;
            // Green rises from 0.3 to 0.585 with height, with red fixed at 1. The color shifts
            // from red toward orange.
            float g = 0.3F + heightFrac * 0.3F;
            float b = 0.05F;

            // Each ring gets its own scope, so its y offset is dropped before the next ring.
            // Offsets never accumulate.
            pose.m_85836_();
            pose.m_252880_(0F, y, 0F);

            // The matrices are fetched after the ring offset, so every vertex of this ring is
            // placed at its height.
            Matrix4f mat = pose.m_85850_().m_252922_();
            Matrix3f norm = pose.m_85850_().m_252943_();

            // Each quad runs bottom-first, top-first, top-second, bottom-second. The top vertices
            // use 0.7 of the ring alpha. All normals point up, and the texture spans 0..1 across
            // the quad.
            for (int s = 0; s < segments; s++) {
                float angle1 = angleOffset + (float) (s * Math.PI * 2.0 / segments);
                float angle2 = angleOffset + (float) ((s + 1) * Math.PI * 2.0 / segments);

                // Each segment is a straight chord over 30 degrees of the circle, so a ring is a
                // 12-sided wall. Each wall is 15 / 20 = 0.75 tall and reaches exactly the next
                // ring's base.
                float x1 = (float) Math.cos(angle1) * radius;
                float z1 = (float) Math.sin(angle1) * radius;
                float x2 = (float) Math.cos(angle2) * radius;
                float z2 = (float) Math.sin(angle2) * radius;

                // Draw a quad for this segment
                float segHeight = maxHeight / rings;

                // Bottom vertex
                vc.m_252986_(mat, x1, 0, z1)
                    .m_85950_(r, g, b, alpha)
                    .m_7421_(0f, 0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0)
                    .m_252939_(norm, 0f, 1f, 0f)
                    .m_5752_();

                // Top vertex
                vc.m_252986_(mat, x1, segHeight, z1)
                    .m_85950_(r, g, b, alpha * 0.7F)
                    .m_7421_(0f, 1f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0)
                    .m_252939_(norm, 0f, 1f, 0f)
                    .m_5752_();

                // Top vertex offset
                vc.m_252986_(mat, x2, segHeight, z2)
                    .m_85950_(r, g, b, alpha * 0.7F)
                    .m_7421_(1f, 1f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0)
                    .m_252939_(norm, 0f, 1f, 0f)
                    .m_5752_();

                // Bottom vertex offset
                vc.m_252986_(mat, x2, 0, z2)
                    .m_85950_(r, g, b, alpha)
                    .m_7421_(1f, 0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0)
                    .m_252939_(norm, 0f, 1f, 0f)
                    .m_5752_();
            }

            pose.m_85849_();
        }

        // This closes the outer scope opened at the start of the method.
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(FireTornadoEntity entity) {
        // The same texture is returned for every tornado, and the draw call above uses it
        // directly.
        return TEXTURE;
    }
}
