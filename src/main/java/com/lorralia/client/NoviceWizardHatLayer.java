package com.lorralia.client;

import com.lorralia.item.NoviceArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Novice wizard hat: a plain, slightly floppy brown felt hat with a
 * tan band.
 *
 * Drawn on the head of any player or armor stand wearing the Novice helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class NoviceWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Brown felt
    private static final float[] FELT = {0.36f, 0.24f, 0.14f};
    // Brim underside / shadowed felt
    private static final float[] FELT_DARK = {0.28f, 0.18f, 0.10f};
    // Tan band
    private static final float[] BAND = {0.70f, 0.58f, 0.38f};

    public NoviceWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, NoviceArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        // Brim
        box(ps, vc, -7.0f, -8.6f, -7.0f, 7.0f, -7.8f, 7.0f, FELT_DARK, packedLight, overlay);
        // Band
        box(ps, vc, -4.7f, -10.0f, -4.7f, 4.7f, -8.6f, 4.7f, BAND, packedLight, overlay);

        // Crown, drooping backward at the top
        ps.m_85836_();
        crown(ps, vc, -10.0f, 6, 4.4f, 1.0f, 1.6f, 14.0f, FELT, packedLight, overlay);
        ps.m_85849_();
    }
}
