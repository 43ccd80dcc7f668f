// Stand-in for Minecraft's StemBlock (not Mojang's code): a melon/pumpkin stem with an age of 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Bone meal raises the age by 2 to 5, capped at 7, as in Minecraft, but nothing here grows a fruit
 * once the stem reaches age 7.
 */
public class StemBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty f_57013_ = BlockStateProperties.f_61409_;

    public StemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_57013_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_57013_); }

    @Override
    public boolean m_7370_(LevelAccessor level, BlockPos pos, BlockState state, boolean isClient) { return state.m_61143_(f_57013_) != 7; }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = Math.min(7, state.m_61143_(f_57013_) + 2 + random.m_188503_(4));
        level.m_7731_(pos, state.m_61124_(f_57013_, age), 2);
    }
}
