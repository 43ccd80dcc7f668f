// Stand-in for Minecraft's ItemInHandLayer (not Mojang's code): draws the held items through the item-in-hand renderer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The main hand always goes to the right arm, whereas vanilla picks the side from the
        // entity's main arm.
        renderArm(entity, entity.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, ps, buffers, light);
        renderArm(entity, entity.m_21206_(), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, ps, buffers, light);
    }

    private void renderArm(T entity, ItemStack stack, ItemDisplayContext ctx, HumanoidArm arm, PoseStack ps,
                           MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        ps.m_85836_();
        // Vanilla first moves to the arm through translateToHand and rotates the pose; here only
        // this offset applies, so items don't follow the arm.
        ps.m_252880_((arm == HumanoidArm.LEFT ? 1 : -1) / 16f, 0.125f, -0.625f);
        itemInHandRenderer.m_269530_(entity, stack, ctx, arm == HumanoidArm.LEFT, ps, buffers, light);
        ps.m_85849_();
    }
}
