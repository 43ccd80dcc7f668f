// Stand-in for Minecraft's SlabBlock (not Mojang's code): a half block, bottom, top or doubled.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * This slab has no waterlogged property, unlike Minecraft's, so placing one in water or doubling
 * it sets no water state; the top or bottom choice on placement follows the same rule.
 */
public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = BlockStateProperties.f_61397_;
    private static final VoxelShape BOTTOM = Block.m_49796_(0, 0, 0, 16, 8, 16);
    private static final VoxelShape TOP = Block.m_49796_(0, 8, 0, 16, 16, 16);

    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56353_, SlabType.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56353_); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(f_56353_)) {
            case TOP -> TOP;
            case BOTTOM -> BOTTOM;
            case DOUBLE -> Shapes.m_83144_();
        };
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockState here = ctx.m_43725_().m_8055_(ctx.m_8083_());
        if (here.m_60713_(this)) return here.m_61124_(f_56353_, SlabType.DOUBLE);
        Direction face = ctx.m_43719_();
        boolean top = face == Direction.DOWN
                || (face != Direction.UP && ctx.m_43720_().f_82480_ - ctx.m_8083_().m_123342_() > 0.5);
        return m_49966_().m_61124_(f_56353_, top ? SlabType.TOP : SlabType.BOTTOM);
    }
}
