package com.lorralia.client;

import com.lorralia.network.NiffinSyncPacket;
import com.lorralia.niffin.PlayerNiffin;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Adds a soft pulsing blue glow to Niffin players.
 * Draws a blue-tinted overlay over the player's model
 * using the player's skin texture.
 */
public class NiffinGlowLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    public NiffinGlowLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource bufferSource,
            int packedLight, T entity,
            float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {

        // Don't render glow if the entity is invisible
        if (entity.m_20145_()) return;

        // The layer is generic over LivingEntity but only players can glow.
        if (!(entity instanceof Player player)) return;

        // Use the synced client-side Niffin state for the local player,
        // PlayerNiffin.isNiffin for all other players.
        boolean isNiffin = (player == Minecraft.m_91087_().f_91074_)
                ? NiffinSyncPacket.ClientNiffinState.isNiffin
                : PlayerNiffin.isNiffin(player);
        if (!isNiffin) return;

        // Slow pulsing glow — gentle rather than aggressive
        float pulse = (float)(Math.sin(ageInTicks * 0.15) * 0.5 + 0.5);
        float alpha = 0.15f + pulse * 0.3f;

        VertexConsumer buffer = bufferSource.m_6299_(
            RenderType.m_110488_(m_117347_(entity))
        );

        // Render the blue-tinted overlay.
        // Pass combined=15728880 (full brightness) so the glow is visible in dark areas.
        m_117386_()
            .m_7695_(ps, buffer, 15728880, OverlayTexture.f_118083_,
                     0.3f, 0.6f, 1.0f, alpha);
    }
}
