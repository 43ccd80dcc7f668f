// Stand-in for Minecraft's BarrelBlock (not Mojang's code): a barrel that opens its inventory and spills it when broken.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's barrel, this block has no facing or open state properties.
 */
public class BarrelBlock extends BaseEntityBlock {
    public BarrelBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Unlike Minecraft, opening awards no statistic and angers no nearby piglins.
        if (level.m_7702_(pos) instanceof MenuProvider menu) player.m_5893_(menu);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Container c) Containers.m_19002_(level, pos, c);
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
