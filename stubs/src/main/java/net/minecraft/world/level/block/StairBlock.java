// Stand-in for Minecraft's StairBlock (not Mojang's code): stairs facing a horizontal way, upright or upside down.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Only facing and half are states here, whereas Minecraft's stairs also have a waterlogged
 * property and a shape property set from neighbouring stairs into inner and outer corners.
 */
public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;

    private final Supplier<BlockState> base;

    public StairBlock(Supplier<BlockState> base, BlockBehaviour.Properties properties) {
        super(properties);
        this.base = base;
        m_49959_(m_49966_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56841_, f_56842_); }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        boolean top = face == Direction.DOWN
                || (face != Direction.UP && ctx.m_43720_().f_82480_ - ctx.m_8083_().m_123342_() > 0.5);
        return m_49966_().m_61124_(f_56841_, ctx.m_8125_()).m_61124_(f_56842_, top ? Half.TOP : Half.BOTTOM);
    }
}
