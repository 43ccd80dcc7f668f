/*
 * Renders RuneGuardianEntity with RuneGuardianModel scaled by 1.3 and textured with TEXTURE.
 * RuneGlowLayer then draws the same model a second time with GLOW_TEXTURE, tinted by a brightness
 * that rises and falls with the entity's rune phase.
 */
package com.lorralia.client;

import com.lorralia.entity.RuneGuardianEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class RuneGuardianRenderer extends MobRenderer<RuneGuardianEntity, RuneGuardianModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("lorralia", "textures/entity/rune_guardian.png");
    private static final ResourceLocation GLOW_TEXTURE =
        new ResourceLocation("lorralia", "textures/entity/rune_guardian_glow.png");

    public RuneGuardianRenderer(EntityRendererProvider.Context ctx) {
        // The model's root comes from the context for RuneGuardianModel.LAYER, which ties this
        // renderer to that layer key.
        super(ctx, new RuneGuardianModel(ctx.m_174023_(RuneGuardianModel.LAYER)), 0.7f);
        // The glow layer is attached once, here, and it holds this renderer so it can fetch the
        // model later.
        this.m_115326_(new RuneGlowLayer(this));
    }

    @Override
    protected void m_7546_(RuneGuardianEntity entity, PoseStack poseStack, float partialTick) {
        // Equal factors on all three axes keep the model's proportions.
        poseStack.m_85841_(1.3f, 1.3f, 1.3f);
    }

    @Override
    public ResourceLocation m_5478_(RuneGuardianEntity entity) {
        return TEXTURE;
    }

    private static class RuneGlowLayer extends RenderLayer<RuneGuardianEntity, RuneGuardianModel> {

        public RuneGlowLayer(RuneGuardianRenderer renderer) {
            super(renderer);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                             RuneGuardianEntity entity, float limbSwing, float limbSwingAmount,
                             float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Adding partialTick lets phase move between the whole values returned by
            // getRunePhase.
            float phase = entity.getRunePhase() + partialTick;
            // The pulse repeats every 80 units of phase and stays within 0 to 1. At phase 0 it is
            // 0.5, at 20 it is 1, and at 60 it is 0.
            float pulse = 0.5f + 0.5f * (float)Math.sin(phase * Math.PI * 2 / 80.0);

            VertexConsumer vc = buffer.m_6299_(RenderType.m_110488_(GLOW_TEXTURE));
            // Passing pulse as all three colour channels, with alpha fixed at 1, scales the glow
            // texture evenly from its trough to its peak.
            this.m_117386_().m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
                pulse, pulse, pulse, 1.0f);
        }
    }
}
