package com.lorralia.client;

import com.lorralia.item.AdeptArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Adept wizard hat: a purple pointed hat with a gold band holding a
 * softly glowing amethyst.
 *
 * Drawn on the head of any player or armor stand wearing the Adept helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class AdeptWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Purple felt
    private static final float[] FELT = {0.38f, 0.18f, 0.55f};
    // Brim
    private static final float[] FELT_DARK = {0.26f, 0.12f, 0.40f};
    // Gold band
    private static final float[] GOLD = {0.90f, 0.72f, 0.22f};
    // Amethyst
    private static final float[] GEM = {0.80f, 0.45f, 1.00f};

    public AdeptWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, AdeptArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        // Brim
        box(ps, vc, -7.5f, -8.6f, -7.5f, 7.5f, -7.8f, 7.5f, FELT_DARK, packedLight, overlay);
        // Gold band with a gem at the front
        box(ps, vc, -4.8f, -10.2f, -4.8f, 4.8f, -8.6f, 4.8f, GOLD, packedLight, overlay);
        box(ps, vc, -0.8f, -10.3f, -5.3f, 0.8f, -8.5f, -4.8f, GEM, 0xF000F0, overlay);

        float pulse = 0.5f + 0.5f * (float) Math.sin(ageInTicks * 0.12f);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEX));
        glowBox(ps, glow, -1.4f, -10.9f, -5.6f, 1.4f, -7.9f, -4.6f, GEM, 0.2f + 0.2f * pulse);

        ps.m_85836_();
        crown(ps, vc, -10.2f, 8, 4.5f, 0.7f, 1.7f, 9.0f, FELT, packedLight, overlay);
        ps.m_85849_();
    }
}
