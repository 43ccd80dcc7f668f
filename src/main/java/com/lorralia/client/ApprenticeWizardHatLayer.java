package com.lorralia.client;

import com.lorralia.item.ApprenticeArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Apprentice wizard hat: a blue pointed hat with a silver band and a
 * small silver star pinned to the front.
 *
 * Drawn on the head of any player or armor stand wearing the Apprentice helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class ApprenticeWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Blue felt
    private static final float[] FELT = {0.18f, 0.28f, 0.62f};
    // Brim
    private static final float[] FELT_DARK = {0.12f, 0.19f, 0.45f};
    // Silver band and star
    private static final float[] SILVER = {0.78f, 0.80f, 0.86f};

    public ApprenticeWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, ApprenticeArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        // Brim
        box(ps, vc, -7.5f, -8.6f, -7.5f, 7.5f, -7.8f, 7.5f, FELT_DARK, packedLight, overlay);
        // Silver band
        box(ps, vc, -4.8f, -10.0f, -4.8f, 4.8f, -8.6f, 4.8f, SILVER, packedLight, overlay);
        // Small star on the front of the crown
        box(ps, vc, -0.5f, -12.6f, -4.9f, 0.5f, -10.6f, -4.4f, SILVER, packedLight, overlay);
        box(ps, vc, -1.0f, -12.1f, -4.9f, 1.0f, -11.1f, -4.4f, SILVER, packedLight, overlay);

        ps.m_85836_();
        crown(ps, vc, -10.0f, 7, 4.5f, 0.8f, 1.7f, 10.0f, FELT, packedLight, overlay);
        ps.m_85849_();
    }
}
