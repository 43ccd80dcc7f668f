/*
 * Draws the thrown hammer entity with MjolnirModel, scaled by 1.594 and turned to match the
 * entity's yaw and pitch blended across the partial tick. The model is drawn inside its own pose,
 * and the superclass call runs after that pose is closed.
 */
package com.lorralia.client;

import com.lorralia.entity.ThrownMjolnirEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ThrownMjolnirRenderer extends EntityRenderer<ThrownMjolnirEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/mjolnir.png");
    /**
     * The model is built once, from the MjolnirModel.LAYER part, and reused every frame.
     */
    private final MjolnirModel<ThrownMjolnirEntity> model;

    public ThrownMjolnirRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new MjolnirModel<>(ctx.m_174023_(MjolnirModel.LAYER));
    }

    @Override
    public void m_7392_(ThrownMjolnirEntity entity, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource bufferSource, int packedLight) {
        ps.m_85836_();

        // A single uniform factor on all three axes, so the hammer grows without distortion.
        float s = 1.594f;
        ps.m_85841_(s, s, s);

        // Apply the interpolated entity rotations.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // Yaw and pitch each blend the previous-tick value with the current one by partialTick, so
        // the rotation moves smoothly between game ticks.
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        ps.m_252781_(Axis.f_252436_.m_252977_(yaw - 90.0F));
        ps.m_252781_(Axis.f_252403_.m_252977_(pitch));

        // Extra quarter turn about Z to orient the model.
        ps.m_252781_(Axis.f_252403_.m_252977_(90.0F));

        // Render the hammer model.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(ps, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        ps.m_85849_();
        // This is called after the pose is closed, so the superclass sees the caller's pose
        // without the scale and rotations applied above.
        super.m_7392_(entity, entityYaw, partialTick, ps, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownMjolnirEntity entity) {
        // This returns the same texture that m_7392_ binds for the model.
        return TEXTURE;
    }
}
