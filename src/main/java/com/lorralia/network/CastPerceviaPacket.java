/*
 * Server handler for Percevia: it swaps the block the caster looks at within 20 blocks for a
 * Percevia block that remembers the original state, the caster and an expiry 1200 ticks on. It
 * restores the original when tickPerceviaBlocks, called repeatedly, finds it expired. The original
 * state is stored both in the new block entity and in the shared activeBlocks map keyed by
 * position; the map drives expiry, and revertBlock only restores a position that still holds a
 * Percevia block. All checks on the target run before mana or cooldown are touched, so a rejected
 * target costs nothing.
 */
package com.lorralia.network;

import com.lorralia.ModBlocks;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.block.PerceviaBlockEntity;
import com.lorralia.mana.PlayerMana;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastPerceviaPacket {

    /**
     * Base cooldown in ticks, scaled by WandSpellConfig before use; the block's lifetime is a
     * separate 1200 ticks written in handle.
     */
    private static final long COOLDOWN_TICKS = 300L; // 15 seconds
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // BlockPos → original state + caster UUID + expiry tick + level reference
    private static final Map<BlockPos, PerceviaInfo> activeBlocks = Collections.synchronizedMap(new HashMap<>());

    /**
     * One replaced block; level is stored so expiry can restore the block in the right world
     * without looking up the caster.
     */
    public static class PerceviaInfo {
        public final BlockState originalState;
        public final UUID casterUUID;
        public final long expiry;
        public final ServerLevel level;
        public PerceviaInfo(BlockState originalState, UUID casterUUID, long expiry, ServerLevel level) {
            this.originalState = originalState;
            this.casterUUID = casterUUID;
            this.expiry = expiry;
            this.level = level;
        }
    }

    public static Map<BlockPos, PerceviaInfo> getActiveBlocks() { return activeBlocks; }

    public static void encode(CastPerceviaPacket m, FriendlyByteBuf buf) {}
    public static CastPerceviaPacket decode(FriendlyByteBuf buf) { return new CastPerceviaPacket(); }

    public static void handle(CastPerceviaPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < effectiveCooldown) {
                // Example: an effective cooldown of 300 with the last cast 50 ticks ago gives (300
                // - 50) / 20 = 12 shown seconds, since 12.5 is truncated.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Percevia on cooldown (" + secs + "s)"), true);
                return;
            }

            HitResult hit = player.m_19907_(20.0, 0f, false);
            // Anything but a block hit, including nothing in reach, is rejected with a hint before
            // any cost is taken.
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("Look at a block to cast Percevia"), true);
                return;
            }

            BlockHitResult bhr = (BlockHitResult) hit;
            BlockPos targetPos = bhr.m_82425_();
            ServerLevel level = player.m_284548_();
            BlockState originalState = level.m_8055_(targetPos);

            // Don't replace air, a PerceviaBlock, unbreakable blocks, blocks holding data, or blocks the player may not modify
            if (originalState.m_60795_() || originalState.m_60713_((Block) ModBlocks.PERCEVIA_BLOCK.get())
                    || originalState.m_60800_(level, targetPos) < 0.0f
                    || originalState.m_155947_()
                    || !level.m_7966_(player, targetPos)) {
                player.m_5661_(Component.m_237113_("Cannot cast Percevia on this block"), true);
                return;
            }

            // Mana and cooldown are charged only after the block passes every check; rejecting a
            // block that is already Percevia also keeps one position from being tracked twice.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("percevia"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "percevia");
            lastCastTime.put(player.m_20148_(), now);

            // Replace with PerceviaBlock
            level.m_7731_(targetPos, ((Block) ModBlocks.PERCEVIA_BLOCK.get()).m_49966_(), 3);

            // Store the block entity data
            BlockEntity be = level.m_7702_(targetPos);
            // Receives the same original state, caster and expiry as the map entry below; if the
            // placed block has no PerceviaBlockEntity, this step is skipped and only the map
            // tracks the block.
            if (be instanceof PerceviaBlockEntity perceviaBe) {
                perceviaBe.setOriginalState(originalState);
                perceviaBe.setCasterUUID(player.m_20148_());
                // Must match the expiry given to PerceviaInfo below, because tickPerceviaBlocks
                // checks the map entry, not the block entity.
                perceviaBe.setExpiry(now + 1200L); // 60s
                perceviaBe.m_6596_();
                // Called with the same state as old and new after the entity fields are set, so
                // the position is reported again now that its entity carries data.
                level.m_7260_(targetPos, level.m_8055_(targetPos), level.m_8055_(targetPos), 3);
            }

            // Track for server-side tick processing
            activeBlocks.put(targetPos, new PerceviaInfo(originalState, player.m_20148_(), now + 1200L, level));

            // Particle effect
            double px = targetPos.m_123341_() + 0.5;
            double py = targetPos.m_123342_() + 0.5;
            double pz = targetPos.m_123343_() + 0.5;
            level.m_8767_(ParticleTypes.f_123809_,
                px, py, pz, 30, 0.5, 0.5, 0.5, 0.3);
            level.m_6263_(null, px, py, pz, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.5f);

            player.m_5661_(Component.m_237113_("Percevia cast! Only you can pass through."), true);
        });
        ctx.get().setPacketHandled(true);
    }

    // Expires Percevia blocks whose time is up
    public static void tickPerceviaBlocks() {
        // Early exit keeps the per-tick cost low when no block is active.
        if (activeBlocks.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<BlockPos, PerceviaInfo>> it = activeBlocks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, PerceviaInfo> entry = it.next();
            PerceviaInfo info = entry.getValue();
            // Revert and removal happen in the same step; a block already changed by something
            // else is skipped inside revertBlock, but its entry is still dropped.
            if (now >= info.expiry) {
                // Revert to original
                revertBlock(entry.getKey(), info);
                it.remove();
            }
        }
    }

    public static void revertBlock(BlockPos pos, PerceviaInfo info) {
        // Restores with flag 3 only if the position still holds a Percevia block, so a block
        // broken or replaced meanwhile is not overwritten; this method leaves activeBlocks
        // untouched, so callers must remove the entry themselves.
        if (info.level.m_8055_(pos).m_60713_((Block) ModBlocks.PERCEVIA_BLOCK.get())) {
            info.level.m_7731_(pos, info.originalState, 3);
            info.level.m_8767_(ParticleTypes.f_123789_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                15, 0.5, 0.5, 0.5, 0.1);
        }
    }
}
