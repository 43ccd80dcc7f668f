/*
 * Draws the mage entity with a MageModel baked from its layer, a shadow radius of 0.5 and one
 * fixed texture, plus a layer that renders held items.
 */
package com.lorralia.client;

import com.lorralia.entity.MageEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class MageRenderer extends MobRenderer<MageEntity, MageModel<MageEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/mage.png");

    public MageRenderer(EntityRendererProvider.Context context) {
        super(context, new MageModel<>(context.m_174023_(MageModel.LAYER)), 0.5F);
        // Renders held items in the mage's hands
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(MageEntity entity) {
        // Every mage gets the same texture whatever its state.
        return TEXTURE;
    }
}
