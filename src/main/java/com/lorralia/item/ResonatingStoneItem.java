/*
 * Adds no behaviour of its own beyond a custom client renderer: the extension handed to Forge
 * lazily creates a ResonatingStoneBEWLR and returns it for every render of the item.
 */
package com.lorralia.item;

import com.lorralia.client.ResonatingStoneBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Resonating Stone — used on a Resonance Table to start its enchanting, imbuing and chalk rituals.
 */
public class ResonatingStoneItem extends Item {

    public ResonatingStoneItem(Properties props) {
        super(props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ResonatingStoneBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than at registration, and that
                // same instance is returned on every later call.
                if (renderer == null) renderer = new ResonatingStoneBEWLR();
                return renderer;
            }
        });
    }
}
