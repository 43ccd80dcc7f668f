/*
 * Renders fire mage entities with a MageModel baked from MageModel.LAYER and a 0.5 shadow. An
 * ItemInHandLayer is added so held items draw.
 */
package com.lorralia.client;

import com.lorralia.entity.FireMageEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class FireMageRenderer extends MobRenderer<FireMageEntity, MageModel<FireMageEntity>> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("lorralia", "textures/entity/fire_mage.png");

    public FireMageRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MageModel<>(ctx.m_174023_(MageModel.LAYER)), 0.5f);
        this.m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(FireMageEntity entity) {
        // The same texture is returned for every fire mage, whatever its state.
        return TEXTURE;
    }
}
