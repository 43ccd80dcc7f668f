/*
 * A NoviceWandItem that also applies random potion effects. On the server, while the wand is
 * selected on a tick where the player's age is a multiple of 600, it rolls once and applies either
 * one harmful effect or one of five listed effects.
 */
package com.lorralia.item;

import com.lorralia.client.MysteryWandBEWLR;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class MysteryWandItem extends NoviceWandItem {

    // Beneficial effects picked from at random
    private static final MobEffect[] MYSTERY_EFFECTS = {
        MobEffects.f_19605_,
        MobEffects.f_19607_,
        MobEffects.f_19596_,
        MobEffects.f_19603_,
        MobEffects.f_19611_
    };

    public MysteryWandItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The parent's inventory tick runs first and on both sides, before the server-only roll.
        super.m_6883_(stack, level, entity, slot, selected);
        if (level.f_46443_ || !(entity instanceof Player player)) return;

        // Every 30 seconds (600 ticks) when held: roll for effect
        if (selected && player.f_19797_ % 600 == 0) {
            // There is one roll per qualifying tick, and the wand must be selected on exactly that
            // tick, so holding it only between those ticks gives no roll.
            if (player.m_217043_().m_188501_() < 0.05f) {
                // 5% chance: harmful effect for 10s
                player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 0, false, true, true));
            } else {
                // 95%: random good effect for 30s
                MobEffect effect = MYSTERY_EFFECTS[player.m_217043_().m_188503_(MYSTERY_EFFECTS.length)];
                // nextInt over the array length picks each of the five effects with equal chance;
                // every effect here uses amplifier 0 with particles and icon shown.
                player.m_7292_(new MobEffectInstance(effect, 600, 0, false, true, true));
            }
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // This renderer is created as soon as the extension object is built, not on the first
            // request.
            private final MysteryWandBEWLR renderer = new MysteryWandBEWLR();
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() { return renderer; }
        });
    }
}
