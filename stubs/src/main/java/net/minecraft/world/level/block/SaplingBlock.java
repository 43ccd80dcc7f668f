// Stand-in for Minecraft's SaplingBlock (not Mojang's code): a sapling that grows in stages and then into a tree.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty f_55973_ = BlockStateProperties.f_61387_;

    private final AbstractTreeGrower treeGrower;

    public SaplingBlock(AbstractTreeGrower treeGrower, BlockBehaviour.Properties properties) {
        super(properties);
        this.treeGrower = treeGrower;
        m_49959_(m_49966_().m_61124_(f_55973_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_55973_); }

    /** First bump the stage, then ask the grower for the tree. */
    public void m_222000_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.m_61143_(f_55973_) == 0) level.m_7731_(pos, state.m_61122_(f_55973_), 4);
        else treeGrower.m_213817_(level, pos, state, random);
    }

    /**
     * No random tick is handled here; Minecraft also advances a sapling on random ticks, one time
     * in seven, when the light above it is at least 9.
     */
    @Override
    public boolean m_7370_(LevelAccessor level, BlockPos pos, BlockState state, boolean isClient) { return true; }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return random.m_188501_() < 0.45f; }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) { m_222000_(level, pos, state, random); }
}
