/*
 * Handles a cast request that carries no data: on the server it traces up to a wand-scaled 16
 * blocks from the sender's eyes, checks permission and mana, lets any rune on the hit block handle
 * it, and otherwise uses the block as a main-hand click would. If that changes the block state, a
 * PendingRestore is queued with the states before and after and a due tick. tickRestores, called
 * each server tick, puts the earlier state back once due, but only if the block still holds the
 * activated state. The queue is a static in-memory list shared by all players and dimensions.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;
import com.lorralia.rune.RuneEffectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Uses the block the caster looks at from a distance (levers, doors, buttons, ...).
 * The activation is temporary: after a few seconds the block is put back the
 * way it was, unless something else changed it in the meantime.
 */
public class CastActivatePacket {

    /**
     * Added to the dimension's game time at activation: a block used at tick 2000 is restored on
     * the first tick at or after 2100.
     */
    private static final int RESTORE_DELAY_TICKS = 100; // 5 seconds

    /** Blocks waiting to be put back to their state before activation. */
    private static final List<PendingRestore> pendingRestores = new ArrayList<>();

    /**
     * One queued restore; activated is compared by identity with the block's current state, and
     * original is what gets written back.
     */
    private static class PendingRestore {
        final ResourceKey<Level> dimension;
        final BlockPos pos;
        final BlockState original;
        final BlockState activated;
        final long restoreTick;

        PendingRestore(ResourceKey<Level> dimension, BlockPos pos, BlockState original, BlockState activated, long restoreTick) {
            this.dimension   = dimension;
            this.pos         = pos;
            this.original    = original;
            this.activated   = activated;
            this.restoreTick = restoreTick;
        }
    }

    /**
     * The packet has no fields and serves only as a signal to cast.
     */
    public static void encode(CastActivatePacket packet, FriendlyByteBuf buf) {}
    public static CastActivatePacket decode(FriendlyByteBuf buf) { return new CastActivatePacket(); }

    public static void handle(CastActivatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the server thread, so the level and the static list are only
        // touched there; the packet is marked handled straight away at the end.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            ServerLevel level = player.m_284548_();
            Vec3 eye = player.m_20299_(1.0f);
            Vec3 look = player.m_20154_();
            // The look vector is scaled to the wand-adjusted range, for example 16 blocks for an
            // unscaled wand, to give the trace's end point.
            Vec3 end = eye.m_82549_(look.m_82490_(WandSpellConfig.scaleValue(held, 16.0)));
            BlockHitResult hit = level.m_45547_(new ClipContext(
                    eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // A miss only shows an action-bar message; no mana is taken.
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("No block in range"), true);
                return;
            }

            // If m_7966_ refuses the player at this position, the cast ends silently before mana
            // is taken.
            if (!level.m_7966_(player, hit.m_82425_())) return;
            // Mana is spent, synced and the achievement granted before the rune check, so a rune
            // that handles the use still costs mana.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("activate"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "activate");

            BlockPos pos = hit.m_82425_();

            // Runes on the block react as they would to a right-click (e.g. wards refuse)
            if (RuneEffectManager.triggerRune(player, pos, level)) return;

            // The block is used with a new hit result centred on the block, keeping the face that
            // was hit. Block states are shared instances, so a reference comparison is enough to
            // tell whether the state changed.
            BlockState before = level.m_8055_(pos);
            before.m_60664_(level, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(pos), hit.m_82434_(), pos, false));
            BlockState after = level.m_8055_(pos);
            // An unchanged state, such as a block that does nothing when used, queues nothing;
            // particles and sound play either way.
            if (after != before) {
                pendingRestores.add(new PendingRestore(level.m_46472_(), pos, before, after,
                        level.m_46467_() + RESTORE_DELAY_TICKS));
            }

            // Ten particles are spread around the block's centre.
            level.m_8767_(ParticleTypes.f_175830_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    10, 0.3, 0.3, 0.3, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.8f, 1.2f);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Puts activated blocks back once their time is up. Called every server tick. */
    public static void tickRestores() {
        // With nothing pending or no running server, the tick ends at once.
        if (pendingRestores.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Iterator<PendingRestore> it = pendingRestores.iterator();
        while (it.hasNext()) {
            PendingRestore restore = it.next();
            ServerLevel level = server.m_129880_(restore.dimension);
            // An entry whose dimension is not loaded is dropped, not retried.
            if (level == null) {
                it.remove();
                continue;
            }
            // Each entry is timed against its own dimension's game time; entries not yet due stay
            // queued.
            if (level.m_46467_() < restore.restoreTick) continue;
            it.remove();
            // Leave the block alone if it changed again since the activation
            if (level.m_8055_(restore.pos) == restore.activated) {
                // Flag 3 both updates neighbours and sends the change to clients, so redstone fed
                // by a lever switches off as well.
                level.m_7731_(restore.pos, restore.original, 3);
            }
        }
    }
}
