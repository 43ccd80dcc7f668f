/*
 * Plain block whose only added behaviour is the particle effect in m_214162_; everything else
 * comes from Block.
 */
package com.lorralia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantedPlanksBlock extends Block {

    public EnchantedPlanksBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Occasional particles drifting up from the top face
        if (random.m_188503_(7) != 0) return;

        // The loop bound 1 + m_188503_(2) is drawn anew on each test; if m_188500_ returns values
        // in [0, 1), x and z cover the whole cell and y runs from the top surface to 0.3 above it,
        // with upward speed up to 0.5.
        for (int i = 0; i < 1 + random.m_188503_(2); i++) {
            double x = pos.m_123341_() + random.m_188500_();
            double y = pos.m_123342_() + 1.0 + random.m_188500_() * 0.3;
            double z = pos.m_123343_() + random.m_188500_();
            level.m_7106_(
                ParticleTypes.f_123809_,
                x, y, z,
                (random.m_188500_() - 0.5) * 0.3,
                random.m_188500_() * 0.5,
                (random.m_188500_() - 0.5) * 0.3
            );
        }
    }
}
