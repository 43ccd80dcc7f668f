/*
 * Runs the same one-shot shrine flow as DwarfShrineBlockEntity but summons a HorrorEntity.
 * activate() marks the shrine spent, pushes players within 6 blocks horizontally and plays the
 * sound at pitch 0.7. It then spawns the entity one block above the centre and emits a single
 * particle there. The spawned flag is saved and loaded through NBT, and serverTick is empty, so
 * nothing else triggers it.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModEntities;
import com.lorralia.entity.HorrorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MawShrineBlockEntity extends BlockEntity {

    private boolean spawned = false;

    public MawShrineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAW_SHRINE_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MawShrineBlockEntity be) {
    }

    /**
     * Gives false and does nothing once spent, without a level, or where f_46443_ is true.
     */
    public boolean activate(Player player) {
        if (spawned) return false;
        Level level = m_58904_();
        if (level == null || level.f_46443_) return false;

        // Setting the flag first makes any later call fail at the first check.
        spawned = true;
        m_6596_();

        double cx = f_58858_.m_123341_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;

        // Knockback — push nearby players away
        for (Player p : level.m_6907_()) {
            double dx = p.m_20185_() - cx;
            double dz = p.m_20189_() - cz;
            double d2 = dx * dx + dz * dz;
            if (d2 > 36.0) continue;
            // len never falls below 0.1, so a player at the centre is pushed only upward; one 4
            // blocks toward negative z gets (0, 0.6, -1.8).
            double len = Math.sqrt(Math.max(d2, 0.01));
            double nx = dx / len;
            double nz = dz / len;
            p.m_5997_(nx * 1.8, 0.6, nz * 1.8);
            p.f_19864_ = true;
        }
        level.m_5594_(null, f_58858_, SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0f, 0.7f);

        if (level instanceof ServerLevel sl) {
            // If the entity type returns null, the knockback and sound have already happened and
            // the shrine stays spent.
            HorrorEntity maw = ModEntities.HORROR.get().m_20615_(sl);
            if (maw != null) {
                maw.m_7678_(cx, f_58858_.m_123342_() + 1.0, cz, level.f_46441_.m_188501_() * 360f, 0);
                maw.m_6518_(sl, sl.m_6436_(f_58858_),
                    MobSpawnType.TRIGGERED, null, null);
                sl.m_47205_(maw);
            }
            // A single f_123812_ particle with zero spread and speed, at the spawn point.
            sl.m_8767_(ParticleTypes.f_123812_,
                cx, f_58858_.m_123342_() + 1.0, cz, 1, 0, 0, 0, 0);
        }
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Spawned", spawned);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Restoring the flag keeps a spent shrine spent after a reload.
        spawned = tag.m_128471_("Spawned");
    }
}
