/*
 * Forwards player use and removal from a loom part to the loom's main block. That block sits one
 * cell from the part, in the direction that m_122428_ gives for the part's FACING. getMainPos is
 * the single place that derives this position, so use and removal both depend on FACING being set
 * correctly when the part is placed. Outline and collision come from two separate shapes, and the
 * block renders as RenderShape.INVISIBLE.
 */
package com.lorralia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible part block for the Arcane Loom multiblock.
 * Forwards interactions to the main block and breaks it when removed.
 */
public class ArcaneLoomPartBlock extends Block {

    /**
     * Stored per part so the main block's position can be recovered from the part alone.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private static final VoxelShape OUTLINE = Shapes.m_83040_();
    /**
     * A 0 to 16 cube on every axis, so the part blocks movement across its whole cell even though
     * OUTLINE is a separate shape.
     */
    private static final VoxelShape COLLISION = Block.m_49796_(0, 0, 0, 16, 16, 16);

    public ArcaneLoomPartBlock(BlockBehaviour.Properties props) {
        super(props);
        // Defaults FACING to NORTH; placement must set the real direction or getMainPos points at
        // the wrong cell.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    private BlockPos getMainPos(BlockPos partPos, BlockState state) {
        Direction facing = state.m_61143_(FACING);
        // Steps exactly one cell, so a main block any further away is never found.
        return partPos.m_121945_(facing.m_122428_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos mainPos = getMainPos(pos, state);
        BlockState mainState = level.m_8055_(mainPos);
        // If that cell no longer holds an ArcaneLoomBlock, the interaction is passed on instead of
        // handled.
        if (mainState.m_60734_() instanceof ArcaneLoomBlock loomBlock) {
            return loomBlock.m_6227_(mainState, level, mainPos, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself is replaced, not on a mere state change, and only where
        // f_46443_ is false.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            BlockPos mainPos = getMainPos(pos, state);
            BlockState mainState = level.m_8055_(mainPos);
            if (mainState.m_60734_() instanceof ArcaneLoomBlock) {
                // Breaks the main block only if it is still a loom, so removing a part after the
                // loom is gone does nothing extra.
                level.m_46961_(mainPos, true);
            }
        }
        // Base removal handling still runs in every case, after the main block is dealt with.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return OUTLINE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return COLLISION;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
