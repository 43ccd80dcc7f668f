/*
 * Sapling that grows through ArcaneTreeGrower and, in m_214162_, emits a few f_123809_ particles
 * rising around itself.
 */
package com.lorralia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneSaplingBlock extends SaplingBlock {

    public ArcaneSaplingBlock(BlockBehaviour.Properties props) {
        super(new ArcaneTreeGrower(), props);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(3) != 0) return;

        // Small particles drifting up around the sapling
        for (int i = 0; i < 1 + random.m_188503_(2); i++) {
            // If m_188500_ returns values in [0, 1), x and z fall 0.2 to 0.8 into the cell and y
            // falls 0.3 to 0.8 above its base, keeping particles over the sapling; the loop bound
            // 1 + m_188503_(2) is drawn anew on every test.
            double x = pos.m_123341_() + 0.2 + random.m_188500_() * 0.6;
            double y = pos.m_123342_() + 0.3 + random.m_188500_() * 0.5;
            double z = pos.m_123343_() + 0.2 + random.m_188500_() * 0.6;
            level.m_7106_(
                ParticleTypes.f_123809_,
                x, y, z,
                (random.m_188500_() - 0.5) * 0.3,
                random.m_188500_() * 0.4,
                (random.m_188500_() - 0.5) * 0.3
            );
        }
    }
}
