/*
 * Draws each IceMageEntity with a MageModel built from its registered layer, a 0.5 shadow radius
 * and a fixed texture. It also adds a layer for held items.
 */
package com.lorralia.client;

import com.lorralia.entity.IceMageEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class IceMageRenderer extends MobRenderer<IceMageEntity, MageModel<IceMageEntity>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/ice_mage.png");

    public IceMageRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MageModel<>(ctx.m_174023_(MageModel.LAYER)), 0.5f);
        // The item layer draws whatever the mage holds over the model, using the held-item
        // renderer that the context supplies.
        m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(IceMageEntity entity) { return TEXTURE; }
}
