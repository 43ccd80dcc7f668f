/*
 * Handles a client request to cast Skybound on the server. After the cast check, the cooldown and
 * the mana payment pass, it records the cast tick, stores a flight expiry tick, pushes the sender
 * upward and starts gliding. Two static maps keyed by player UUID carry state between calls:
 * lastCastTime feeds the cooldown check, and flightExpiry is read by tickFlight. tickFlight must
 * be called repeatedly from elsewhere to end flights and to restart gliding for airborne players.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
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
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastSkyboundPacket {

    private static final long COOLDOWN_TICKS = 12000L; // 10 minutes
    private static final int BASE_FLIGHT_DURATION_TICKS = 6000; // 5 minutes
    /**
     * Holds the game tick of each player's last successful cast. It is written only after mana is
     * paid, so refused attempts never reset the timer, and entries leave only through
     * clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /** Clear the cooldown for a player. */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // Map of player UUID -> expiry tick for flight
    private static final Map<UUID, Long> flightExpiry = new HashMap<>();

    /** Check if player has active skybound flight. */
    public static boolean hasSkyboundFlight(UUID playerId) {
        // Only presence is checked, so a player whose expiry tick has passed still reports true
        // until tickFlight next removes the entry.
        return flightExpiry.containsKey(playerId);
    }

    /** Add a player to the flight expiry map. */
    public static void putFlightExpiry(UUID playerId, long expiryTick) {
        flightExpiry.put(playerId, expiryTick);
    }

    /**
     * The packet carries no payload because the server works only from the sender and its own
     * state.
     */
    public static void encode(CastSkyboundPacket pkt, FriendlyByteBuf buf) {}
    public static CastSkyboundPacket decode(FriendlyByteBuf buf) { return new CastSkyboundPacket(); }

    public static void handle(CastSkyboundPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();

            // Cooldown check
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, stack, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // Example: with an effective cooldown of 12000 ticks, a cast at tick 1000 and a retry
            // at tick 5000 leave 8000 ticks, shown as 400s. Division truncates, so the last 19
            // ticks show 0s.
            if (lastCast != null && (now - lastCast) < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - lastCast);
                int secs = (int) (remaining / 20);
                player.m_5661_(Component.m_237113_("Skybound on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana check AFTER cooldown
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("skybound"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "skybound");
            lastCastTime.put(player.m_20148_(), now);
            int flightDuration = WandSpellConfig.scaleInt(stack, BASE_FLIGHT_DURATION_TICKS);
            // The new expiry overwrites any earlier one, so recasting restarts the flight timer
            // instead of stacking it.
            flightExpiry.put(player.m_20148_(), now + flightDuration);

            // Launch player upward
            player.m_5997_(0.0, 2.0, 0.0);
            // Flags the player so that the velocity change from the push is sent to the client.
            player.f_19864_ = true;

            // Start elytra-style gliding
            player.m_36320_();

            ServerLevel level = player.m_284548_();
            double px = player.m_20185_(), py = player.m_20186_() + 1, pz = player.m_20189_();

            // Wind particles
            level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 50, 1.5, 1.5, 1.5, 0.1);
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 20, 1.0, 2.0, 1.0, 0.15);

            level.m_6263_(null, px, py, pz, SoundEvents.f_11886_, SoundSource.PLAYERS, 1.5f, 1.2f);

            // Uses the scaled duration, so with the unscaled base of 6000 ticks the message reads
            // 300s.
            int secs = flightDuration / 20;
            player.m_5661_(Component.m_237113_("Skybound! Elytra flight for " + secs + "s"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Expires finished flights and keeps skybound players gliding.
     */
    public static void tickFlight() {
        if (flightExpiry.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();

        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Long>> it = flightExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // A player missing from the server's player list, such as one who has left, loses the
            // entry, so the flight does not resume on rejoin.
            if (player == null) { it.remove(); continue; }

            // An entry ends on the first call at or after its expiry tick. While the flight is
            // still active, gliding is restarted only for a player who is off the ground and not
            // already gliding, so landing does not end the spell early.
            if (now >= entry.getValue()) {
                // Flight expired
                player.m_36321_();
                player.m_5661_(Component.m_237113_("Skybound flight has ended"), true);
                it.remove();
            } else if (!player.m_20096_() && !player.m_21255_()) {
                // Force gliding while skybound is active
                player.m_36320_();
            }
        }
    }
}
