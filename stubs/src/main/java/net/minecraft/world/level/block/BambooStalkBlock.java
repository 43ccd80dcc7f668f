// Stand-in for Minecraft's BambooStalkBlock (not Mojang's code): bamboo that bone meal grows one block taller.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BambooStalkBlock extends Block implements BonemealableBlock {
    public BambooStalkBlock(BlockBehaviour.Properties properties) { super(properties); }

    private static BlockPos top(LevelAccessor level, BlockPos pos) {
        BlockPos p = pos;
        while (level.m_8055_(p.m_7494_()).m_60734_() instanceof BambooStalkBlock) p = p.m_7494_();
        return p;
    }

    @Override
    public boolean m_7370_(LevelAccessor level, BlockPos pos, BlockState state, boolean isClient) {
        return level.m_8055_(top(level, pos).m_7494_()).m_60795_();
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        BlockPos above = top(level, pos).m_7494_();
        // Exactly one block, with no height cap; Minecraft grows one or two, stops at sixteen
        // tall, and tracks age and leaves.
        if (level.m_8055_(above).m_60795_()) level.m_7731_(above, m_49966_(), 3);
    }
}
