/*
 * Registers a client extension that draws this NoviceWandItem subclass with a BreadWandBEWLR. The
 * renderer is built on the first getCustomRenderer call and reused after that.
 */
package com.lorralia.item;

import com.lorralia.client.BreadWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class BreadWandItem extends NoviceWandItem {

    public BreadWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BreadWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Each extension instance creates its renderer once, when first asked for it, not
                // when initializeClient runs.
                if (renderer == null) renderer = new BreadWandBEWLR();
                return renderer;
            }
        });
    }
}
