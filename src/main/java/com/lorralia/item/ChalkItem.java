package com.lorralia.item;

import net.minecraft.world.item.Item;

/**
 * Plain chalk. Turned into Arcane Chalk by the Resonance Table's chalk ritual.
 */
public class ChalkItem extends Item {

    public ChalkItem(Properties props) {
        super(props);
    }
}
