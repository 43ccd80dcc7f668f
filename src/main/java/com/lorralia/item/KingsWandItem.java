package com.lorralia.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The King's Wand — constantly grants Strength II, Resistance II, and Regeneration I
 * to the holder and all players/tamed animals within a 10-block radius while held.
 */
public class KingsWandItem extends NoviceWandItem {

    public KingsWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (!level.f_46443_ && entity instanceof Player holder && isSelected) {
            // Refresh every 20 ticks; the effects outlast the refresh interval so they never lapse
            if (holder.f_19797_ % 20 == 0) {
                // The aura is the holder's box grown 10 blocks each way, so it is a cube, not a
                // sphere.
                AABB aura = holder.m_20191_().m_82400_(10.0);
                // The holder gets the aura directly, whatever the player query returns.
                applyAura(holder);
                
                // Apply to players
                for (Player player : level.m_45976_(Player.class, aura)) {
                    applyAura(player);
                }
                
                // Apply to tamed mobs
                for (net.minecraft.world.entity.TamableAnimal animal : level.m_45976_(net.minecraft.world.entity.TamableAnimal.class, aura)) {
                    // Only animals for which m_21824_ is true get the aura; the rest are skipped.
                    if (animal.m_21824_()) {
                        applyAura(animal);
                    }
                }
            }
        }
    }

    private static void applyAura(LivingEntity target) {
        // Example: effects set at tick 100 for 40 ticks would last until 140, past the next
        // refresh at 120, so they do not lapse.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, false, true)); // Strength II
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 1, false, false, true)); // Resistance II
        // Regeneration heals only on ticks where its remaining duration is a multiple of 50,
        // so it is renewed only when nearly spent and lasts long enough to pass such a tick.
        MobEffectInstance regen = target.m_21124_(MobEffects.f_19605_);
        // Example: set to 60, regeneration has 40 left at the next refresh and is left alone. At
        // the refresh after that it has 20 and is renewed, so each 40-tick cycle passes a multiple
        // of 50 once.
        if (regen == null || regen.m_19557_() <= 20) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false, true)); // Regeneration I
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            // Shared across all hand renderings for this item.
            private final com.lorralia.client.KingsWandBEWLR renderer =
                    new com.lorralia.client.KingsWandBEWLR();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
