/*
 * Gives the Resonance Table's block item its own client renderer: the extension handed to Forge
 * lazily creates the renderer and keeps it, while placing the block is left to the standard
 * BlockItem behaviour.
 */
package com.lorralia.item;

import com.lorralia.client.ResonanceTableItemBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Resonance Table block item, drawn by ResonanceTableItemBEWLR.
 */
public class ResonanceTableBlockItem extends BlockItem {

    public ResonanceTableBlockItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ResonanceTableItemBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than at registration, and that
                // same instance is returned on every later call.
                if (renderer == null) renderer = new ResonanceTableItemBEWLR();
                return renderer;
            }
        });
    }
}
