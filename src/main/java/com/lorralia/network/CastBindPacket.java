/*
 * Runs a two-step server ritual selected by an int mode. Mode 0 toggles the block the caster is
 * looking at in or out of a per-player selection. Any other mode tries to turn that selection into
 * a wand item. Selections live in a static map keyed by UUID that persists between packets, so a
 * caster sends several mode 0 packets and then a confirm. Mana is charged once, when the first
 * block joins an empty selection. A recipe only matches when the selected blocks form a contiguous
 * level line along X or Z whose block types equal a fixed seven-block pattern read in either
 * direction.
 */
package com.lorralia.network;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

public class CastBindPacket {

    /**
     * Only 0 selects; every other value takes the confirm branch.
     */
    private final int mode; // 0 = select block, 1 = confirm/fuse

    public CastBindPacket(int mode) { this.mode = mode; }

    /**
     * The mode travels as a 4-byte int, and decode reads it back in the same order.
     */
    public static void encode(CastBindPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.mode);
    }
    public static CastBindPacket decode(FriendlyByteBuf buf) {
        return new CastBindPacket(buf.readInt());
    }

    // Per-player selected block list
    private static final java.util.Map<UUID, List<BlockPos>> selectedBlocks =
            new java.util.HashMap<>();

    /**
     * Returns the stored list itself when present, so later selections show through it; an unknown
     * player gets an immutable empty list.
     */
    public static List<BlockPos> getSelectedBlocks(UUID playerId) {
        return selectedBlocks.getOrDefault(playerId, java.util.Collections.emptyList());
    }

    /**
     * Dropping the entry means the next selection starts a new ritual and charges mana again.
     */
    public static void clearSelected(UUID playerId) {
        selectedBlocks.remove(playerId);
    }

    public static void handle(CastBindPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.m_21205_();
            // Check if player can cast
            if (!WandSpellConfig.canCast(player)) return;

            ServerLevel level = player.m_284548_();
            UUID id = player.m_20148_();

            if (pkt.mode == 0) {
                // Select block — use server-side raycast
                net.minecraft.world.phys.HitResult hit =
                        player.m_19907_(64.0, 0, false);
                // The ray reaches 64 blocks; a miss or anything other than a block aborts with a
                // hint and costs nothing.
                if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
                    player.m_5661_(Component.m_237113_("Look at a block to select it"), true);
                    return;
                }
                net.minecraft.world.phys.BlockHitResult blockHit =
                        (net.minecraft.world.phys.BlockHitResult) hit;
                BlockPos hitPos = blockHit.m_82425_();
                BlockState state = level.m_8055_(hitPos);
                // States passing m_60795_ are refused with the air message before any list or mana
                // change.
                if (state.m_60795_()) {
                    player.m_5661_(Component.m_237113_("Cannot select air"), true);
                    return;
                }

                // The player's list is created on first use so the selection carries over to later
                // packets.
                List<BlockPos> blocks = selectedBlocks.computeIfAbsent(id, k -> new ArrayList<>());
                // Choosing an already selected position removes it instead of adding it; no mana
                // comes back, even if the list becomes empty.
                if (blocks.contains(hitPos)) {
                    blocks.remove(hitPos);
                    player.m_5661_(Component.m_237113_(
                            "Block deselected (" + blocks.size() + " selected)"), true);
                    double px = hitPos.m_123341_() + 0.5, py = hitPos.m_123342_() + 0.5, pz = hitPos.m_123343_() + 0.5;
                    level.m_8767_(
                            new net.minecraft.core.particles.DustParticleOptions(
                                    new org.joml.Vector3f(0.5f, 0.5f, 0.5f), 1.0f),
                            px, py, pz, 8, 0.3, 0.3, 0.3, 0.02);
                    return;
                }

                // Consume mana only on first block selected (starting the ritual)
                if (blocks.isEmpty()) {
                    // Cost is paid only when the list is empty, so a whole ritual costs once; if
                    // mana is short the block is not added and the list stays empty.
                    if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("bind"))) return;
                    PlayerMana.syncToClient(player);
                    com.lorralia.SpellAchievements.grant(player, "bind");
                }

                // Duplicates cannot reach this add because of the contains check above.
                blocks.add(hitPos);
                double px = hitPos.m_123341_() + 0.5, py = hitPos.m_123342_() + 0.5, pz = hitPos.m_123343_() + 0.5;
                level.m_8767_(
                        new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.6f, 0.2f, 0.9f), 1.5f),
                        px, py, pz, 15, 0.4, 0.4, 0.4, 0.05);
                level.m_6263_(null, px, py, pz,
                        net.minecraft.sounds.SoundEvents.f_144245_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.2f);
                String blockName = state.m_60734_().m_49954_().getString();
                player.m_5661_(Component.m_237113_(
                        blockName + " selected (" + blocks.size() + " total) — right click to fuse"), true);

            } else {
                // Confirm — check recipe
                List<BlockPos> blocks = selectedBlocks.get(id);
                // Confirming with nothing selected costs nothing and changes nothing.
                if (blocks == null || blocks.isEmpty()) {
                    player.m_5661_(Component.m_237113_("No blocks selected"), true);
                    return;
                }

                net.minecraft.world.item.ItemStack result = matchRecipe(level, blocks);
                if (result != null) {
                    // Calculate middle position
                    double cx = 0, cy = 0, cz = 0;
                    // The centre is the mean of the block centres; blocks at x = 0, 1, 2 give cx =
                    // (0.5 + 1.5 + 2.5) / 3 = 1.5.
                    for (BlockPos pos : blocks) {
                        cx += pos.m_123341_() + 0.5;
                        cy += pos.m_123342_() + 0.5;
                        cz += pos.m_123343_() + 0.5;
                    }
                    cx /= blocks.size();
                    cy /= blocks.size();
                    cz /= blocks.size();

                    // With the RULE_DESTROY game rule off, the handler returns here before the
                    // removal at the end, so the blocks stay selected and untouched.
                    if (!level.m_46469_().m_46207_(
                            com.lorralia.LorraLia.RULE_DESTROY)) return;

                    // Success! Remove blocks, spawn item
                    for (BlockPos pos : blocks) {
                        double px = pos.m_123341_() + 0.5, py = pos.m_123342_() + 0.5, pz = pos.m_123343_() + 0.5;
                        level.m_8767_(ParticleTypes.f_123799_,
                                px, py, pz, 20, 0.3, 0.3, 0.3, 0.05);
                        // Flag 3 both updates neighbours and sends the change to clients.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }

                    // The result drops half a block above the centre of the line.
                    net.minecraft.world.entity.item.ItemEntity drop =
                            new net.minecraft.world.entity.item.ItemEntity(
                                    level, cx, cy + 0.5, cz, result);
                    drop.m_32061_();
                    level.m_7967_(drop);

                    level.m_6263_(null, cx, cy, cz,
                            net.minecraft.sounds.SoundEvents.f_11887_,
                            net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.0f);
                    level.m_6263_(null, cx, cy, cz,
                            net.minecraft.sounds.SoundEvents.f_144050_,
                            net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);

                    double cpx = cx, cpy = cy, cpz = cz;
                    level.m_8767_(
                            new net.minecraft.core.particles.DustParticleOptions(
                                    new org.joml.Vector3f(0.6f, 0.2f, 1.0f), 2.0f),
                            cpx, cpy, cpz, 40, 1.0, 0.5, 1.0, 0.1);

                    player.m_5661_(Component.m_237113_("Bind successful!"), true);
                } else {
                    // On failure the selection is still cleared below and the mana paid at the
                    // start is not returned.
                    player.m_5661_(Component.m_237113_(
                            "No recipe matched (" + blocks.size() + " blocks selected)"), true);
                    for (BlockPos pos : blocks) {
                        double px = pos.m_123341_() + 0.5, py = pos.m_123342_() + 0.5, pz = pos.m_123343_() + 0.5;
                        var spark = new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.8f, 0.4f, 1.0f), 1.2f);
                        level.m_8767_(spark, px, py, pz, 10, 0.3, 0.3, 0.3, 0.05);
                    }
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            net.minecraft.sounds.SoundEvents.f_11887_,
                            net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                }
                // Both the success and the no-match path end the ritual here.
                selectedBlocks.remove(id);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Recipe matching ────────────────────────────────────────────────────────

    private static ItemStack matchRecipe(ServerLevel level, List<BlockPos> blocks) {
        // A null from sortIntoLine means the blocks are not one contiguous level line, so nothing
        // can match.
        List<BlockPos> sorted = sortIntoLine(blocks);
        if (sorted == null) return null;

        // The pattern lists the block type at each position in line order, lowest coordinate
        // first.
        Block[] pattern = new Block[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            pattern[i] = level.m_8055_(sorted.get(i)).m_60734_();
        }

        // Also check reversed direction
        Block[] reversed = new Block[pattern.length];
        // Reading the line backwards lets an asymmetric pattern match from either end; both
        // patterns here read the same both ways.
        for (int i = 0; i < pattern.length; i++) reversed[i] = pattern[pattern.length - 1 - i];

        // Novice wand
        if (matchesPattern(pattern, NOVICE_WAND_RECIPE) || matchesPattern(reversed, NOVICE_WAND_RECIPE))
            return new ItemStack(ModItems.NOVICE_WAND.get());

        // Apprentice wand: symmetric line with the arcana block in the middle
        net.minecraft.world.level.block.Block arcanaBlock = ModBlocks.ARCANA_BLOCK.get();
        // Built on every call, reading the arcana block from ModBlocks at that moment.
        Block[] apprenticeRecipe = {
                Blocks.f_152504_, Blocks.f_50080_, Blocks.f_152504_,
                arcanaBlock,
                Blocks.f_152504_, Blocks.f_50080_, Blocks.f_152504_
        };
        if (matchesPattern(pattern, apprenticeRecipe) || matchesPattern(reversed, apprenticeRecipe))
            return new ItemStack(ModItems.APPRENTICE_WAND.get());

        // Any other length or arrangement yields no item.
        return null;
    }

    // Novice wand pattern: seven blocks in a symmetric line
    private static final Block[] NOVICE_WAND_RECIPE = {
            Blocks.f_50333_, Blocks.f_50080_, Blocks.f_50080_,
            Blocks.f_50074_, Blocks.f_50080_, Blocks.f_50080_, Blocks.f_50333_
    };

    /**
     * Blocks are compared by identity, position by position, and the lengths must match exactly.
     */
    private static boolean matchesPattern(Block[] actual, Block[] expected) {
        if (actual.length != expected.length) return false;
        for (int i = 0; i < actual.length; i++) {
            if (actual[i] != expected[i]) return false;
        }
        return true;
    }

    /**
     * Returns the blocks ordered along their shared axis, or null if they are not on one Y level
     * or have a gap; lists under two entries come back as the same object, unsorted.
     */
    private static List<BlockPos> sortIntoLine(List<BlockPos> blocks) {
        if (blocks.size() < 2) return blocks;

        // All must share same Y
        int y = blocks.get(0).m_123342_();
        // Every block must be on the first block's Y level.
        for (BlockPos pos : blocks) {
            if (pos.m_123342_() != y) return null;
        }

        // Check same Z
        boolean sameZ = true;
        int z = blocks.get(0).m_123343_();
        for (BlockPos pos : blocks) {
            if (pos.m_123343_() != z) { sameZ = false; break; }
        }
        // Check same X
        boolean sameX = true;
        int x = blocks.get(0).m_123341_();
        for (BlockPos pos : blocks) {
            if (pos.m_123341_() != x) { sameX = false; break; }
        }

        // Neither axis shared means the blocks are diagonal or scattered. Both cannot be shared,
        // since two distinct positions on one level always differ in X or Z.
        if (!sameZ && !sameX) return null; // not a straight line

        // A copy is sorted so the player's stored selection keeps its order.
        List<BlockPos> sorted = new ArrayList<>(blocks);
        if (sameZ) {
            sorted.sort((a, b) -> Integer.compare(a.m_123341_(), b.m_123341_()));
            // Check contiguous
            for (int i = 1; i < sorted.size(); i++) {
                // Neighbours must differ by exactly 1: x values 4, 5, 6 pass, while 4, 6, 7 fail
                // at the gap of 2.
                if (sorted.get(i).m_123341_() - sorted.get(i-1).m_123341_() != 1) return null;
            }
        } else {
            // Otherwise X is shared, so the line runs along Z and the same gap check applies
            // there.
            sorted.sort((a, b) -> Integer.compare(a.m_123343_(), b.m_123343_()));
            for (int i = 1; i < sorted.size(); i++) {
                if (sorted.get(i).m_123343_() - sorted.get(i-1).m_123343_() != 1) return null;
            }
        }
        return sorted;
    }
}
