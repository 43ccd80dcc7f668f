/*
 * Renders the dwarf mob with ForgottenDwarfModel and one fixed texture, drawn at half size with a
 * 0.3 shadow radius.
 */
package com.lorralia.client;

import com.lorralia.entity.ForgottenDwarfEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ForgottenDwarfRenderer extends MobRenderer<ForgottenDwarfEntity, ForgottenDwarfModel<ForgottenDwarfEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lorralia",
            "textures/entity/forgotten_dwarf.png");

    public ForgottenDwarfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ForgottenDwarfModel<>(ctx.m_174023_(ForgottenDwarfModel.LAYER)), 0.3f);
    }

    @Override
    protected void m_7546_(ForgottenDwarfEntity entity, PoseStack poseStack, float partialTickTime) {
        // Scale comes first, so the 0.375 translation is in scaled units and moves the model
        // 0.1875 blocks along Y.
        poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        poseStack.m_252880_(0.0F, 0.375F, 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(ForgottenDwarfEntity entity) {
        return TEXTURE;
    }
}
