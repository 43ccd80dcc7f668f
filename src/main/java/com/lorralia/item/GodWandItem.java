package com.lorralia.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The God Wand.
 *
 * Passive: while held, any mob that hurt the holder on the previous tick is
 *          set on fire for 5 seconds.
 */
public class GodWandItem extends NoviceWandItem {

    public GodWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        // Server side and Player only; the selection check sits in the inner condition, so an
        // unselected stack gets just the parent call.
        if (!level.f_46443_ && entity instanceof Player player) {
            // Ignite the mob that last hurt the holder, if that happened on the previous tick
            if (isSelected && player.m_21188_() != null &&
                    player.m_21213_() == player.f_19797_ - 1) {
                LivingEntity attacker = player.m_21188_();
                attacker.m_20254_(5);
            }
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            // Shared across all hand renderings for this item.
            private final com.lorralia.client.GodWandBEWLR renderer =
                    new com.lorralia.client.GodWandBEWLR();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
