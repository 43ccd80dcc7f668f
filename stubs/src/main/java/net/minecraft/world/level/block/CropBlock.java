// Stand-in for Minecraft's CropBlock (not Mojang's code): a crop on farmland with an age from 0 to its maximum.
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

public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(m_7959_(), 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52244_); }

    protected IntegerProperty m_7959_() { return f_52244_; }
    public int m_7419_() { return 7; }
    public int m_52305_(BlockState state) { return state.m_61143_(m_7959_()); }
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(m_7959_(), age); }
    public boolean m_52307_(BlockState state) { return m_52305_(state) >= m_7419_(); }

    /** Crops stand on farmland. */
    @Override
    public boolean m_7898_(BlockState state, LevelAccessor level, BlockPos pos) {
        // Checks only for farmland below; Minecraft also needs enough light or sight of the sky.
        return level.m_8055_(pos.m_7495_()).m_60734_() instanceof FarmBlock;
    }

    @Override
    public boolean m_6724_(BlockState state) { return !m_52307_(state); }

    /** Grows one stage now and then. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A flat one-in-five chance, ignoring the light and farmland moisture that set Minecraft's
        // growth odds.
        if (!m_52307_(state) && random.m_188503_(5) == 0) level.m_7731_(pos, m_52289_(m_52305_(state) + 1), 2);
    }

    @Override
    public boolean m_7370_(LevelAccessor level, BlockPos pos, BlockState state, boolean isClient) { return !m_52307_(state); }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    /** Bone meal: two to five stages at once, up to the maximum. */
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = Math.min(m_7419_(), m_52305_(state) + 2 + random.m_188503_(4));
        level.m_7731_(pos, m_52289_(age), 2);
    }
}
