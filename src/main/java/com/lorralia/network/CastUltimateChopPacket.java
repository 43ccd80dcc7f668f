/*
 * Handles a request with no payload. After the cast gate, a doubled chop mana cost and a world
 * game-rule check, the server fells up to ten log clusters inside a box around the player. Each
 * round scans for the first log not yet destroyed, grows a log cluster from it by breadth-first
 * search, and then grows a leaf set outward from those logs. Logs are destroyed from the bottom
 * up, followed by the leaves. A shared alreadyChopped set carries destroyed positions across
 * rounds, so later scans and searches skip them.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet: Ultimate Chop spell via wand.
 * Chops up to 10 trees around the caster (logs and leaves).
 */
public class CastUltimateChopPacket {

    public CastUltimateChopPacket() {}

    /**
     * No fields, so nothing is encoded and decoding returns a new instance.
     */
    public static void encode(CastUltimateChopPacket msg, FriendlyByteBuf buf) {}
    public static CastUltimateChopPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateChopPacket();
    }

    /**
     * The work runs later through enqueueWork, while the packet is marked handled at once.
     */
    public static void handle(CastUltimateChopPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // 2x base chop mana cost
            int ultimateCost = WandSpellConfig.getManaCost("chop") * 2;
            // Mana is taken and synced before the game-rule check below, so a false rule ends the
            // cast after the cost is paid.
            if (!PlayerMana.consumeMana(player, ultimateCost)) return;
            PlayerMana.syncToClient(player);

            ServerLevel sl = player.m_284548_();

            // Check gamerule
            if (!sl.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;

            BlockPos center = player.m_20183_();
            // The scan box covers x and z from -30 to +30 and y from -5 to +30 around the player's
            // block, which is 61 x 61 x 36 = 133,956 positions per round at most.
            int searchRadius = 30;

            // Find and chop trees until we run out
            int totalTreesChopped = 0;
            Set<BlockPos> alreadyChopped = new HashSet<>();

            // Chop multiple trees if found (up to 10 trees)
            for (int treeCount = 0; treeCount < 10; treeCount++) {
                // Find the first unprocessed log in range
                BlockPos nearestLog = null;
                // The nearestLog == null guards stop all three loops at the first match, so this
                // picks the first log in x, then z, then y order, not the nearest one by distance.
                for (int x = -searchRadius; x <= searchRadius && nearestLog == null; x++) {
                    for (int z = -searchRadius; z <= searchRadius && nearestLog == null; z++) {
                        for (int y = -5; y <= 30 && nearestLog == null; y++) {
                            BlockPos checkPos = center.m_7918_(x, y, z);
                            // Positions destroyed in earlier rounds are skipped without reading
                            // their block state.
                            if (alreadyChopped.contains(checkPos)) continue;

                            BlockState state = sl.m_8055_(checkPos);
                            if (state.m_204336_(BlockTags.f_13106_)) {
                                nearestLog = checkPos;
                            }
                        }
                    }
                }

                if (nearestLog == null) break; // No more trees

                // Collect the connected logs of this tree
                BlockPos logStart = nearestLog;
                List<BlockPos> logsToDestroy = new ArrayList<>();
                Set<BlockPos> visited = new HashSet<>();
                Queue<BlockPos> queue = new LinkedList<>();
                // One cap covers logs and leaves together: leaves get only what the logs leave of
                // 256, so a 200-log cluster allows at most 56 leaves.
                int maxLogs = 256;

                queue.add(logStart);
                visited.add(logStart);

                // Breadth-first over all 26 neighbours (faces, edges and corners), so diagonal
                // branches join the cluster.
                while (!queue.isEmpty() && logsToDestroy.size() < maxLogs) {
                    BlockPos pos = queue.poll();
                    BlockState state = sl.m_8055_(pos);

                    if (state.m_204336_(BlockTags.f_13106_)) {
                        logsToDestroy.add(pos);

                        // Check adjacent blocks
                        for (int dy = -1; dy <= 1; dy++) {
                            for (int dx = -1; dx <= 1; dx++) {
                                for (int dz = -1; dz <= 1; dz++) {
                                    if (dx == 0 && dy == 0 && dz == 0) continue;
                                    BlockPos adjacent = pos.m_7918_(dx, dy, dz);
                                    // A neighbour is marked visited even when it is not a log, so
                                    // each position is read at most once per round.
                                    if (visited.contains(adjacent) || alreadyChopped.contains(adjacent)) continue;
                                    visited.add(adjacent);

                                    // Only continue if it's reasonably close to the trunk
                                    int distX = Math.abs(adjacent.m_123341_() - logStart.m_123341_());
                                    int distZ = Math.abs(adjacent.m_123343_() - logStart.m_123343_());
                                    if (distX <= 3 && distZ <= 3 && sl.m_8055_(adjacent).m_204336_(BlockTags.f_13106_)) {
                                        queue.add(adjacent);
                                    }
                                }
                            }
                        }
                    }
                }

                // Find leaves near the logs
                List<BlockPos> leavesToDestroy = new ArrayList<>();
                // When the logs reach the cap this is zero, and the leaf search is skipped
                // entirely.
                int maxLeaves = maxLogs - logsToDestroy.size();

                if (maxLeaves > 0) {
                    // The visited set and queue are reset so the leaf search keeps its own record
                    // of visits.
                    visited.clear();
                    queue.clear();

                    // Start from leaves adjacent to logs
                    for (BlockPos logPos : logsToDestroy) {
                        // Leaf seeds come only from the six face neighbours of each log, not from
                        // diagonals.
                        BlockPos[] neighbors = {
                            logPos.m_7494_(), logPos.m_7495_(),
                            logPos.m_122012_(), logPos.m_122019_(),
                            logPos.m_122029_(), logPos.m_122024_()
                        };
                        for (BlockPos neighbor : neighbors) {
                            if (!visited.contains(neighbor) && !alreadyChopped.contains(neighbor)) {
                                visited.add(neighbor);
                                if (sl.m_8055_(neighbor).m_204336_(BlockTags.f_13035_)) {
                                    queue.add(neighbor);
                                }
                            }
                        }
                    }

                    double maxLeafDistance = 6.0; // Leaves within 6 blocks of any log

                    while (!queue.isEmpty() && leavesToDestroy.size() < maxLeaves) {
                        BlockPos pos = queue.poll();
                        BlockState state = sl.m_8055_(pos);

                        if (state.m_204336_(BlockTags.f_13035_)) {
                            // Check if close enough to trunk
                            boolean nearTrunk = false;
                            for (BlockPos logPos : logsToDestroy) {
                                // Each candidate leaf is compared with every log until one lies
                                // within 6.0 by the square root of m_123331_, so the cost grows
                                // with the number of logs.
                                if (Math.sqrt(pos.m_123331_(logPos)) <= maxLeafDistance) {
                                    nearTrunk = true;
                                    break;
                                }
                            }

                            // Only leaves that pass spread further, so a branch ends at the first
                            // leaf farther than 6 blocks from every log.
                            if (nearTrunk) {
                                leavesToDestroy.add(pos);

                                BlockPos[] neighbors = {
                                    pos.m_7494_(), pos.m_7495_(),
                                    pos.m_122012_(), pos.m_122019_(),
                                    pos.m_122029_(), pos.m_122024_()
                                };
                                for (BlockPos neighbor : neighbors) {
                                    if (!visited.contains(neighbor) && !alreadyChopped.contains(neighbor)) {
                                        visited.add(neighbor);
                                        if (sl.m_8055_(neighbor).m_204336_(BlockTags.f_13035_)) {
                                            queue.add(neighbor);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Sort logs by Y (chop from bottom to top)
                logsToDestroy.sort(Comparator.comparingInt(Vec3i::m_123342_));

                // Destroy logs first (from bottom to top)
                for (BlockPos pos : logsToDestroy) {
                    // Each position goes into alreadyChopped right after m_46961_ so later rounds
                    // skip it.
                    sl.m_46961_(pos, true);
                    alreadyChopped.add(pos);

                    sl.m_8767_(ParticleTypes.f_123748_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            3, 0.3, 0.3, 0.3, 0.02);
                }

                // Destroy leaves
                for (BlockPos pos : leavesToDestroy) {
                    sl.m_46961_(pos, true);
                    alreadyChopped.add(pos);

                    sl.m_8767_(ParticleTypes.f_123748_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            3, 0.3, 0.3, 0.3, 0.02);
                }

                if (!logsToDestroy.isEmpty()) {
                    // Taking the middle element of the height-sorted list, for example index 2 of
                    // 5, places the sound at about mid-trunk.
                    BlockPos soundPos = logsToDestroy.get(logsToDestroy.size() / 2);
                    sl.m_6263_(null, soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5,
                            SoundEvents.f_12630_, SoundSource.PLAYERS, 1.5F, 1.0F);
                    totalTreesChopped++;
                }
            }

        });
        ctx.get().setPacketHandled(true);
    }
}
