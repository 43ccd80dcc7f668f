package com.lorralia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible hitbox block that forms part of the Resonance Table.
 * Each part stores its facing and on which side of the center block it sits.
 *
 * When a part is removed, it destroys the center block.
 */
public class ResonanceTablePartBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Together with FACING, the two values resolve to the two opposite neighbours where the centre
     * block can sit.
     */
    public static final IntegerProperty OFFSET = IntegerProperty.m_61631_("offset", 0, 1); // 0 = side1 (−), 1 = side2 (+)

    // ─── Shape: top slab on four legs ───────────────
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            // Main top slab
            Block.m_49796_(0, 8, 0, 16, 12, 16),
            // Four legs
            Block.m_49796_( 1, 0,  1,  5,  8,  5),  // NW leg
            Block.m_49796_(11, 0,  1, 15,  8,  5),  // NE leg
            Block.m_49796_( 1, 0, 11,  5,  8, 15),  // SW leg
            Block.m_49796_(11, 0, 11, 15,  8, 15)   // SE leg
    );

    public ResonanceTablePartBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OFFSET, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, OFFSET);
    }

    /**
     * Position of the center block this part belongs to.
     */
    private BlockPos getCenterPos(BlockPos partPos, BlockState state) {
        Direction facing = state.m_61143_(FACING);
        int off = state.m_61143_(OFFSET) == 0 ? -1 : 1;
        if (off == -1) {
            return partPos.m_121945_(facing.m_122428_());
        } else {
            return partPos.m_121945_(facing.m_122427_());
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level,
                         BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only on the server, and only when the part is replaced by a different block. A
        // change of state alone does not tear down the table.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            BlockPos centerPos = getCenterPos(pos, state);
            BlockState centerState = level.m_8055_(centerPos);
            // Checked so that, once the centre is already gone, removing the remaining parts does
            // not break whatever now stands there.
            if (centerState.m_60734_() instanceof ResonanceTableBlock) {
                level.m_46961_(centerPos, true);
            }
        }
        // Called after the centre is handled, so normal removal of this part still runs.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /**
     * The same shape is used for every facing: a slab from 8 to 12 pixels high on four 4x4 legs.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // All parts share the same shape
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The part has no model of its own. Only its shape is used.
        return RenderShape.INVISIBLE; // Not rendered
    }
}
