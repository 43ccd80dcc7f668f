/*
 * Leaves block that keeps none of the inherited decay handling. After the parent's own handling in
 * m_214162_, it spawns several drifting particles at random points inside the block's cube.
 */
package com.lorralia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneLeavesBlock extends LeavesBlock {

    public ArcaneLeavesBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Returns false for every state, whatever the parent class would decide.
     */
    @Override
    public boolean m_6724_(BlockState state) {
        return false;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No decay — arcane leaves never expire
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        for (int i = 0; i < 3 + random.m_188503_(3); i++) {
            // Each particle starts at a random point in the block's unit cube. For draws r in
            // [0,1), horizontal speed (r - 0.5) * 0.75 lies between -0.375 and 0.375, and vertical
            // speed r * -0.75 is zero or downward.
            double x = pos.m_123341_() + random.m_188500_();
            double y = pos.m_123342_() + random.m_188500_();
            double z = pos.m_123343_() + random.m_188500_();
            level.m_7106_(ParticleTypes.f_123809_, x, y, z,
                    (random.m_188500_() - 0.5) * 0.75,
                    random.m_188500_() * -0.75,
                    (random.m_188500_() - 0.5) * 0.75);
        }
    }
}
