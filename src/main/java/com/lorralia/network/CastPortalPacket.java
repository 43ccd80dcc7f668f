/*
 * Places a pair of linked portals for the sending player over two casts of the same packet. The
 * first cast passes the cooldown and mana checks, discards every portal that player already owns
 * in any level, spawns an entry PortalEntity and parks it in pendingEntry. The next cast spawns an
 * exit at the new target and links the two through setPartner. lastCastTime and pendingEntry are
 * static maps keyed by player UUID, shared by every handled packet.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.entity.PortalEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class CastPortalPacket {

    /**
     * Base cooldown in ticks, passed through WandSpellConfig.getEffectiveCooldown; it is checked
     * only when an entry portal is placed, never for the exit.
     */
    private static final int COOLDOWN_TICKS = 60;
    /**
     * Tick of each player's last entry-portal cast; written only after mana is consumed, so a cast
     * that fails on mana starts no cooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * With the entry gone, a null last time lets the next entry cast pass the cooldown check at
     * once.
     */
    public static void clearCooldown(java.util.UUID id) { lastCastTime.remove(id); }

    /**
     * Entry portal waiting for its exit, per player; whether a key is present decides if the next
     * cast places an exit or a fresh entry.
     */
    private static final Map<UUID, PortalEntity> pendingEntry = new HashMap<>();

    public CastPortalPacket() {}

    /**
     * The packet has no payload, so nothing is written and decode just builds a new instance.
     */
    public static void encode(CastPortalPacket packet, FriendlyByteBuf buf) {}

    public static CastPortalPacket decode(FriendlyByteBuf buf) {
        return new CastPortalPacket();
    }

    public static void handle(CastPortalPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The cast runs as queued work; setPacketHandled below is called right after queuing,
        // before that work has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            ServerLevel level = player.m_284548_();
            UUID playerId = player.m_20148_();

            HitResult hit = player.m_19907_(64.0, 0.0F, false);
            // Only a block hit can host a portal; any other hit type aborts with a hint before
            // mana or cooldown is touched.
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("Look at a block to place portal"), true);
                return;
            }

            BlockHitResult blockHit = (BlockHitResult) hit;
            // Centres the portal on the block in x and z and lifts it by one; e.g. a block at (10,
            // 64, -3) gives (10.5, 65, -2.5).
            double tx = blockHit.m_82425_().m_123341_() + 0.5;
            double ty = blockHit.m_82425_().m_123342_() + 1;
            double tz = blockHit.m_82425_().m_123343_() + 0.5;

            if (pendingEntry.containsKey(playerId)) {
                PortalEntity entry = pendingEntry.get(playerId);
                // A parked entry reporting m_213877_() true can no longer be linked, so the
                // pending state is dropped and the player must cast a new entry.
                if (entry.m_213877_()) {
                    pendingEntry.remove(playerId);
                    player.m_5661_(Component.m_237113_("Entry portal lost - start over"), true);
                    return;
                }

                float yaw = player.m_146908_();
                PortalEntity exit = new PortalEntity(level, tx, ty, tz, yaw, playerId);
                level.m_7967_(exit);

                // Dimension keys are kept as strings on each side, so an entry in one level can
                // link to an exit in another.
                String entryDim = entry.m_9236_().m_46472_().m_135782_().toString();
                String exitDim = level.m_46472_().m_135782_().toString();
                // Each portal gets the other's position, dimension and UUID, making the link
                // two-way.
                entry.setPartner(exit.m_20185_(), exit.m_20186_(), exit.m_20189_(), exitDim, exit.m_20148_());
                exit.setPartner(entry.m_20185_(), entry.m_20186_(), entry.m_20189_(), entryDim, entry.m_20148_());

                // Clearing the pending entry makes the next cast start a new pair.
                pendingEntry.remove(playerId);

                DustParticleOptions purple = new DustParticleOptions(new Vector3f(0.6f, 0.2f, 0.9f), 2f);
                level.m_8767_(purple, tx, ty + 1, tz, 40, 0.5, 1.0, 0.5, 0.1);
                level.m_8767_(ParticleTypes.f_123760_, tx, ty + 1, tz, 30, 0.5, 1.0, 0.5, 0.5);

                level.m_6263_(null, tx, ty, tz, SoundEvents.f_11860_, SoundSource.PLAYERS, 0.8f, 1.5f);
                player.m_5661_(Component.m_237113_("Portal linked!"), true);
            } else {
                long now = player.m_9236_().m_46467_();
                long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
                Long last = lastCastTime.get(playerId);
                if (last != null && now - last < effectiveCooldown) {
                    // Integer division truncates: with a 60-tick cooldown and 25 ticks elapsed, 35
                    // ticks remain and the message shows 1s.
                    int secs = (int) ((effectiveCooldown - (now - last)) / 20);
                    player.m_5661_(Component.m_237113_("Portal on cooldown (" + secs + "s)"), true);
                    return;
                }

                if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("portal"))) return;
                PlayerMana.syncToClient(player);
                lastCastTime.put(playerId, now);

                // Must run before the new entry is spawned and parked, because it removes every
                // portal this player owns and also clears pendingEntry.
                removePlayerPortals(player);

                float yaw = player.m_146908_();
                PortalEntity entry = new PortalEntity(level, tx, ty, tz, yaw, playerId);
                level.m_7967_(entry);
                pendingEntry.put(playerId, entry);

                DustParticleOptions purple = new DustParticleOptions(new Vector3f(0.6f, 0.2f, 0.9f), 2f);
                level.m_8767_(purple, tx, ty + 1, tz, 40, 0.5, 1.0, 0.5, 0.1);
                level.m_8767_(ParticleTypes.f_123760_, tx, ty + 1, tz, 30, 0.5, 1.0, 0.5, 0.5);

                level.m_6263_(null, tx, ty, tz, SoundEvents.f_11860_, SoundSource.PLAYERS, 0.8f, 1.2f);
                player.m_5661_(Component.m_237113_("Entry portal placed - left click to place exit"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Scans each level returned by m_129785_() with a box spanning ±3e7 horizontally and -64 to
     * 320 vertically, keeps portals whose owner UUID matches, and calls m_146870_ on each, so both
     * halves of an earlier pair are taken out.
     */
    private static void removePlayerPortals(ServerPlayer player) {
        UUID ownerId = player.m_20148_();
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            List<PortalEntity> portals = level.m_6443_(
                    PortalEntity.class,
                    new AABB(-3e7, -64, -3e7, 3e7, 320, 3e7),
                    p -> ownerId.equals(p.getOwnerUUID())
            );
            for (PortalEntity p : portals) {
                p.m_146870_();
            }
        }
        pendingEntry.remove(ownerId);
    }
}
