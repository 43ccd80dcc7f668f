/*
 * Defines a facing block that holds up to nine scrolls in an attached block entity and mirrors how
 * many slots are filled in its SCROLLS state property. On use, the server either puts one held
 * spell or knowledge scroll into the rack's lowest empty slot or opens the rack's screen through
 * NetworkHooks; the client side returns at once. Insertion relies on
 * OakScrollRackBlockEntity.updateScrollCount to keep SCROLLS in step with the container. When the
 * block is replaced by a different block, the container's items are dropped before the parent
 * removal logic runs.
 */
package com.lorralia.block;

import com.lorralia.item.KnowledgeScrollItem;
import com.lorralia.item.SpellScrollItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class OakScrollRackBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** 0..9 — number of scrolls currently in the rack. */
    public static final IntegerProperty SCROLLS = IntegerProperty.m_61631_("scrolls", 0, 9);
    /**
     * Full 16x16x16 cube, returned by the shape method below for every state.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 16, 16);

    public OakScrollRackBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state starts facing north with zero scrolls; it relies on the
        // state-definition builder below declaring both properties.
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(SCROLLS, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, SCROLLS);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // FACING is taken from the placement context's direction, transformed; SCROLLS keeps its
        // default of 0.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation changes only FACING, so the scroll count survives the transform.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation derived from the current FACING, then applied to
        // the whole state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OakScrollRackBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /**
     * Only these two item classes take the insert path; every other held item, including an empty
     * hand, falls through to opening the screen.
     */
    private boolean isScroll(ItemStack stack) {
        return stack.m_41720_() instanceof SpellScrollItem
            || stack.m_41720_() instanceof KnowledgeScrollItem;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                  Player player, InteractionHand hand, BlockHitResult hit) {
        // Returning here on the client keeps all container changes and screen opening on the
        // server.
        if (level.f_46443_) return InteractionResult.m_19078_(true);

        BlockEntity be = level.m_7702_(pos);
        // Without a rack block entity at this position there is nothing to insert into or open, so
        // the interaction is passed on.
        if (!(be instanceof OakScrollRackBlockEntity rack)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);

        // Fast path: right-click with a scroll in hand and rack has room → insert
        if (isScroll(held)) {
            // The count is the number of occupied slots; at 9 every slot is full and the slot scan
            // is skipped.
            int scrollCount = rack.getScrollCount();
            if (scrollCount < 9) {
                // Slots are scanned from 0 upward, so the scroll lands in the lowest empty one;
                // with slots 0 and 1 filled it goes into slot 2.
                for (int i = 0; i < 9; i++) {
                    if (rack.getContainer().m_8020_(i).m_41619_()) {
                        // Exactly one item is taken from the held stack, so a stack of several
                        // scrolls needs one use per scroll.
                        rack.getContainer().m_6836_(i, held.m_41620_(1));
                        // Without this call SCROLLS and the clients' copy of the slots would lag
                        // behind the container.
                        rack.updateScrollCount();
                        level.m_5594_(null, pos, SoundEvents.f_11714_, SoundSource.BLOCKS, 1f, 1f);
                        return InteractionResult.CONSUME;
                    }
                }
            }
        }

        // Otherwise (empty hand, non-scroll, or rack full) → open the rack GUI
        if (player instanceof ServerPlayer sp) {
            // Only a ServerPlayer gets a screen, but CONSUME is returned either way.
            NetworkHooks.openScreen(sp, rack, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block type changes; the state change that updateScrollCount
        // makes to SCROLLS keeps the same block, so it does not spill the rack.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof OakScrollRackBlockEntity rack) {
                Containers.m_19002_(level, pos, rack.getContainer());
            }
        }
        // The parent call comes last so the block entity is still readable while its items are
        // dropped.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
