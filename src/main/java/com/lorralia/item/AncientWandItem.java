/*
 * Registers a client extension that draws this NoviceWandItem subclass with an AncientWandBEWLR.
 * The renderer is created on the first getCustomRenderer call and the same instance is returned on
 * every later call.
 */
package com.lorralia.item;

import com.lorralia.client.AncientWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Ancient Wand.
 *
 * Passive (ServerEvents): saves the holder from death like a totem, at most once every 36000 ticks.
 */
public class AncientWandItem extends NoviceWandItem {

    public AncientWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private AncientWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Lazy creation means no renderer exists until something asks for one, and each
                // extension instance keeps its own.
                if (renderer == null) renderer = new AncientWandBEWLR();
                return renderer;
            }
        });
    }
}
