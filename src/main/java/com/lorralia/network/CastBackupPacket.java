/*
 * Handles a payload-free Backup cast by summoning clones that fight beside the caster, and later
 * removes them. handle runs on the server thread and checks cast permission, cooldown and mana. It
 * then spawns a ring of BackupCloneEntity instances. The number of clones and how long they last
 * come from the held item. Each clone carries the caster's UUID, name, display name and armour
 * copies, plus a sword. Every clone's UUID is stored in cloneExpiry with a shared expiry tick.
 * tickClones, called repeatedly, finds expired entries, searches every server level for the clone
 * and kills it with maximum damage before dropping the entry.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastBackupPacket {

    /**
     * 600 ticks is a 30-second base. getEffectiveCooldown may adjust it.
     */
    private static final long COOLDOWN_TICKS     = 600L;

    /**
     * 200 ticks is 10 seconds. scaleInt scales this against the held item.
     */
    private static final int  BASE_CLONE_DURATION_TICKS = 200;

    // Server-side cooldown tracking
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Only the cooldown is cleared. Clones already spawned keep their recorded expiry.
     */
    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    // Active clones owned by players: clone UUID → expiry tick
    private static final Map<UUID, Long> cloneExpiry = new HashMap<>();

    /**
     * The packet carries no fields, so there is nothing to write.
     */
    public static void encode(CastBackupPacket packet, FriendlyByteBuf buf) {}

    public static CastBackupPacket decode(FriendlyByteBuf buf) {
        return new CastBackupPacket();
    }

    public static void handle(CastBackupPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The held stack is read once and drives the cooldown, the clone count and the clone
            // duration.
            ItemStack held = player.m_21205_();

            // Check unlock requirement
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();

            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Worked example: cooldown 600, last 2000, now 2300 gives remaining 300 and the
            // message shows 15s.
            if (last != null && (now - last) < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - last);
                int secs = (int)(remaining / 20);
                player.m_5661_(
                    Component.m_237113_("Backup on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana is charged only after the cooldown passes. A failed payment leaves lastCastTime
            // untouched.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("backup"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "backup");
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();

            // Spawn clones — count scales with wand tier (1 per required level, min 1)
            int cloneCount = Math.max(1, WandSpellConfig.getWandRequiredLevel(held));
            // For example, a required level of 3 gives 3 clones spaced 120° apart. A level of 0 or
            // below still yields 1 clone.
            int cloneDuration = WandSpellConfig.scaleInt(held, BASE_CLONE_DURATION_TICKS);
            // All clones from one cast share this expiry tick.
            long expiryTick = now + cloneDuration;
            for (int i = 0; i < cloneCount; i++) {
                BackupCloneEntity clone = new BackupCloneEntity(ModEntities.BACKUP_CLONE.get(), level);

                // Spawn in a circle 2 blocks around the player
                double angle = (2 * Math.PI * i) / cloneCount;
                // For example, clone i = 1 of 3 is at angle 2π/3, so it is offset by (−1, +1.73)
                // blocks on x and z.
                double spawnX = player.m_20185_() + Math.cos(angle) * 2.0;
                double spawnZ = player.m_20189_() + Math.sin(angle) * 2.0;
                // Each clone takes the caster's yaw, with its pitch set to 0.
                clone.m_7678_(spawnX, player.m_20186_(), spawnZ, player.m_146908_(), 0);
                clone.setCasterUUID(player.m_20148_());
                clone.setCasterName(player.m_36316_().getName());

                // Copy player appearance
                clone.m_6593_(player.m_5446_());
                clone.m_20340_(true);
                clone.m_8061_(EquipmentSlot.HEAD,  player.m_6844_(EquipmentSlot.HEAD).m_41777_());
                clone.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST).m_41777_());
                clone.m_8061_(EquipmentSlot.LEGS,  player.m_6844_(EquipmentSlot.LEGS).m_41777_());
                clone.m_8061_(EquipmentSlot.FEET,  player.m_6844_(EquipmentSlot.FEET).m_41777_());
                // Always give a sword for fighting
                clone.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));

                clone.m_21530_();
                level.m_7967_(clone);
                // The clone is keyed by its own UUID, which is what tickClones uses to find it
                // again.
                cloneExpiry.put(clone.m_20148_(), expiryTick);

                // Poof effect on spawn
                level.m_8767_(ParticleTypes.f_123746_,
                    spawnX, player.m_20186_() + 1, spawnZ, 15, 0.3, 0.5, 0.3, 0.05);
            }

            // Cast sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0f, 1.0f);

            // A count of 1 gives "clone"; any higher count gives "clones".
            player.m_5661_(
                Component.m_237113_("Summoned " + cloneCount + " backup clone" + (cloneCount > 1 ? "s" : "") + "!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Despawns clones whose duration has expired.
     */
    public static void tickClones() {
        if (cloneExpiry.isEmpty()) return;
        MinecraftServer server =
            ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Expiry is compared against the time of the level returned by m_129783_.
        long now = server.m_129783_().m_46467_();

        Iterator<Map.Entry<UUID, Long>> it = cloneExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // Entries that have not expired stay in the map for a later call.
            if (now >= entry.getValue()) {
                // Find and despawn the clone
                for (ServerLevel level : server.m_129785_()) {
                    Entity e = level.m_8791_(entry.getKey());
                    if (e instanceof BackupCloneEntity clone && clone.m_6084_()) {
                        // Only a BackupCloneEntity that passes m_6084_ is hit, so the lookup skips
                        // other entities and clones that fail that check.
                        clone.m_6469_(clone.m_269291_().m_269264_(), Float.MAX_VALUE);
                    }
                }
                // The entry is removed even if no clone was found, so each expiry is handled once.
                it.remove();
            }
        }
    }
}
