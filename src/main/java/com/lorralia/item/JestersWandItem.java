/*
 * Supplies the client renderer for this wand item by handing Forge an extension whose custom
 * renderer is a JestersWandBEWLR, built once and kept; construction is left to the parent wand
 * class.
 */
package com.lorralia.item;

import com.lorralia.client.JestersWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Jester's Wand.
 *
 * Passive (ServerEvents): 30% chance to dodge projectile, explosion and creeper damage while held.
 */
public class JestersWandItem extends NoviceWandItem {

    public JestersWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private JestersWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than at registration, and that
                // same instance is returned on every later call.
                if (renderer == null) renderer = new JestersWandBEWLR();
                return renderer;
            }
        });
    }
}
