/*
 * Renders the Grand Wizard with the MageModel, adds a held-item layer, uses a shadow radius of
 * 0.6, and enlarges the model uniformly by 1.15.
 */
package com.lorralia.client;

import com.lorralia.entity.GrandWizardEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the Grand Wizard, using the MageModel with a held-item layer.
 */
public class GrandWizardRenderer extends MobRenderer<GrandWizardEntity, MageModel<GrandWizardEntity>> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("lorralia", "textures/entity/grand_wizard.png");

    public GrandWizardRenderer(EntityRendererProvider.Context context) {
        // The model is built from the MageModel.LAYER definition. The item layer is added after
        // construction so it draws whatever the entity holds.
        super(context, new MageModel<>(context.m_174023_(MageModel.LAYER)), 0.6F);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(GrandWizardEntity entity) {
        // Every Grand Wizard returns the same texture regardless of its state.
        return TEXTURE;
    }

    @Override
    protected void m_7546_(GrandWizardEntity entity, PoseStack poseStack, float partialTick) {
        // Render at 1.15x size
        float scaleFactor = 1.15f;
        // A uniform 1.15 scale on all three axes, so proportions are kept and only the overall
        // size grows.
        poseStack.m_85841_(scaleFactor, scaleFactor, scaleFactor);
    }
}
