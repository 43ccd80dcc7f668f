/*
 * Mob renderer for the clay golem. It pairs ClayGolemModel with one texture, shrinks the model by
 * 0.82 before drawing, and adds a layer that draws the entity's main-hand item at the model's
 * right fist. The layer depends on the arm pose the model was given earlier in the same frame,
 * which it reaches through translateToRightHand.
 */
package com.lorralia.client;

import com.lorralia.entity.ClayGolemEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ClayGolemRenderer extends MobRenderer<ClayGolemEntity, ClayGolemModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/clay_golem.png");

    public ClayGolemRenderer(EntityRendererProvider.Context ctx) {
        // The model is built from the root part the context bakes for ClayGolemModel.LAYER.
        super(ctx, new ClayGolemModel(ctx.m_174023_(ClayGolemModel.LAYER)), 0.6f);
        // The tool layer receives the item renderer from ctx, which it uses to draw the held item.
        this.m_115326_(new ToolLayer(this, ctx.m_234598_()));
    }

    /**
     * The model is about 33 px, or 2.06 blocks, and 2.06 × 0.82 ≈ 1.69 blocks.
     */
    @Override
    protected void m_7546_(ClayGolemEntity entity, PoseStack poseStack, float partialTick) {
        // Model is about 33 px tall; scale it to the golem's 1.7 block height
        poseStack.m_85841_(0.82f, 0.82f, 0.82f);
    }

    @Override
    public ResourceLocation m_5478_(ClayGolemEntity entity) {
        return TEXTURE;
    }

    /** Draws the golem's chosen tool (mirrored into its main hand) in its right fist. */
    private static class ToolLayer extends RenderLayer<ClayGolemEntity, ClayGolemModel> {
        private final ItemInHandRenderer itemInHandRenderer;

        ToolLayer(ClayGolemRenderer renderer, ItemInHandRenderer itemInHandRenderer) {
            super(renderer);
            this.itemInHandRenderer = itemInHandRenderer;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            ClayGolemEntity entity, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            ItemStack tool = entity.m_21205_();
            // An empty stack returns before anything is done to the pose.
            if (tool.m_41619_()) return;

            // The fist transform and the two turns, -90 and then 180 degrees, apply only to this
            // item and are undone by the matching call below.
            poseStack.m_85836_();
            this.m_117386_().translateToRightHand(poseStack);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            itemInHandRenderer.m_269530_(entity, tool, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false, poseStack, buffer, packedLight);
            poseStack.m_85849_();
        }
    }
}
