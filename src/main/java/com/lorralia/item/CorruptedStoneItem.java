/*
 * Registers a client extension that draws this item with a CorruptedStoneBEWLR. The renderer is
 * created on the first getCustomRenderer call and the same instance is returned from then on.
 */
package com.lorralia.item;

import com.lorralia.client.CorruptedStoneBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Corrupted Stone — used on a Resonance Table holding a spell scroll to start the corruption ritual.
 */
public class CorruptedStoneItem extends Item {

    public CorruptedStoneItem(Properties props) {
        super(props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private CorruptedStoneBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Lazy creation means no renderer exists until something asks for one, and each
                // extension instance keeps its own.
                if (renderer == null) renderer = new CorruptedStoneBEWLR();
                return renderer;
            }
        });
    }
}
