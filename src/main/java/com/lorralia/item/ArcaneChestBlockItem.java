/*
 * Draws the Arcane Chest item by building, on first request, a renderer that passes one
 * never-placed ArcaneChestBlockEntity to mc.m_167982_().m_112272_. That renderer and its chest are
 * created once per extension instance and reused for every draw.
 */
package com.lorralia.item;

import com.lorralia.ModBlocks;
import com.lorralia.block.ArcaneChestBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Arcane Chest block item. Drawn like a vanilla chest item: a block entity
 * that is never placed is handed to its block entity renderer.
 */
public class ArcaneChestBlockItem extends BlockItem {

    public ArcaneChestBlockItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.m_91087_();
                    // The renderer's base is built from mc.m_167982_() and mc.m_167973_(), and the
                    // same mc.m_167982_() is used again when drawing.
                    renderer = new BlockEntityWithoutLevelRenderer(mc.m_167982_(), mc.m_167973_()) {
                        // One chest at BlockPos.f_121853_ with the block's m_49966_ state. It is
                        // never added to a level and is shared by every draw of this renderer.
                        private final ArcaneChestBlockEntity chest = new ArcaneChestBlockEntity(
                                BlockPos.f_121853_, ModBlocks.ARCANE_CHEST.get().m_49966_());

                        @Override
                        public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                                              MultiBufferSource buf, int light, int overlay) {
                            // The stack and the display context are ignored, so every stack of
                            // this item is drawn as the same chest in every context.
                            mc.m_167982_().m_112272_(chest, ps, buf, light, overlay);
                        }
                    };
                }
                return renderer;
            }
        });
    }
}
