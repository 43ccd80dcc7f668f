// Stand-in for Minecraft's ItemInHandRenderer (not Mojang's code): hands held items to the item renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps,
                          MultiBufferSource buffers, int light) {
        // leftHand is ignored here; vanilla passes it on to the item renderer so that left-hand
        // models are mirrored.
        if (!stack.m_41619_())
            itemRenderer.m_269128_(stack, ctx, light, OverlayTexture.f_118083_, ps, buffers, entity.m_9236_(), entity.m_19879_());
    }
}
