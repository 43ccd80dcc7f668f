/*
 * Registers a client extension that draws this NoviceWandItem subclass with an ExpertWandBEWLR.
 * The renderer is built on the first getCustomRenderer call and reused after that.
 */
package com.lorralia.item;

import com.lorralia.client.ExpertWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ExpertWandItem extends NoviceWandItem {

    public ExpertWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ExpertWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Each extension instance creates its renderer once, when first asked for it, not
                // when initializeClient runs.
                if (renderer == null) renderer = new ExpertWandBEWLR();
                return renderer;
            }
        });
    }
}
