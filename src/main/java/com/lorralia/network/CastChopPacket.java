/*
 * Handles a client request with an empty body: on the server it spends the chop mana cost, traces
 * the player's look up to 64 blocks and, when that lands on a log, breaks the connected logs and
 * nearby leaves. handle queues all of the work onto the server thread in a fixed order. That order
 * is cast check, mana spend and sync, the clip, a breadth-first search over logs, a second
 * breadth-first search over leaves seeded from those logs, then breaking, particles and sound. A
 * miss or a non-log target gives the mana back, and logs plus leaves together never exceed 256
 * blocks.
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastChopPacket {

    /**
     * The packet carries no fields, so nothing is written here and decode reads nothing back;
     * adding a field means changing both methods together.
     */
    public static void encode(CastChopPacket packet, FriendlyByteBuf buf) {
    }

    public static CastChopPacket decode(FriendlyByteBuf buf) {
        return new CastChopPacket();
    }

    public static void handle(CastChopPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // A null sender ends the handler before anything is checked or spent; everything inside
        // this lambda runs later, when the queued work is executed.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Mana is taken before the target is known, so the two early returns below add the
            // same cost back and resync so the client's value matches the server's.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("chop"))) return;
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();

            // Raycast to find the log being looked at
            Vec3 eyePos = player.m_20299_(1.0F);
            Vec3 lookVec = player.m_20252_(1.0F);
            // The end point is the eye position plus the look vector scaled to 64 blocks; the clip
            // uses outline shapes and ignores fluids.
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(64.0));

            BlockHitResult blockHit = level.m_45547_(new ClipContext(
                    eyePos, endPos,
                    ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE,
                    player
            ));

            if (blockHit.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("chop"));
                PlayerMana.syncToClient(player);
                return; // No block hit
            }

            BlockPos hitPos = blockHit.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);

            // Must be looking at a log
            if (hitState.m_60795_() || !hitState.m_204336_(BlockTags.f_13106_)) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("chop"));
                PlayerMana.syncToClient(player);
                return; // Air or not a log
            }

            // Collect the tree using BFS
            List<BlockPos> logs = new ArrayList<>();
            Set<BlockPos> visited = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();

            // The hit block is queued and marked visited first; like every entry, its tag is
            // checked again when it is polled.
            queue.add(hitPos);
            visited.add(hitPos);

            int blockLimit = 256;

            // The search stops once 256 logs are collected, even if the queue still holds
            // candidates, so a larger tree is only partly cut.
            while (!queue.isEmpty() && logs.size() < blockLimit) {
                BlockPos current = queue.poll();
                BlockState currentState = level.m_8055_(current);

                if (currentState.m_204336_(BlockTags.f_13106_)) {
                    logs.add(current);

                    // Check all 26 neighbors
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                if (dy == 0 && dx == 0 && dz == 0) continue;

                                BlockPos neighbor = current.m_7918_(dx, dy, dz);
                                // Neighbors are marked visited before the range and tag checks, so
                                // a rejected block is never looked up again from another log.
                                if (visited.contains(neighbor)) continue;
                                visited.add(neighbor);

                                // Only trace horizontally up to 3 blocks from the hit log
                                int horizontalDist = Math.abs(neighbor.m_123341_() - hitPos.m_123341_());
                                int horizontalDistZ = Math.abs(neighbor.m_123343_() - hitPos.m_123343_());
                                // Each horizontal axis is bounded separately against the hit log,
                                // which gives a 7x7 column with no vertical limit; for example, a
                                // hit at x=10 admits x from 7 to 13 and skips x=14.
                                if (horizontalDist > 3 || horizontalDistZ > 3) continue;

                                BlockState neighborState = level.m_8055_(neighbor);
                                if (neighborState.m_204336_(BlockTags.f_13106_)) {
                                    queue.add(neighbor);
                                }
                            }
                        }
                    }
                }
            }

            // Now collect leaves near the tree using BFS too
            // Only leaves connected to the tree through leaves or logs
            List<BlockPos> leaves = new ArrayList<>();

            // Start leaf BFS from any leaf adjacent to a log
            int leafLimit = 256 - logs.size();
            // The leaf budget is whatever the logs left: 200 logs leave room for 56 leaves, and at
            // 256 logs the leaf search is skipped entirely.
            if (leafLimit > 0) {
                // Logs count as already visited
                Set<BlockPos> logSet = new HashSet<>(logs);
                // Seeding leafVisited with the logs keeps log positions out of the leaf queue; the
                // seeds are only the six face neighbors of each log, not diagonals.
                Set<BlockPos> leafVisited = new HashSet<>(logSet);
                Queue<BlockPos> leafQueue = new LinkedList<>();

                // find any leaves adjacent to logs as seeds
                for (BlockPos logPos : logs) {
                    for (BlockPos neighbor : new BlockPos[]{
                            logPos.m_7494_(), logPos.m_7495_(),
                            logPos.m_122012_(), logPos.m_122019_(),
                            logPos.m_122029_(), logPos.m_122024_()
                    }) {
                        if (!leafVisited.contains(neighbor)) {
                            leafVisited.add(neighbor);
                            BlockState neighborState = level.m_8055_(neighbor);
                            if (neighborState.m_204336_(BlockTags.f_13035_)) {
                                leafQueue.add(neighbor);
                            }
                        }
                    }
                }

                // BFS through leaves only
                while (!leafQueue.isEmpty() && leaves.size() < leafLimit) {
                    BlockPos current = leafQueue.poll();
                    BlockState currentState = level.m_8055_(current);

                    if (currentState.m_204336_(BlockTags.f_13035_)) {
                        // Check this leaf hasn't drifted too far from the tree
                        boolean withinRange = false;
                        for (BlockPos logPos : logs) {
                            // A leaf is kept when the square root of m_123331_ is at most 6 for
                            // some log, which means a raw value of at most 36; a leaf that fails
                            // this is dropped and not expanded, yet it stays visited.
                            double dist = Math.sqrt(current.m_123331_(logPos));
                            if (dist <= 6) {
                                withinRange = true;
                                break;
                            }
                        }
                        if (!withinRange) continue;

                        leaves.add(current);

                        // Only expand to adjacent leaves
                        for (BlockPos neighbor : new BlockPos[]{
                                current.m_7494_(), current.m_7495_(),
                                current.m_122012_(), current.m_122019_(),
                                current.m_122029_(), current.m_122024_()
                        }) {
                            // Leaves spread only through face neighbors, so leaves touching only
                            // diagonally are not reached from each other.
                            if (!leafVisited.contains(neighbor)) {
                                leafVisited.add(neighbor);
                                BlockState neighborState = level.m_8055_(neighbor);
                                if (neighborState.m_204336_(BlockTags.f_13035_)) {
                                    leafQueue.add(neighbor);
                                }
                            }
                        }
                    }
                }
            }

            // destroy all blocks
            if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;
            // Logs break in ascending m_123342_ order; leaves follow afterwards in the order the
            // leaf search found them.
            logs.sort(Comparator.comparingInt(Vec3i::m_123342_));
            for (BlockPos pos : logs) {
                level.m_46961_(pos, true);
                level.m_8767_(ParticleTypes.f_123748_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        3, 0.3, 0.3, 0.3, 0.02);
            }
            for (BlockPos pos : leaves) {
                level.m_46961_(pos, true);
                level.m_8767_(ParticleTypes.f_123748_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        3, 0.3, 0.3, 0.3, 0.02);
            }
            // Sound
            if (!logs.isEmpty()) {
                // After the sort, the middle index picks the median log by m_123342_; for example,
                // 9 logs pick index 4.
                BlockPos center = logs.get(logs.size() / 2);
                level.m_6263_(null,
                        center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5,
                        SoundEvents.f_12630_, SoundSource.PLAYERS, 1.5f, 1.0f);
            }
        });
        // The packet is marked handled right after the work is queued, before that queued work
        // runs.
        ctx.get().setPacketHandled(true);
    }
}
