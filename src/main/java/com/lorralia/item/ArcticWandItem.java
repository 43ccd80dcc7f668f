package com.lorralia.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Provides a NoviceWandItem variant. On each server tick where its stack is reported selected, it
 * calls the frost walker routine at level 2 around the holder. On the client, it renders through
 * an ArcticWandBEWLR.
 */
public class ArcticWandItem extends NoviceWandItem {

    public ArcticWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The parent's tick runs first, so any wand behavior inherited from NoviceWandItem is
        // kept.
        super.m_6883_(stack, level, entity, slot, selected);
        // Repeats on every qualifying tick, centered on the block containing the player's
        // position.
        if (!level.f_46443_ && entity instanceof Player player && selected) {
            // Freezes water around the holder like Frost Walker II
            FrostWalkerEnchantment.m_45018_(player, level, BlockPos.m_274446_(player.m_20182_()), 2);
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created once per extension instance, and the same renderer is returned on every
            // call.
            private final net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer renderer =
                new com.lorralia.client.ArcticWandBEWLR();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
