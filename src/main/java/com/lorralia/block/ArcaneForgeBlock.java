/*
 * Defines a forge block whose outline is a union of six boxes, and which creates an
 * ArcaneForgeBlockEntity for its position. On the server, a click opens that entity's menu for the
 * clicking player. When the block is swapped for a different block, the entity's container is
 * spilled at the position before the parent removal runs.
 */
package com.lorralia.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class ArcaneForgeBlock extends BaseEntityBlock {

    public ArcaneForgeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneForgeBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    // ── Collision/selection shape (legs + top bar) ────────────────────────────
    // Legs (4 corners): 0.22 wide, stopping at y=0.72
    // Top surface: y 0.72 → 0.84, horn bar above it up to y=0.92
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        // 4 legs
        Shapes.m_83048_(0.06, 0.0, 0.06,  0.28, 0.72, 0.28),
        Shapes.m_83048_(0.72, 0.0, 0.06,  0.94, 0.72, 0.28),
        Shapes.m_83048_(0.06, 0.0, 0.72,  0.28, 0.72, 0.94),
        Shapes.m_83048_(0.72, 0.0, 0.72,  0.94, 0.72, 0.94),
        // Top working surface (wider, like an anvil)
        Shapes.m_83048_(0.02, 0.72, 0.02,  0.98, 0.84, 0.98),
        // Raised horn bar in the middle
        Shapes.m_83048_(0.25, 0.84, 0.25,  0.75, 0.92, 0.75)
    );

    /**
     * Returns the same precomputed union for every state. The legs stop at y 0.72, exactly where
     * the slab starts. The slab spans 0.02 to 0.98 on X and Z, so it overhangs the legs, which sit
     * 0.06 in from each edge.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only the server, with a ServerPlayer, opens the screen. NetworkHooks.openScreen takes
        // the forge as the MenuProvider and pos as extra data for the client. If the entity at pos
        // is missing or of another type, nothing opens but the same result is still returned.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ArcaneForgeBlockEntity forge) {
                NetworkHooks.openScreen(serverPlayer, forge, pos);
            }
        }
        // The result depends only on the f_46443_ flag tested above, not on whether a screen
        // opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only runs when the new state's block differs from this one, so a state change that keeps
        // the forge does not spill its inventory. Containers.m_19002_ drops the container's items
        // at pos.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ArcaneForgeBlockEntity forge) {
                Containers.m_19002_(level, pos, forge.getContainer());
            }
        }
        // Called last so the entity is still there to be read above.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
