package com.lorralia.item;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Famine Wand.
 *
 * Passive: While held in the main hand the player's Hunger effect is removed and
 *          the food level is never allowed to drop below 20 (full hunger bar).
 */
public class FamineWandItem extends NoviceWandItem {

    public FamineWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // The parent's per-tick logic runs first on every call, in any slot and on either side,
        // before the checks below.
        super.m_6883_(stack, level, entity, slotId, isSelected);

        // Only on the server, only for a Player, and only while isSelected is true; anything else
        // gets just the parent call.
        if (!level.f_46443_ && entity instanceof Player player && isSelected) {
            // Prevent hunger from dropping
            player.m_21195_(MobEffects.f_19612_);
            // Only values below 20 are raised to 20; a value already at or above 20 is left alone
            // and nothing is written.
            if (player.m_36324_().m_38702_() < 20) {
                player.m_36324_().m_38705_(20);
            }
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            // Shared across all hand renderings for this item.
            private final com.lorralia.client.FamineWandBEWLR renderer =
                    new com.lorralia.client.FamineWandBEWLR();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
