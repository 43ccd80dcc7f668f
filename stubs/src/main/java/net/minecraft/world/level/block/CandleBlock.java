// Stand-in for Minecraft's CandleBlock (not Mojang's code): one to four candles, lit or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Candle block whose states carry only the count and lit flag; Minecraft's CandleBlock also has a
 * waterlogged property.
 */
public class CandleBlock extends Block {
    public static final IntegerProperty f_152790_ = BlockStateProperties.f_155990_;
    public static final BooleanProperty f_152791_ = BlockStateProperties.f_61443_;

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_152790_, f_152791_); }
}
