/*
 * Wand that runs its parent wand's behavior and then, on the server only, strips every
 * harmful-category effect from a player who has it in the selected slot. It also gives the client
 * a custom item renderer. Effects are removed in two passes: the first collects the matching
 * effects and the second removes them.
 */
package com.lorralia.item;

import com.lorralia.client.BlessingsWandBEWLR;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Blessings Wand.
 *
 * When held, removes all harmful effects from the player.
 * Uses novice wand base mechanics.
 */
public class BlessingsWandItem extends NoviceWandItem {

    public BlessingsWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, net.minecraft.world.level.Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);

        // When held in main hand, continuously remove harmful effects from the player
        if (!level.f_46443_ && entity instanceof Player player && selected) {
            // Collect harmful effects to remove
            List<MobEffectInstance> toRemove = new ArrayList<>();
            for (MobEffectInstance effect : player.m_21220_()) {
                if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                    toRemove.add(effect);
                }
            }
            for (MobEffectInstance effect : toRemove) {
                player.m_21195_(effect.m_19544_());
            }
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built once per extensions object and that same instance is returned on
        // every getCustomRenderer call.
        consumer.accept(new IClientItemExtensions() {
            private final BlessingsWandBEWLR renderer = new BlessingsWandBEWLR();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
