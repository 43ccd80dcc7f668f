// Stand-in for Minecraft's FrostWalkerEnchantment (not Mojang's code): only frost walker's freezing, which turns still
// water around an entity standing on the ground into frosted ice (all the mod calls).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FrostWalkerEnchantment {
    /** onEntityMoved: freezes water sources with air above, within 2 + level blocks, one below the entity's feet */
    public static void m_45018_(LivingEntity entity, Level level, BlockPos pos, int enchantmentLevel) {
        if (!entity.m_20096_()) return;
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState ice = Blocks.f_50449_.m_49966_();
        int radius = Math.min(16, 2 + enchantmentLevel);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos target = new BlockPos(pos.m_123341_() + dx, pos.m_123342_() - 1, pos.m_123343_() + dz);
                if (level.m_8055_(target.m_7494_()).m_60795_() && level.m_8055_(target) == water) {
                    level.m_7731_(target, ice, 3);
                }
            }
        }
    }
}
