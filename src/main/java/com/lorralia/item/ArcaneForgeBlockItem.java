/*
 * Registers a client extension that draws this block item with an ArcaneForgeItemBEWLR. The
 * renderer is created on the first getCustomRenderer call and the same instance is returned from
 * then on.
 */
package com.lorralia.item;

import com.lorralia.client.ArcaneForgeItemBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Arcane Forge block item, drawn by ArcaneForgeItemBEWLR.
 */
public class ArcaneForgeBlockItem extends BlockItem {

    public ArcaneForgeBlockItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ArcaneForgeItemBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Lazy creation means no renderer exists until something asks for one, and each
                // extension instance keeps its own.
                if (renderer == null) renderer = new ArcaneForgeItemBEWLR();
                return renderer;
            }
        });
    }
}
