package com.lorralia.client;

import com.lorralia.item.GrandMasterArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Grand Master wizard hat: a towering black hat trimmed in gold, with a band
 * of glowing violet runes, sparks orbiting the crown and a blazing gold star
 * above the tip.
 *
 * Drawn on the head of any player or armor stand wearing the Grand Master helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class GrandMasterWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Black felt
    private static final float[] FELT = {0.09f, 0.08f, 0.11f};
    // Brim
    private static final float[] FELT_DARK = {0.05f, 0.04f, 0.07f};
    // Gold trim
    private static final float[] GOLD = {0.98f, 0.80f, 0.28f};
    // Rune glow
    private static final float[] RUNE = {0.75f, 0.40f, 1.00f};

    public GrandMasterWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, GrandMasterArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        float pulse = 0.5f + 0.5f * (float) Math.sin(ageInTicks * 0.12f);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // Wide brim with gold trim all around
        box(ps, vc, -8.8f, -8.6f, -8.8f, 8.8f, -7.8f, 8.8f, FELT_DARK, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, -9.0f, 9.0f, -7.9f, -8.6f, GOLD, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, 8.6f, 9.0f, -7.9f, 9.0f, GOLD, packedLight, overlay);
        box(ps, vc, -9.0f, -8.5f, -8.6f, -8.6f, -7.9f, 8.6f, GOLD, packedLight, overlay);
        box(ps, vc, 8.6f, -8.5f, -8.6f, 9.0f, -7.9f, 8.6f, GOLD, packedLight, overlay);
        // Band edged in gold above and below, with glowing runes on all four sides
        box(ps, vc, -4.9f, -11.0f, -4.9f, 4.9f, -8.6f, 4.9f, FELT, packedLight, overlay);
        box(ps, vc, -5.0f, -8.9f, -5.0f, 5.0f, -8.6f, 5.0f, GOLD, packedLight, overlay);
        box(ps, vc, -5.0f, -11.2f, -5.0f, 5.0f, -10.9f, 5.0f, GOLD, packedLight, overlay);
        for (int side = 0; side < 4; side++) {
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(side * 90.0f));
            for (int k = -1; k <= 1; k++) {
                float flicker = 0.6f + 0.4f * (float) Math.sin(ageInTicks * 0.2f + side * 1.7f + k);
                float x = k * 2.6f;
                box(ps, vc, x - 0.5f, -10.5f, -5.1f, x + 0.5f, -9.2f, -4.9f,
                    new float[]{RUNE[0] * flicker, RUNE[1] * flicker, RUNE[2] * flicker}, 0xF000F0, overlay);
            }
            ps.m_85849_();
        }
        glowBox(ps, glow, -5.4f, -11.4f, -5.4f, 5.4f, -8.4f, 5.4f, RUNE, 0.12f + 0.1f * pulse);

        // Sparks orbiting the crown
        for (int i = 0; i < 3; i++) {
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 3.0f + i * 120.0f));
            float y = -14.0f - 3.0f * i + (float) Math.sin(ageInTicks * 0.1f + i) * 1.0f;
            glowBox(ps, glow, 5.5f, y - 0.5f, -0.5f, 6.5f, y + 0.5f, 0.5f, RUNE, 0.7f);
            ps.m_85849_();
        }

        ps.m_85836_();
        crown(ps, vc, -11.2f, 11, 4.8f, 0.5f, 1.9f, 7.0f, FELT, packedLight, overlay);
        // Blazing gold star above the tip
        float bob = (float) Math.sin(ageInTicks * 0.15f) * 0.6f;
        ps.m_252880_(0, (-2.5f + bob) / 16f, 0);
        ps.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 5.0f));
        box(ps, vc, -0.5f, -1.6f, -0.5f, 0.5f, 1.6f, 0.5f, GOLD, 0xF000F0, overlay);
        box(ps, vc, -1.6f, -0.5f, -0.5f, 1.6f, 0.5f, 0.5f, GOLD, 0xF000F0, overlay);
        box(ps, vc, -0.5f, -0.5f, -1.6f, 0.5f, 0.5f, 1.6f, GOLD, 0xF000F0, overlay);
        glowBox(ps, glow, -2.2f, -2.2f, -2.2f, 2.2f, 2.2f, 2.2f, GOLD, 0.25f + 0.25f * pulse);
        ps.m_85849_();
    }
}
