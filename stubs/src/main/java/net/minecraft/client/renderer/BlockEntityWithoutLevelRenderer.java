// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer (not Mojang's code): base of custom item renderers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityModelSet entityModelSet;

    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        this.blockEntityRenderDispatcher = dispatcher;
        this.entityModelSet = modelSet;
    }

    /**
     * Draws nothing in this stub; vanilla's renderer draws items such as chests, shields and
     * tridents here.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buffers,
                          int light, int overlay) {
    }
}
