/*
 * Implements a two-block loom. Placement needs a replaceable neighbour on the facing's m_122427_
 * side, where an ArcaneLoomPartBlock is then set, and removing the loom on the server clears that
 * part. Server-side right-clicks drive an ArcaneLoomBlockEntity through a fuel cycle: an arcana
 * item charges it, recognised material items load ingots of one material per cycle, and string
 * calls weave() and hands the player the returned item. When a weave leaves the loom without fuel,
 * leftover ingots go back to the player, and an empty hand shows the loom's state.
 */
package com.lorralia.block;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ArcaneLoomBlock extends BaseEntityBlock {

    /**
     * Stored in each state; it picks the outline below and the side where the part block sits.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Loom body: full block only — part occupies the to-the-right neighbour
    private static final VoxelShape SHAPE_FULL =
        Block.m_49796_(0, 0, 0, 16, 16, 16);

    // Combined shapes per facing (body + part to the right)
    // FACING=NORTH: part is East  → +X
    // FACING=SOUTH: part is West  → -X
    // FACING=WEST:  part is North → -Z
    // FACING=EAST:  part is South → +Z
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
        SHAPE_FULL, Block.m_49796_(16, 0, 0, 32, 16, 16));   // +X
    /**
     * Box coordinates are in sixteenths of a block, so -16 to 0 on X is the whole neighbouring
     * block on the negative side. Joined with SHAPE_FULL, the outline spans x from -16 to 16, two
     * blocks wide.
     */
    private static final VoxelShape SHAPE_SOUTH = Shapes.m_83110_(
        SHAPE_FULL, Block.m_49796_(-16, 0, 0, 0, 16, 16));   // -X
    private static final VoxelShape SHAPE_WEST  = Shapes.m_83110_(
        SHAPE_FULL, Block.m_49796_(0, 0, -16, 16, 16, 0));   // -Z
    private static final VoxelShape SHAPE_EAST  = Shapes.m_83110_(
        SHAPE_FULL, Block.m_49796_(0, 0, 16, 16, 16, 32));   // +Z

    public ArcaneLoomBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only the registered default; m_5573_ replaces it with the placement facing.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be part of the state definition for the m_61124_ and m_61143_ calls on it in
        // this class to work.
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing is the m_122424_ of the context's direction, and the part side is that facing's
        // m_122427_. m_6402_ and m_6810_ use the same rule to find the part.
        Direction facing = ctx.m_8125_().m_122424_();
        BlockPos pos = ctx.m_8083_();
        Level level = ctx.m_43725_();
        Direction right = facing.m_122427_();

        // Check the right neighbour is replaceable so the part has somewhere to go
        BlockPos rightPos = pos.m_121945_(right);
        // Returning null cancels placement when the neighbour cannot be replaced in this context,
        // so the part never lands on an existing block.
        if (!level.m_8055_(rightPos).m_60629_(ctx)) return null;

        return m_49966_().m_61124_(FACING, facing);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        // Only the server places the part, so it is set once.
        if (level.f_46443_) return;

        Direction facing = state.m_61143_(FACING);
        Direction right  = facing.m_122427_();

        // Place the part block to the clockwise right
        BlockState partState = ModBlocks.ARCANE_LOOM_PART.get()
                .m_49966_()
                .m_61124_(ArcaneLoomPartBlock.FACING, facing);
        // The part gets the loom's facing and goes to the same neighbour that m_5573_ checked was
        // replaceable.
        level.m_7731_(pos.m_121945_(right), partState, 3);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client reports SUCCESS at once without checking anything; all loom logic below runs
        // on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity be = level.m_7702_(pos);
        // PASS when the position holds no loom entity, leaving the click to other handling.
        if (!(be instanceof ArcaneLoomBlockEntity loom)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        Item heldItem  = held.m_41720_();
        // The cast holds because client levels have already returned above.
        ServerLevel sl = (ServerLevel) level;
        // Effects are centred 1.2 above the block's base, so pos (10, 64, -3) gives (10.5, 65.2,
        // -2.5).
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.2, cz = pos.m_123343_() + 0.5;

        // ── Arcana: fuels the loom ────────────────────────────────────────────
        if (heldItem == ModItems.ARCANA.get()) {
            // A false result from fuel() is reported with the uses remaining. The stack shrinks
            // only on success, and only when player.m_7500_() is false.
            if (loom.fuel()) {
                if (!player.m_7500_()) held.m_41774_(1);
                level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1f, 1.2f);
                sl.m_8767_(ParticleTypes.f_123809_, cx, cy, cz, 30, 0.4, 0.3, 0.4, 0.1);
                sl.m_8767_(ParticleTypes.f_123760_, cx, cy, cz, 15, 0.3, 0.2, 0.3, 0.05);
                player.m_5661_(Component.m_237113_("§5✨ Arcane energy infuses the loom"), true);
            } else {
                player.m_5661_(Component.m_237113_("§7The loom is already charged (" + loom.getUsesRemaining() + " uses remaining)"), true);
            }
            // CONSUME in both cases, so an arcana item never reaches the material or string
            // branches.
            return InteractionResult.CONSUME;
        }

        // ── Insert materials ──────────────────────────────────────────────────
        String materialKey = ArcaneLoomBlockEntity.getMaterialKey(heldItem);
        // A null key means the held item is not a loom material, so control moves on to the string
        // check.
        if (materialKey != null) {
            if (!loom.hasFuel()) {
                player.m_5661_(Component.m_237113_("§cOut Of Arcana"), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1f);
                return InteractionResult.CONSUME;
            }
            // Enforce single-material per fuel cycle
            if (!loom.getFuelMaterial().isEmpty() && !loom.getFuelMaterial().equals(materialKey)) {
                player.m_5661_(Component.m_237113_(
                    "§cThis fuel cycle is locked to " + capitalize(loom.getFuelMaterial())), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1f);
                return InteractionResult.CONSUME;
            }
            // When player.m_7500_() is true, the loom is offered getMaxUsesFor(key) and the held
            // stack is untouched. Otherwise the whole stack count is offered and insertIngots
            // reports how many it took; 64 offered and 10 taken leaves 54 held.
            int offered = player.m_7500_() ? ArcaneLoomBlockEntity.getMaxUsesFor(materialKey) : held.m_41613_();
            int taken   = loom.insertIngots(materialKey, offered);
            if (taken > 0) {
                if (!player.m_7500_()) held.m_41774_(taken);
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.6f, 1.4f);
                sl.m_8767_(ParticleTypes.f_123797_, cx, cy, cz, 12, 0.3, 0.2, 0.3, 0.05);
                player.m_5661_(Component.m_237113_(
                    "§a⚔ " + taken + " " + capitalize(materialKey) + " loaded — use String to weave"), true);
            } else {
                // Zero taken is reported as a full loom.
                player.m_5661_(Component.m_237113_("§7Loom is full — use String to weave"), true);
            }
            return InteractionResult.CONSUME;
        }

        // ── String: produce infused string ────────────────────────────────────
        if (heldItem == Items.f_42401_) {
            if (!loom.hasFuel()) {
                player.m_5661_(Component.m_237113_("§cOut Of Arcana"), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1f);
                return InteractionResult.CONSUME;
            }
            // Fuel is checked before stored ingots, so an unfuelled loom reports Out Of Arcana
            // even with ingots inside.
            if (loom.getStoredIngots() <= 0) {
                player.m_5661_(Component.m_237113_("§cInsert ingots first"), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1f);
                return InteractionResult.CONSUME;
            }
            // Read before weave() so leftover ingots below come back as the input item of the
            // material this cycle ran on, whatever weave() leaves in the entity.
            String matBefore = loom.getFuelMaterial();
            Item output = loom.weave();
            // When weave() returns null nothing in this branch returns, and since the held item is
            // not empty the method ends with PASS.
            if (output != null) {
                if (!player.m_7500_()) held.m_41774_(1);
                ItemStack result = new ItemStack(output, 1);
                // If m_36054_ cannot fit the result in the inventory, the stack goes to m_36176_
                // instead; returned ingots follow the same pattern.
                if (!player.m_150109_().m_36054_(result)) player.m_36176_(result, false);
                level.m_5594_(null, pos, SoundEvents.f_12491_,     SoundSource.BLOCKS, 1f, 1.2f);
                level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.5f, 1.5f);
                sl.m_8767_(ParticleTypes.f_123809_,  cx, cy, cz, 8, 0.3, 0.2, 0.3, 0.05);
                sl.m_8767_(ParticleTypes.f_123810_,   cx, cy + 0.3, cz, 3, 0.1, 0.1, 0.1, 0.02);
                // Checked after weave(), so this branch runs on the use that spent the last fuel.
                if (!loom.hasFuel()) {
                    // Fuel just ran out — return any leftover ingots of the correct material
                    int leftover = loom.clearIngots();
                    if (leftover > 0) {
                        // The count from clearIngots() is handed back as one stack of
                        // getInputItemFor(matBefore).
                        Item inputItem = ArcaneLoomBlockEntity.getInputItemFor(matBefore);
                        if (inputItem != null) {
                            ItemStack returnStack = new ItemStack(inputItem, leftover);
                            if (!player.m_150109_().m_36054_(returnStack)) player.m_36176_(returnStack, false);
                        }
                    }
                    level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 1f);
                    sl.m_8767_(ParticleTypes.f_123762_, cx, cy, cz, 10, 0.3, 0.2, 0.3, 0.02);
                    player.m_5661_(Component.m_237113_(
                        "§8Needs More Arcana" + (leftover > 0 ? " — " + leftover + " ingots returned" : "")), true);
                } else {
                    // Read after weave() so the message shows what is left after this use.
                    int ingots = loom.getStoredIngots();
                    int arcana = loom.getUsesRemaining();
                    player.m_5661_(Component.m_237113_(
                        "§d✨ Infused string produced — " + ingots + " ingots, " + arcana + " arcana remaining"), true);
                }
                return InteractionResult.CONSUME;
            }
        }

        // ── Empty hand: status message ────────────────────────────────────────
        if (held.m_41619_()) {
            String msg;
            if (!loom.hasFuel()) {
                msg = "§cOut Of Arcana";
            } else if (loom.getStoredIngots() > 0) {
                msg = "§aArcane Loom — " + loom.getStoredIngots() + " " + capitalize(loom.getFuelMaterial())
                    + " loaded, " + loom.getUsesRemaining() + " arcana left. Use String to weave.";
            } else if (!loom.getFuelMaterial().isEmpty()) {
                msg = "§aArcane Loom — " + capitalize(loom.getFuelMaterial())
                    + " cycle, " + loom.getUsesRemaining() + " arcana left. Insert ingots.";
            } else {
                msg = "§aArcane Loom — fueled, insert ingots";
            }
            player.m_5661_(Component.m_237113_(msg), true);
            return InteractionResult.CONSUME;
        }

        // Reached by any other item, and by string when weave() gives null.
        return InteractionResult.PASS;
    }

    private static String capitalize(String s) {
        // Null or empty input is returned unchanged; otherwise only the first character is
        // upper-cased, so "abc" becomes "Abc".
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only on the server and only when the new state's block differs, so a state change
        // on the loom leaves the part in place.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            Direction facing = state.m_61143_(FACING);
            Direction right  = facing.m_122427_();
            BlockPos rightPos = pos.m_121945_(right);
            // Clears the neighbour only if it is still a part block, so any other block standing
            // there is kept.
            if (level.m_8055_(rightPos).m_60734_() instanceof ArcaneLoomPartBlock) {
                level.m_7731_(rightPos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // NORTH and any facing not listed use SHAPE_NORTH, whose outline covers the loom and its
        // +X neighbour.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST  -> SHAPE_WEST;
            case EAST  -> SHAPE_EAST;
            default    -> SHAPE_NORTH;
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each loom gets its own entity, which holds the fuel, material and ingot counts read
        // throughout m_6227_.
        return new ArcaneLoomBlockEntity(pos, state);
    }
}
