// Stand-in for Minecraft's BlockEntityRenderDispatcher (not Mojang's code): renderers by block entity type, built
// from the providers the mod registered.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.ClientRegistry;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.m_58903_(), type -> {
            BlockEntityRendererProvider<?> provider = ClientRegistry.BLOCK_ENTITY_RENDERERS.get(type);
            return provider == null ? null : provider.m_173570_(new BlockEntityRendererProvider.Context(this));
        });
    }

    public <E extends BlockEntity> boolean m_112272_(E blockEntity, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        if (renderer == null) return true;
        renderer.m_6922_(blockEntity, 0f, ps, buffers, light, overlay);
        return false;
    }
}
