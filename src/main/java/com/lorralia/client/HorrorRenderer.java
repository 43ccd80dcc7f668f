/*
 * Draws each HorrorEntity with a HorrorModel built from that model's registered layer, using a 1.2
 * shadow radius and one fixed texture for every entity. The model's size is doubled on all three
 * axes before it is drawn.
 */
package com.lorralia.client;

import com.lorralia.entity.HorrorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HorrorRenderer extends MobRenderer<HorrorEntity, HorrorModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/rotting_maw.png");

    public HorrorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HorrorModel(ctx.m_174023_(HorrorModel.LAYER)), 1.2f);
    }

    /**
     * Scaling the pose stack multiplies every part's offsets and cubes, so the model's defined
     * sizes are drawn twice as large.
     */
    @Override
    protected void m_7546_(HorrorEntity entity, PoseStack poseStack, float partialTick) {
        // Render at double size
        poseStack.m_85841_(2.0F, 2.0F, 2.0F);
    }

    @Override
    public ResourceLocation m_5478_(HorrorEntity entity) { return TEXTURE; }
}
