/*
 * Supplies the client renderer for this wand item by handing Forge an extension whose custom
 * renderer is an InfernalWandBEWLR, built once and kept.
 */
package com.lorralia.item;

import com.lorralia.client.InfernalWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class InfernalWandItem extends NoviceWandItem {

    public InfernalWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private InfernalWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than at registration, and that
                // same instance is returned on every later call.
                if (renderer == null) renderer = new InfernalWandBEWLR();
                return renderer;
            }
        });
    }
}
