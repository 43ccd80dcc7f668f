// Stand-in for Minecraft's Monster (not Mojang's code): a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_33035_() {
        return Mob.m_21552_().m_22266_(Attributes.f_22281_);
    }

    /** checkMonsterSpawnRules: not in peaceful, and standing on a block (light is not simulated). */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType spawnType,
                                    BlockPos pos, RandomSource random) {
        // Any non-air block below counts here; Minecraft asks that block whether mobs may spawn on
        // it, so glass rejects them.
        return level.m_6018_().m_46791_() != Difficulty.PEACEFUL
                && (spawnType == MobSpawnType.SPAWNER || !level.m_8055_(pos.m_7495_()).m_60795_());
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    @Override
    protected boolean m_6125_() {
        return true;
    }
}
