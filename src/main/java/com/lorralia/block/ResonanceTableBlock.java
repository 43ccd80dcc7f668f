/*
 * Center block of a three-block table. Placement checks both side cells, then fills them with
 * ResonanceTablePartBlock states carrying FACING and an OFFSET of 0 or 1; removal clears those
 * parts and drops whatever lay on the table. A right-click is handled only when f_46443_ is false
 * and is routed by what the player holds: a Resonating Stone starts a chalk, imbue or soulbound
 * ritual, a Corrupted Stone a corruption ritual, scrolls go into the scroll slot, an empty hand
 * takes things back scroll first, and anything else fills the item slot. All slot and ritual state
 * lives in ResonanceTableBlockEntity, which this block ticks through serverTick.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModBlocks;
import com.lorralia.ModEnchantments;
import com.lorralia.ModItems;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.item.ChalkItem;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.item.SpellScrollItem;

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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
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
 * Center block of the 3-wide Resonance Table; a ResonanceTablePartBlock sits on
 * each side of it. Items are laid on the table by hand, a stone starts the ritual:
 *   Resonating Stone + item                 → Soulbound enchanting (50%)
 *   Resonating Stone + wand/ring + scroll   → imbue the scroll's spell
 *   Resonating Stone + chalk                → Arcane Chalk
 *   Corrupted Stone  + spell scroll         → the spell's Ultimate scroll
 */
public class ResonanceTableBlock extends BaseEntityBlock {

    /**
     * Horizontal facing of the table; it is also copied into both parts when they are placed.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Tabletop on a central pedestal; the parts carry the legs
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(0, 8, 0, 16, 12, 16),
            Block.m_49796_(5, 0, 5, 11, 8, 11));

    public ResonanceTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default faces NORTH; m_5573_ replaces it with the facing derived from the placer.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be declared here, or setting it with m_61124_ on this block's states would
        // fail.
        builder.m_61104_(FACING);
    }

    // Part with OFFSET 0 sits clockwise of the center, OFFSET 1 counter-clockwise
    // (the inverse of ResonanceTablePartBlock.getCenterPos)
    private static BlockPos partPos(BlockPos center, Direction facing, int offset) {
        // With facing NORTH, offset 0 (clockwise, per the comment above) lands one block east of
        // the center and offset 1 one block west, so the two parts always sit on opposite sides.
        return center.m_121945_(offset == 0 ? facing.m_122427_() : facing.m_122428_());
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The facing is the context's m_8125_ flipped by m_122424_; partPos derives the side cells
        // from it, so the free-space check here and the placement in m_6402_ use the same two
        // cells.
        Direction facing = ctx.m_8125_().m_122424_();
        BlockPos pos = ctx.m_8083_();
        Level level = ctx.m_43725_();

        // Both sides must be free for the parts
        for (int offset = 0; offset <= 1; offset++) {
            // If either side cell fails m_60629_ for this context, null cancels the placement, so
            // the center is never placed with a blocked side.
            if (!level.m_8055_(partPos(pos, facing, offset)).m_60629_(ctx)) return null;
        }
        return m_49966_().m_61124_(FACING, facing);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        // Skipped when f_46443_ is true; the parts are written only on the other side.
        if (level.f_46443_) return;

        Direction facing = state.m_61143_(FACING);
        for (int offset = 0; offset <= 1; offset++) {
            // Each part copies the center's FACING and gets its own OFFSET, which is what lets a
            // part locate its center again.
            BlockState partState = ModBlocks.RESONANCE_TABLE_PART.get().m_49966_()
                    .m_61124_(ResonanceTablePartBlock.FACING, facing)
                    .m_61124_(ResonanceTablePartBlock.OFFSET, offset);
            level.m_7731_(partPos(pos, facing, offset), partState, 3);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // With f_46443_ true the click reports SUCCESS without touching the table; all real
        // handling happens on the other side.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity be = level.m_7702_(pos);
        // PASS when the block entity is missing or of another type, so the click falls through to
        // normal handling.
        if (!(be instanceof ResonanceTableBlockEntity table)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        Item heldItem = held.m_41720_();
        // The "wand" slot holds whatever item was laid down, not only wands. Both slots are read
        // once here, so every branch below sees their contents from before this click.
        ItemStack item = table.getDisplayedWand();
        ItemStack scroll = table.getDisplayedScroll();
        ServerLevel sl = (ServerLevel) level;
        // Effect origin: block center on x and z, 1.2 above the block's base, just over the
        // tabletop whose shape tops out at 12/16.
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.2, cz = pos.m_123343_() + 0.5;

        // While a ritual runs, every interaction is refused, including taking items back, so a
        // ritual's inputs can't change partway through.
        if (table.isRitualActive()) {
            player.m_5661_(Component.m_237113_("§7The table is still resonating..."), true);
            return InteractionResult.CONSUME;
        }

        // ── Resonating Stone: start the ritual for what lies on the table ────────
        if (heldItem == ModItems.RESONATING_STONE.get()) {
            // Each refusal returns before the stone is consumed, so a stone is only spent once a
            // ritual has actually started.
            if (item.m_41619_()) {
                return refuse(player, level, pos, "§cPlace an item on the table first");
            }
            String started;
            // Chalk is checked before the scroll slot, so chalk on the table converts even when a
            // scroll is also present.
            if (item.m_41720_() instanceof ChalkItem) {
                table.startChalkConversionRitual();
                started = "§d✨ The chalk begins to resonate";
            } else if (!scroll.m_41619_()) {
                // With a scroll present, any item other than a wand or caster ring is refused,
                // even one that would qualify for soulbinding on its own.
                if (!(item.m_41720_() instanceof NoviceWandItem || item.m_41720_() instanceof NoviceCasterRingItem)) {
                    return refuse(player, level, pos, "§cOnly wands and caster rings can be imbued");
                }
                // Imbuing uses the two-flag startRitual and soulbinding the one-flag form; what
                // the flags mean is decided in ResonanceTableBlockEntity.
                table.startRitual(false, true);
                // an imbued combo is one the player knows, as learning the scroll makes it
                if (scroll.m_41720_() instanceof ComboSpellScrollItem) ComboSpellData.addCombo(player, ComboSpellScrollItem.getComboName(scroll),
                        ComboSpellScrollItem.getSpell1(scroll), ComboSpellScrollItem.getSpell2(scroll), ComboSpellScrollItem.getSpell3(scroll));
                // The combo above is recorded as the ritual starts, not when it completes.
                started = "§d✨ The scroll's spell flows into the " + item.m_41786_().getString();
            } else {
                // A soulbound level above 0 means the item already has it; refusing here keeps a
                // stone from being spent for nothing.
                if (EnchantmentHelper.m_44843_(ModEnchantments.SOULBOUND.get(), item) > 0) {
                    return refuse(player, level, pos, "§7This item is already soulbound");
                }
                table.startRitual(true);
                started = "§d✨ The table resonates with the " + item.m_41786_().getString();
            }
            // One stone is consumed unless m_7500_ returns true for the player.
            if (!player.m_7500_()) held.m_41774_(1);
            level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1f, 1.2f);
            // 30 particles spread 0.4, 0.3, 0.4 around the origin at speed 0.1; the Corrupted
            // Stone branch uses the same spread with another particle and speed 0.05.
            sl.m_8767_(ParticleTypes.f_123809_, cx, cy, cz, 30, 0.4, 0.3, 0.4, 0.1);
            player.m_5661_(Component.m_237113_(started), true);
            return InteractionResult.CONSUME;
        }

        // ── Corrupted Stone: corrupt the spell scroll into its Ultimate ──────────
        if (heldItem == ModItems.CORRUPTED_STONE.get()) {
            // Only a SpellScrollItem whose spell has an Ultimate mapping qualifies; combo scrolls
            // and scrolls without one are refused. The item slot is not checked in this branch.
            if (!(scroll.m_41720_() instanceof SpellScrollItem scrollItem)
                    || ModItems.getUltimateScroll(scrollItem.getSpellName()) == null) {
                return refuse(player, level, pos, "§cPlace a spell scroll with an Ultimate form first");
            }
            table.startCorruptionRitual();
            if (!player.m_7500_()) held.m_41774_(1);
            // Pitch 0.6 against 1.2 for the Resonating Stone gives the corruption a lower tone.
            level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1f, 0.6f);
            sl.m_8767_(ParticleTypes.f_123762_, cx, cy, cz, 30, 0.4, 0.3, 0.4, 0.05);
            player.m_5661_(Component.m_237113_("§4The scroll darkens..."), true);
            return InteractionResult.CONSUME;
        }

        // ── Scrolls are laid flat on the table ───────────────────────────────────
        if (heldItem instanceof SpellScrollItem || heldItem instanceof ComboSpellScrollItem) {
            if (!scroll.m_41619_()) {
                return refuse(player, level, pos, "§7The table already holds a scroll");
            }
            // Only one scroll is taken from the held stack; any rest stays in the hand.
            table.setDisplayedScroll(held.m_41620_(1));
            level.m_5594_(null, pos, SoundEvents.f_11714_, SoundSource.BLOCKS, 1f, 1f);
            return InteractionResult.CONSUME;
        }

        // ── Empty hand: take back the scroll, then the item ──────────────────────
        if (held.m_41619_()) {
            // Both slots empty: only a usage hint is shown, with no sound.
            if (scroll.m_41619_() && item.m_41619_()) {
                player.m_5661_(Component.m_237113_(
                        "§7Resonance Table — place an item, then use a Resonating Stone"), true);
                return InteractionResult.CONSUME;
            }
            // The scroll comes back before the item, so a full table needs two clicks to clear.
            // The hand is known to be empty, so setting it with the taken stack loses nothing.
            if (!scroll.m_41619_()) {
                table.setDisplayedScroll(ItemStack.f_41583_);
                player.m_21008_(hand, scroll);
            } else {
                table.setDisplayedWand(ItemStack.f_41583_);
                player.m_21008_(hand, item);
            }
            level.m_5594_(null, pos, SoundEvents.f_11714_, SoundSource.BLOCKS, 1f, 0.8f);
            return InteractionResult.CONSUME;
        }

        // ── Anything else is the item to work on ─────────────────────────────────
        if (!item.m_41619_()) {
            return refuse(player, level, pos, "§7The table already holds an item");
        }
        table.setDisplayedWand(held.m_41620_(1));
        level.m_5594_(null, pos, SoundEvents.f_11714_, SoundSource.BLOCKS, 1f, 1f);
        return InteractionResult.CONSUME;
    }

    /**
     * Shared refusal path: m_5661_ shows msg, a sound plays, and CONSUME stops any further
     * handling of the click.
     */
    private static InteractionResult refuse(Player player, Level level, BlockPos pos, String msg) {
        player.m_5661_(Component.m_237113_(msg), true);
        level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1f);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block is replaced by a different block, not on a state change of this
        // one, and only when f_46443_ is false.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            Direction facing = state.m_61143_(FACING);
            for (int offset = 0; offset <= 1; offset++) {
                BlockPos part = partPos(pos, facing, offset);
                // The instanceof check keeps a foreign block that now occupies a side cell from
                // being removed.
                if (level.m_8055_(part).m_60734_() instanceof ResonanceTablePartBlock) {
                    level.m_7731_(part, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            // Whatever lay on the table drops
            if (level.m_7702_(pos) instanceof ResonanceTableBlockEntity table) {
                if (!table.getDisplayedWand().m_41619_()) Block.m_49840_(level, pos, table.getDisplayedWand());
                if (!table.getDisplayedScroll().m_41619_()) Block.m_49840_(level, pos, table.getDisplayedScroll());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same SHAPE serves every facing; it is symmetric about the center on x and z, so
        // rotation doesn't change it.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ResonanceTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // As with the shrines, no ticker is offered when f_46443_ is true, and serverTick is bound
        // only for RESONANCE_TABLE_BE.
        if (level.f_46443_) return null;
        return m_152132_(type, ModBlockEntities.RESONANCE_TABLE_BE.get(), ResonanceTableBlockEntity::serverTick);
    }
}
