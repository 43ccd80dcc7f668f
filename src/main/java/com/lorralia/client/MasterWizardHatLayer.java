package com.lorralia.client;

import com.lorralia.item.MasterArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Master wizard hat: a tall midnight-indigo hat with a silver band, a
 * glowing sapphire and a small star floating above its bent tip.
 *
 * Drawn on the head of any player or armor stand wearing the Master helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class MasterWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Midnight indigo felt
    private static final float[] FELT = {0.14f, 0.12f, 0.38f};
    // Brim
    private static final float[] FELT_DARK = {0.09f, 0.08f, 0.26f};
    // Silver band
    private static final float[] SILVER = {0.82f, 0.84f, 0.92f};
    // Sapphire and star glow
    private static final float[] GEM = {0.35f, 0.65f, 1.00f};

    public MasterWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, MasterArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        float pulse = 0.5f + 0.5f * (float) Math.sin(ageInTicks * 0.12f);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // Wide brim with a silver edge
        box(ps, vc, -8.4f, -8.6f, -8.4f, 8.4f, -7.8f, 8.4f, FELT_DARK, packedLight, overlay);
        box(ps, vc, -8.6f, -8.5f, -8.6f, 8.6f, -7.9f, -8.2f, SILVER, packedLight, overlay);
        // Band with the sapphire
        box(ps, vc, -4.9f, -10.6f, -4.9f, 4.9f, -8.6f, 4.9f, SILVER, packedLight, overlay);
        box(ps, vc, -1.0f, -10.8f, -5.4f, 1.0f, -8.4f, -4.9f, GEM, 0xF000F0, overlay);
        glowBox(ps, glow, -1.6f, -11.4f, -5.8f, 1.6f, -7.8f, -4.6f, GEM, 0.25f + 0.2f * pulse);

        ps.m_85836_();
        crown(ps, vc, -10.6f, 10, 4.7f, 0.5f, 1.8f, 8.0f, FELT, packedLight, overlay);
        // Star floating and turning just above the tip
        float bob = (float) Math.sin(ageInTicks * 0.15f) * 0.6f;
        ps.m_252880_(0, (-2.0f + bob) / 16f, 0);
        ps.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 4.0f));
        box(ps, vc, -0.4f, -1.2f, -0.4f, 0.4f, 1.2f, 0.4f, SILVER, 0xF000F0, overlay);
        box(ps, vc, -1.2f, -0.4f, -0.4f, 1.2f, 0.4f, 0.4f, SILVER, 0xF000F0, overlay);
        glowBox(ps, glow, -1.6f, -1.6f, -1.6f, 1.6f, 1.6f, 1.6f, GEM, 0.2f + 0.25f * pulse);
        ps.m_85849_();
    }
}
