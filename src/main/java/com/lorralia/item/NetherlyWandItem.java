package com.lorralia.item;

import com.lorralia.client.NetherlyWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Netherly Wand — a variant of the Novice Wand.
 *
 * When selected: the player's fire is put out every tick.
 *
 * 3D model rendered via NetherlyWandBEWLR (BlockEntityWithoutLevelRenderer).
 */
public class NetherlyWandItem extends NoviceWandItem {

    /**
     * Adds nothing to the Novice Wand's construction; all setup happens in the parent.
     */
    public NetherlyWandItem(Properties props) {
        super(props);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The parent's per-tick work runs first, so this wand keeps every Novice Wand behaviour
        // and only adds to it.
        super.m_6883_(stack, level, entity, slot, selected);
        // Acts only on players with the wand in the selected slot; other entities and unselected
        // slots get only the parent behaviour.
        if (entity instanceof Player player && selected) {
            player.m_20095_();
            player.m_7311_(0); // set fire time to 0
        }
    }

    // ── Custom BEWLR model ────────────────────────────────────────────────────

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer per registered extension, built once in initializeClient and returned
            // for every render call.
            private final NetherlyWandBEWLR renderer = new NetherlyWandBEWLR();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
