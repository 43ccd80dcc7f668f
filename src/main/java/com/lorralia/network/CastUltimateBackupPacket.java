/*
 * Handles a request with no payload. The server summons a ring of clone entities around the
 * casting player and later kills them once their lifetime runs out. handle runs on the server work
 * queue: it checks the cast gate and a per-player cooldown kept in lastCastTime, takes twice the
 * configured backup mana cost, spawns the clones and records each clone's expiry tick in
 * cloneExpiry. tickClones, each time it is called, walks cloneExpiry and kills the clones that
 * have expired. Both maps are static, so they are shared by every player and every call.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastUltimateBackupPacket {

    /**
     * Base cooldown in game ticks; at the 20 ticks per second that the cooldown message divides
     * by, 600 ticks is 30 seconds before WandSpellConfig.getEffectiveCooldown adjusts it.
     */
    private static final long COOLDOWN_TICKS = 600;
    /**
     * Base clone lifetime in ticks, 10 seconds at 20 ticks per second, before
     * WandSpellConfig.scaleInt scales it by the wand stack.
     */
    private static final int BASE_CLONE_DURATION_TICKS = 200;
    /**
     * Dropping the entry makes the next cast pass the cooldown check, because a missing last-cast
     * tick counts as no cooldown.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }
    /**
     * Last successful cast tick per player UUID; it is written only after mana has been taken, so
     * a cast rejected for mana does not start the cooldown, and entries leave only through
     * clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    // Track clone expiry: cloneUUID -> expiry game tick
    private static final Map<UUID, Long> cloneExpiry = new HashMap<>();

    public CastUltimateBackupPacket() {}

    /**
     * The packet has no fields, so encoding writes nothing and decoding just builds a fresh
     * instance.
     */
    public static void encode(CastUltimateBackupPacket msg, FriendlyByteBuf buf) {}
    public static CastUltimateBackupPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateBackupPacket();
    }

    /**
     * All the work is deferred through enqueueWork and the packet is marked handled straight away;
     * inside the lambda only the cooldown branch tells the player why a cast stopped.
     */
    public static void handle(CastUltimateBackupPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // This stack is read before the cast check and then feeds the cooldown, the wand level
            // and the clone-duration scaling.
            ItemStack stack = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Check cooldown
            long currentTime = player.m_9236_().m_46467_();
            long cooldown = WandSpellConfig.getEffectiveCooldown(player, stack, COOLDOWN_TICKS);
            Long lastCastTick = lastCastTime.get(player.m_20148_());
            // Elapsed ticks are compared with the cooldown; for example last 1000, now 1300,
            // cooldown 600 gives remaining 300 and shows 15s, and integer division means 19
            // remaining ticks show as 0s.
            if (lastCastTick != null && currentTime - lastCastTick < cooldown) {
                long remaining = cooldown - (currentTime - lastCastTick);
                int remainingSec = (int) (remaining / 20);
                player.m_5661_(Component.m_237113_("Ultimate Backup on cooldown (" + remainingSec + "s)"), true);
                return;
            }

            // Consume mana — 2x base backup cost
            int ultimateCost = WandSpellConfig.getManaCost("backup") * 2;
            // A failed mana payment aborts before the cooldown is recorded or anything spawns; on
            // success the new mana value is synced to the client.
            if (!PlayerMana.consumeMana(player, ultimateCost)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimatebackup");
            lastCastTime.put(player.m_20148_(), currentTime);

            ServerLevel level = player.m_284548_();

            // Three clones plus one per wand level (at least 4)
            int wandLevel = Math.max(1, WandSpellConfig.getWandRequiredLevel(stack));
            // The level is clamped to at least 1, so a required level of 0 still gives 4 clones
            // and level 3 gives 6.
            int cloneCount = 3 + wandLevel;

            int cloneDuration = WandSpellConfig.scaleInt(stack, BASE_CLONE_DURATION_TICKS);
            // Every clone from one cast shares this expiry tick, taken from the caster's level
            // clock.
            long expiryTick = currentTime + cloneDuration;

            for (int i = 0; i < cloneCount; i++) {
                BackupCloneEntity clone = new BackupCloneEntity(ModEntities.BACKUP_CLONE.get(), level);

                // Spawn in a circle around the player
                double angle = 2.0 * Math.PI * i / cloneCount;
                double offsetX = Math.cos(angle) * 2.0;
                double offsetZ = Math.sin(angle) * 2.0;

                clone.m_7678_(player.m_20185_() + offsetX, player.m_20186_(), player.m_20189_() + offsetZ,
                        player.m_146908_(), 0);

                clone.setCasterUUID(player.m_20148_());
                clone.setCasterName(player.m_36316_().getName());

                // Show the caster's name above the clone
                clone.m_6593_(player.m_5446_());
                clone.m_20340_(true);

                // Copy player armor
                clone.m_8061_(EquipmentSlot.HEAD, player.m_6844_(EquipmentSlot.HEAD).m_41777_());
                clone.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST).m_41777_());
                clone.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS).m_41777_());
                clone.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET).m_41777_());

                // Give them a sword
                clone.m_8061_(EquipmentSlot.MAINHAND,
                        new ItemStack(Items.f_42383_));

                clone.m_21530_();

                level.m_7967_(clone);

                // Track for despawn
                cloneExpiry.put(clone.m_20148_(), expiryTick);

                // Spawn effects
                level.m_8767_(ParticleTypes.f_123746_, player.m_20185_() + offsetX, player.m_20186_() + 1.0, player.m_20189_() + offsetZ,
                        15, 0.3, 0.5, 0.3, 0.05);
            }

            // Casting sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0F, 1.0F);

            // Because cloneCount is at least 4 here, the plural branch is the one taken.
            player.m_5661_(Component.m_237113_("Summoned " + cloneCount + " ultimate backup clone" + (cloneCount > 1 ? "s" : "") + "!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Kills clones whose lifetime has run out. */
    public static void tickClones() {
        // Returns before looking up the server when no clone is tracked.
        if (cloneExpiry.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        long currentTick = server.m_129783_().m_46467_();
        var it = cloneExpiry.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // The map stores only the clone UUID, so an expired entry is looked up in every level;
            // a clone that is already dead or not found is skipped, but its entry is still
            // removed, so each UUID is handled once after expiry.
            if (currentTick >= entry.getValue()) {
                // Find and kill the clone
                for (ServerLevel level : server.m_129785_()) {
                    Entity entity = level.m_8791_(entry.getKey());
                    if (entity instanceof BackupCloneEntity clone && clone.m_6084_()) {
                        // Float.MAX_VALUE damage from the clone's own damage sources is used to
                        // end it.
                        clone.m_6469_(clone.m_269291_().m_269264_(), Float.MAX_VALUE);
                    }
                }
                // Removing through the iterator keeps the map walk free of
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
