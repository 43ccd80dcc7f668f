package com.lorralia.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Provides a non-glinting item that spawns small particles around its holder while it is in either
 * hand.
 */
public class ArcaneStickItem extends Item {

    public ArcaneStickItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Continues only when f_46443_ is set, the same flag the other items here require to be
        // false before their ServerPlayer work.
        if (!level.f_46443_ || !(entity instanceof Player player)) return;

        // Compared by reference, so only this exact stack in the main or off hand counts; a copy
        // elsewhere in the inventory does not.
        boolean inHand = (player.m_21205_() == stack || player.m_21206_() == stack);
        if (!inHand) return;

        if (level.f_46441_.m_188503_(5) == 0) {
            // When m_188500_ lies in [0, 1), x and z land within ±0.3 of the player and y lands
            // 0.8 to 1.2 above the feet. For example, 0.75 gives a +0.15 x offset.
            double x = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double y = player.m_20186_() + 0.8 + level.f_46441_.m_188500_() * 0.4;
            double z = player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 0.6;
            level.m_7106_(ParticleTypes.f_123809_, x, y, z,
                (level.f_46441_.m_188500_() - 0.5) * 0.2,
                level.f_46441_.m_188500_() * 0.1,
                (level.f_46441_.m_188500_() - 0.5) * 0.2);
        }
    }
}
