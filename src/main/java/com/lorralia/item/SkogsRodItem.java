/*
 * Supplies the client renderer for this rod item by handing Forge an extension whose custom
 * renderer is a SkogsRodBEWLR, built once and kept.
 */
package com.lorralia.item;

import com.lorralia.client.SkogsRodBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class SkogsRodItem extends NoviceWandItem {

    public SkogsRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private SkogsRodBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than at registration, and that
                // same instance is returned on every later call.
                if (renderer == null) renderer = new SkogsRodBEWLR();
                return renderer;
            }
        });
    }
}
