/*
 * Handles a client request for the vein-mine cast on the server. After the permission, cooldown
 * and mana checks, it ray-casts to a block, flood-fills the face-connected blocks of the same
 * block type near it, and destroys them. Per-player last-cast ticks live in the static
 * lastCastTime map, which clearCooldown can clear for one player. A miss, an air target or an
 * unbreakable target refunds the mana and clears the cooldown entry. The whole search finishes
 * before any block is destroyed, so destroying blocks cannot change what the search sees.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastVeinMinePacket {

    private static final int COOLDOWN_TICKS = 20;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * There is no payload: decode builds an empty instance, and handle ignores it.
     */
    public static void encode(CastVeinMinePacket msg, FriendlyByteBuf buf) {}
    public static CastVeinMinePacket decode(FriendlyByteBuf buf) { return new CastVeinMinePacket(); }

    public static void handle(CastVeinMinePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            long time = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, wand, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // This is the same tick check as the larger cast but with a base of 20 ticks; with cd
            // 20 and 19 ticks elapsed, the message shows (20 - 19) / 20 = 0 seconds.
            if (lastCast != null && (time - lastCast) < cd) {
                int remaining = (int) ((cd - (time - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Vein Mine on cooldown (" + remaining + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("veinmine"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "veinmine");
            lastCastTime.put(player.m_20148_(), time);

            ServerLevel level = player.m_284548_();

            // Raycast to find target block
            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(64));
            BlockHitResult hitResult = level.m_45547_(new ClipContext(
                    eyePos, endPos, ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE, player));

            if (hitResult.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("veinmine"));
                lastCastTime.remove(player.m_20148_());
                PlayerMana.syncToClient(player);
                return; // No block hit
            }
            BlockPos hitPos = hitResult.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);
            // Unlike the larger cast, a target with a negative m_60800_ value is refused here as
            // well, with the same refund as for air.
            if (hitState.m_60795_() || hitState.m_60800_(level, hitPos) < 0) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("veinmine"));
                lastCastTime.remove(player.m_20148_());
                PlayerMana.syncToClient(player);
                return; // Air or unbreakable block
            }

            // The hit block's type is the only type the fill accepts, so other blocks are reached
            // only through chains of that type.
            Block oreType = hitState.m_60734_();

            // Flood fill to find connected blocks of same type
            List<BlockPos> toMine = new ArrayList<>();
            // Positions are marked visited when first seen, before the range and type checks, so a
            // rejected position is never tested again and the queue never holds duplicates.
            Set<BlockPos> visited = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();
            queue.add(hitPos);
            visited.add(hitPos);
            // The loop stops once toMine reaches maxBlocks, and positions still queued at that
            // point are left unmined.
            int maxBlocks = WandSpellConfig.scaleInt(wand, 50);

            while (!queue.isEmpty() && toMine.size() < maxBlocks) {
                BlockPos current = queue.poll();
                BlockState currentState = level.m_8055_(current);
                // Only blocks matching oreType at dequeue time enter toMine; hitPos matches
                // because oreType was read from it.
                if (!currentState.m_60713_(oreType)) continue;

                toMine.add(current);

                // Check all 6 neighbors
                for (BlockPos neighbor : new BlockPos[]{
                        current.m_7494_(), current.m_7495_(),
                        current.m_122012_(), current.m_122019_(),
                        current.m_122029_(), current.m_122024_()}) {
                    if (!visited.contains(neighbor)) {
                        visited.add(neighbor);
                        // Only spread within reasonable range
                        int dy = Math.abs(neighbor.m_123342_() - hitPos.m_123342_());
                        int dx = Math.abs(neighbor.m_123341_() - hitPos.m_123341_());
                        int dz = Math.abs(neighbor.m_123343_() - hitPos.m_123343_());
                        int maxReach = WandSpellConfig.scaleInt(wand, 10);
                        if (dy <= 2 && dx <= maxReach && dz <= maxReach) {
                            BlockState neighborState = level.m_8055_(neighbor);
                            if (neighborState.m_60713_(oreType)) {
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }

            // Mine all found blocks
            if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;
            for (BlockPos pos : toMine) {
                level.m_46961_(pos, true);
                // Unlike the larger cast, every destroyed block gets its own particle burst.
                level.m_8767_(ParticleTypes.f_123797_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        5, 0.3, 0.3, 0.3, 0.02);
            }

            // The sound plays once at the hit block, and only when the fill found at least one
            // block.
            if (!toMine.isEmpty()) {
                level.m_6263_(null, hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        SoundEvents.f_12442_, SoundSource.PLAYERS, 1.5f, 1.0f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
