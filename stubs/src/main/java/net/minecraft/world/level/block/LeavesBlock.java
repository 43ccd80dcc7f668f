// Stand-in for Minecraft's LeavesBlock (not Mojang's code): leaves that decay when far from a log and not persistent.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final IntegerProperty f_54418_ = BlockStateProperties.f_61414_;
    public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54418_, f_54419_); }

    /**
     * Nothing here lowers the distance from 7, so every non-persistent leaf counts as decaying;
     * Minecraft recomputes the distance from nearby logs on ticks and neighbour updates.
     */
    @Override
    public boolean m_6724_(BlockState state) { return state.m_61143_(f_54418_) == 7 && !state.m_61143_(f_54419_); }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (m_6724_(state)) {
            Block.m_49881_(state, level, pos, null, null, net.minecraft.world.item.ItemStack.f_41583_);
            level.m_7471_(pos, false);
        }
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_54419_, true); }
}
