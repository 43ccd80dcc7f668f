// Stand-in for Minecraft's PlayerRenderer (not Mojang's code): renders client players with a PlayerModel and their skin.
package net.minecraft.client.renderer.entity.player;

import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Vanilla bakes the slim layer for slim players and adds armour, held-item and cape
        // layers; here both renderers share the player layer and add none.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), slim), 0.5f);
    }

    /** render, after Forge's RenderPlayerEvent.Pre (cancel skips it). */
    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        // Only the Pre event is fired; vanilla also sets the model's visibility and pose
        // properties first and Forge posts RenderPlayerEvent.Post afterwards.
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, ps, buffers, light))) return;
        super.m_7392_(player, yaw, partialTick, ps, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }

    public void m_117770_(PoseStack ps, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderHand(ps, buffers, light, player, f_115290_.f_102811_);
    }

    public void m_117813_(PoseStack ps, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderHand(ps, buffers, light, player, f_115290_.f_102812_);
    }

    private void renderHand(PoseStack ps, MultiBufferSource buffers, int light, AbstractClientPlayer player, ModelPart arm) {
        // Vanilla also resets crouching and swim amount and runs setupAnim before this, then draws
        // the sleeve as well; here only the bare arm is drawn.
        f_115290_.f_102608_ = 0f;
        arm.f_104203_ = 0f;
        arm.m_104306_(ps, buffers.m_6299_(RenderType.m_110452_(player.m_108560_())), light, OverlayTexture.f_118083_,
            1f, 1f, 1f, 1f);
    }
}
