// Stand-in for Minecraft's BonemealableBlock (not Mojang's code): a block bone meal can grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    boolean m_7370_(LevelAccessor level, BlockPos pos, BlockState state, boolean isClient);

    boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state);

    void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
