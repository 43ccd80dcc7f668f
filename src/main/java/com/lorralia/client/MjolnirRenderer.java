package com.lorralia.client;

import com.lorralia.entity.MjolnirEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the dropped Mjolnir: the hammer stands on its head with the handle
 * pointing straight up, like it was set down on the ground.
 */
public class MjolnirRenderer extends EntityRenderer<MjolnirEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/mjolnir.png");
    private final MjolnirModel<MjolnirEntity> model;

    public MjolnirRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new MjolnirModel<>(ctx.m_174023_(MjolnirModel.LAYER));
        this.f_114477_ = 0.3F;
    }

    @Override
    public void m_7392_(MjolnirEntity entity, float entityYaw, float partialTick,
                        PoseStack ps, MultiBufferSource bufferSource, int packedLight) {
        ps.m_85836_();

        float s = 1.2f;
        // Model is 14 px from the grip end to the top of the head; lift it so the head rests on the ground.
        ps.m_252880_(0.0F, 14.0F / 16.0F * s, 0.0F);
        ps.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        // Upside down: head on the ground, handle up.
        ps.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        ps.m_85841_(s, s, s);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(ps, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        ps.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, ps, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MjolnirEntity entity) {
        return TEXTURE;
    }
}
