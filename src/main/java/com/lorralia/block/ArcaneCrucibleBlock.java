/*
 * Implements a pedestal block that players load with up to three spell scrolls and then combine
 * with a Scroll & Quill. The use handler does its work on the server and branches in a fixed
 * order: sneaking with an empty hand resets, a scroll fills the first empty slot, Scroll & Quill
 * opens the combo menu with the loaded spell IDs, and a plain empty hand reports status. Spell
 * state lives in the block entity; this class decides what to do and gives feedback through sound,
 * particles and messages. Only the client gets a ticker, for ambient particles.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModItems;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.combo.SpellDispatcher;
import com.lorralia.item.SpellScrollItem;
import com.lorralia.menu.ArcaneCrucibleMenu;
import com.lorralia.network.ComboSpellsSyncPacket;
import com.lorralia.network.ModPackets;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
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
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class ArcaneCrucibleBlock extends BaseEntityBlock {

    /**
     * Facing property, defaulted to north in the constructor and set from the placement context.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Pedestal shape: flat square base + smaller column + ring top
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(4, 0, 4, 12, 2, 12),   // Base plate
            Block.m_49796_(5, 2, 5, 11, 5, 11),    // Column
            Block.m_49796_(2, 5, 2, 14, 7, 14),    // Ring
            Block.m_49796_(1, 7, 1, 15, 13, 15)    // Bowl sides
    );

    public ArcaneCrucibleBlock(BlockBehaviour.Properties props) {
        super(props);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneCrucibleBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Facing is ignored here; every box is symmetric about the block centre (4..12 and 1..15
        // both centre on 8), so the outline is the same for any rotation.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                  InteractionHand hand, BlockHitResult hit) {
        // The client returns at once; all state changes and feedback happen in the server pass
        // below.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity be = level.m_7702_(pos);
        // PASS when the entity is missing or of another type, so other handling can take over.
        if (!(be instanceof ArcaneCrucibleBlockEntity crucible)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        Item heldItem = held.m_41720_();
        // These casts hold because the client case has already returned above.
        ServerPlayer sp = (ServerPlayer) player;
        ServerLevel sl = (ServerLevel) level;
        // Effect origin: the block's horizontal centre, 1.2 up, just above the bowl, whose top is
        // at 13/16.
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.2, z = pos.m_123343_() + 0.5;

        // Sneak + empty hand — reset crucible
        if (player.m_6144_() && held.m_41619_()) {
            // Only slots 1 and 2 are checked; this handler fills slots in order 1, 2, 3, so it
            // never sets slot 3 while both of those are empty.
            if (crucible.hasSpell1() || crucible.hasSpell2()) {
                crucible.reset();
                level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 1.0f);
                sl.m_8767_(ParticleTypes.f_123762_, x, y, z, 10, 0.3, 0.2, 0.3, 0.02);
                player.m_5661_(Component.m_237113_("§8Crucible cleared"), true);
            } else {
                player.m_5661_(Component.m_237113_("§7Crucible is empty"), true);
            }
            // CONSUME in both cases, so a sneaking empty-hand click never reaches the status
            // branch below.
            return InteractionResult.CONSUME;
        }

        // Spell scroll — loads into crucible

        // Blacklisted spells — cannot be placed in the crucible
        if (heldItem instanceof SpellScrollItem scrollItem) {
            String spellId = scrollItem.getSpellName();
            // The blacklist check comes before any slot is filled, so a blacklisted spell never
            // reaches the block entity.
            if (SpellDispatcher.isBlacklisted(spellId)) {
                player.m_5661_(Component.m_237113_(
                        "§c" + capitalize(spellId) + " cannot be used in combos"), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1.0f);
                return InteractionResult.CONSUME;
            }

            // Fills the first empty slot in order 1, 2, 3; pitch rises 1.2, 1.5, 1.8 and particle
            // counts grow with each spell added.
            if (!crucible.hasSpell1()) {
                crucible.setSpell1(spellId);
                level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.2f);
                sl.m_8767_(ParticleTypes.f_123809_, x, y, z, 20, 0.3, 0.3, 0.3, 0.1);
                player.m_5661_(Component.m_237113_("§d✨ Spell 1: " + capitalize(spellId)), true);
            } else if (!crucible.hasSpell2()) {
                crucible.setSpell2(spellId);
                level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.5f);
                sl.m_8767_(ParticleTypes.f_123809_, x, y, z, 30, 0.4, 0.3, 0.4, 0.1);
                sl.m_8767_(ParticleTypes.f_123810_, x, y + 0.3, z, 5, 0.1, 0.1, 0.1, 0.02);
                player.m_5661_(Component.m_237113_("§d✨ Spell 2: " + capitalize(spellId)
                        + " — add a 3rd spell or use Scroll & Quill to combine"), true);
            } else if (!crucible.hasSpell3()) {
                crucible.setSpell3(spellId);
                level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.8f);
                sl.m_8767_(ParticleTypes.f_123809_, x, y, z, 40, 0.5, 0.4, 0.5, 0.15);
                sl.m_8767_(ParticleTypes.f_123810_, x, y + 0.3, z, 10, 0.2, 0.2, 0.2, 0.03);
                player.m_5661_(Component.m_237113_("§d✨ Spell 3: " + capitalize(spellId)
                        + " — use Scroll & Quill to combine"), true);
            } else {
                // With all three slots filled nothing changes; the player must reset first.
                player.m_5661_(Component.m_237113_("§7Crucible already has three spells. Sneak + right-click to reset."), true);
            }
            return InteractionResult.CONSUME;
        }

        // Scroll & Quill — combine the loaded spells
        if (heldItem == ModItems.SCROLL_AND_QUILL.get()) {
            // Two spells are enough; slot 3 may be empty and is then passed on as an empty string.
            if (!crucible.hasBothSpells()) {
                player.m_5661_(Component.m_237113_("§cPlace at least two spell scrolls first"), true);
                level.m_5594_(null, pos, SoundEvents.f_12507_, SoundSource.BLOCKS, 0.8f, 1.0f);
                return InteractionResult.CONSUME;
            }

            // Consume the Scroll & Quill
            if (!player.m_7500_()) held.m_41774_(1);

            level.m_5594_(null, pos, SoundEvents.f_12493_, SoundSource.BLOCKS, 1.0f, 0.8f);
            sl.m_8767_(ParticleTypes.f_123760_, x, y, z, 20, 0.3, 0.3, 0.3, 0.1);

            // Open combo screen with captured values (lambdas require effectively final vars)
            String s1 = crucible.getSpell1(), s2 = crucible.getSpell2(), s3 = crucible.getSpell3();
            // The menu and the extra buffer both get s1, s2, s3 and the position; the buffer holds
            // three strings then the position, and the reading side must use that same order.
            NetworkHooks.openScreen(sp, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("container.lorralia.arcane_crucible");
                }
                @Nullable @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory playerInv, Player p) {
                    // The level access binds the menu to this crucible's level and position.
                    return new ArcaneCrucibleMenu(containerId, playerInv, s1, s2, s3, ContainerLevelAccess.m_39289_(level, pos));
                }
            }, buf -> { buf.m_130070_(s1); buf.m_130070_(s2); buf.m_130070_(s3); buf.m_130064_(pos); });
            return InteractionResult.CONSUME;
        }

        // Empty hand (not sneaking) — info message
        if (held.m_41619_()) {
            String msg;
            // Checks the most filled state first; with the order swapped, a three-spell crucible
            // would show the two-spell text.
            if (crucible.hasAllThreeSpells()) {
                msg = "§aArcane Crucible — " + capitalize(crucible.getSpell1()) + " + "
                        + capitalize(crucible.getSpell2()) + " + " + capitalize(crucible.getSpell3())
                        + ". Use Scroll & Quill to combine.";
            } else if (crucible.hasBothSpells()) {
                msg = "§aArcane Crucible — " + capitalize(crucible.getSpell1()) + " + " + capitalize(crucible.getSpell2()) + ". Add 3rd spell or use Scroll & Quill.";
            } else if (crucible.hasSpell1()) {
                msg = "§aArcane Crucible — " + capitalize(crucible.getSpell1()) + " loaded. Add second spell scroll.";
            } else {
                msg = "§7Arcane Crucible — Place a spell scroll to begin.";
                // Only in the empty state does the server also send this player their combo spell
                // list from ComboSpellData.
                ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ComboSpellsSyncPacket(ComboSpellData.getComboSpells(sp)));
            }
            player.m_5661_(Component.m_237113_(msg), true);
            return InteractionResult.CONSUME;
        }

        // Any other held item gets PASS, so the block takes no action for it.
        return InteractionResult.PASS;
    }

    private static String capitalize(String s) {
        // Null and empty strings come back unchanged; otherwise only the first character is
        // uppercased, so "fireball" becomes "Fireball".
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets null and no ticker; on the client the ticker only spawns particles.
        if (level.f_46443_) {
            return m_152132_(type, ModBlockEntities.ARCANE_CRUCIBLE_BE.get(),
                    (lvl, pos, st, be) -> ArcaneCrucibleBlockEntity.clientTick(lvl, pos, st, be));
        }
        return null;
    }
}
