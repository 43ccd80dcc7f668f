package com.lorralia.client;

import com.lorralia.item.ExpertArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Expert wizard hat: a tall crimson hat with a gold-trimmed brim, a gold
 * band with a crescent moon, and a glowing gold tip.
 *
 * Drawn on the head of any player or armor stand wearing the Expert helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class ExpertWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Crimson felt
    private static final float[] FELT = {0.55f, 0.10f, 0.12f};
    // Brim
    private static final float[] FELT_DARK = {0.40f, 0.07f, 0.09f};
    // Gold trim
    private static final float[] GOLD = {0.95f, 0.78f, 0.26f};
    // Glowing tip
    private static final float[] TIP = {1.00f, 0.85f, 0.40f};

    public ExpertWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, ExpertArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        // Brim with gold trim all around
        box(ps, vc, -8.0f, -8.6f, -8.0f, 8.0f, -7.8f, 8.0f, FELT_DARK, packedLight, overlay);
        box(ps, vc, -8.2f, -8.5f, -8.2f, 8.2f, -7.9f, -7.8f, GOLD, packedLight, overlay);
        box(ps, vc, -8.2f, -8.5f, 7.8f, 8.2f, -7.9f, 8.2f, GOLD, packedLight, overlay);
        box(ps, vc, -8.2f, -8.5f, -7.8f, -7.8f, -7.9f, 7.8f, GOLD, packedLight, overlay);
        box(ps, vc, 7.8f, -8.5f, -7.8f, 8.2f, -7.9f, 7.8f, GOLD, packedLight, overlay);
        // Band and crescent moon
        box(ps, vc, -4.9f, -10.4f, -4.9f, 4.9f, -8.6f, 4.9f, GOLD, packedLight, overlay);
        box(ps, vc, -1.2f, -13.6f, -4.9f, -0.4f, -11.0f, -4.5f, GOLD, packedLight, overlay);
        box(ps, vc, -0.4f, -13.8f, -4.9f, 0.6f, -13.2f, -4.5f, GOLD, packedLight, overlay);
        box(ps, vc, -0.4f, -11.4f, -4.9f, 0.6f, -10.8f, -4.5f, GOLD, packedLight, overlay);

        ps.m_85836_();
        crown(ps, vc, -10.4f, 9, 4.6f, 0.6f, 1.8f, 8.0f, FELT, packedLight, overlay);
        // Glowing tip
        float pulse = 0.5f + 0.5f * (float) Math.sin(ageInTicks * 0.1f);
        box(ps, vc, -0.7f, -1.2f, -0.7f, 0.7f, 0.0f, 0.7f, TIP, 0xF000F0, overlay);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEX));
        glowBox(ps, glow, -1.3f, -1.8f, -1.3f, 1.3f, 0.4f, 1.3f, TIP, 0.2f + 0.2f * pulse);
        ps.m_85849_();
    }
}
