// Stand-in for Minecraft's AbstractFurnaceBlock (not Mojang's code): a furnace-like block facing a way, lit or not;
// using it opens its menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractFurnaceBlock extends BaseEntityBlock {
    public static final DirectionProperty f_48683_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_48683_, f_48684_); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_48683_, ctx.m_8125_().m_122424_()); }

    protected abstract BlockEntityType<? extends AbstractFurnaceBlockEntity> entityType();

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ || type != entityType() ? null
                : (l, p, s, be) -> AbstractFurnaceBlockEntity.serverTick(l, p, s, (AbstractFurnaceBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Only opens the menu; Minecraft's furnace subclasses also award an interaction statistic
        // here.
        if (level.m_7702_(pos) instanceof MenuProvider menu) player.m_5893_(menu);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only the items spill; Minecraft also pops the stored recipe experience on a server level
        // and updates comparator output.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof AbstractFurnaceBlockEntity f) Containers.m_19002_(level, pos, f);
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
