/*
 * Grants a player temporary flight with a long cooldown and later takes it away again. handle runs
 * the usual checks of canCast, then the cooldown, then mana. It sets two ability fields and
 * records an expiry tick in flightExpiry. tickFlight walks that map and, once the expiry passes,
 * clears the same two fields and drops the entry. The cooldown map and the expiry map are
 * separate, so clearCooldown does not end an active flight.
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

import net.minecraft.core.particles.DustParticleOptions;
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

import org.joml.Vector3f;

/** Godless Creation: flight for 15 seconds, 2-minute cooldown. */
public class CastGodlessPacket {

    /**
     * Base cooldown in ticks, adjusted through getEffectiveCooldown before it is compared.
     */
    private static final int COOLDOWN_TICKS = 2400;
    /**
     * Base flight length in ticks, scaled by the held stack in handle.
     */
    private static final int BASE_FLIGHT_DURATION_TICKS = 300;

    private static final Map<UUID, Long> lastCastTime   = new HashMap<>();
    
    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    /**
     * Per-player tick at which flight ends. An entry stays here until tickFlight finds the player
     * online at or after that tick.
     */
    private static final Map<UUID, Long> flightExpiry   = new HashMap<>();

    public CastGodlessPacket() { }

    public static void encode(CastGodlessPacket pkt, FriendlyByteBuf buf) { }
    public static CastGodlessPacket decode(FriendlyByteBuf buf) { return new CastGodlessPacket(); }

    public static void handle(CastGodlessPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            // Reads the same stack as held, which is what gets passed in here.
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(),
                    COOLDOWN_TICKS);

            Long lastCast = lastCastTime.get(player.m_20148_());
            if (lastCast != null && now - lastCast < effectiveCooldown) {
                int secondsLeft = (int) ((effectiveCooldown - (now - lastCast)) / 20L);
                player.m_5661_(Component.m_237113_(
                        "Godless Creation on cooldown (" + secondsLeft + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("godlesscreation")))
                return;

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "godlesscreation");
            lastCastTime.put(player.m_20148_(), now);

            // Sets f_35936_ and f_35935_ and then calls m_6885_; tickFlight resets exactly these
            // two fields and calls m_6885_ again.
            player.m_150110_().f_35936_     = true;
            player.m_150110_().f_35935_      = true;
            player.m_6885_();

            // Flight duration scales with the held wand
            flightExpiry.put(player.m_20148_(), now + WandSpellConfig.scaleInt(held, BASE_FLIGHT_DURATION_TICKS));

            ServerLevel level = player.m_284548_();
            double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();

            // Gold-tinted dust of size 2.0, drawn around a point 1 block above the player's feet.
            DustParticleOptions gold = new DustParticleOptions(
                    new Vector3f(1.0f, 0.85f, 0.3f), 2.0f);
            level.m_8767_(gold, px, py, pz, 50, 1.5, 1.5, 1.5, 0.1);
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 30, 1.0, 2.0, 1.0, 0.2);
            level.m_6263_(null, px, py, pz, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5f, 1.5f);

            player.m_5661_(Component.m_237113_("Godless Creation! Flight for 15s"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Expires flight and removes the ability. */
    public static void tickFlight() {
        // Empty-map exit avoids the server lookup when nobody is flying.
        if (flightExpiry.isEmpty()) return;
        Iterator<Map.Entry<UUID, Long>> it = flightExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no server, every entry is skipped and kept for a later call.
            if (server == null) continue;
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // A player who is not found keeps their entry, so expiry is rechecked on each call
            // until they are present again.
            if (player == null) continue;
            long now = player.m_9236_().m_46467_();
            // This uses the player's own level time, the same source handle used to compute the
            // expiry.
            if (now >= entry.getValue()) {
                // When m_7500_ is true the ability fields are left as they are, but the entry is
                // still removed below.
                if (!player.m_7500_()) {
                    player.m_150110_().f_35936_  = false;
                    player.m_150110_().f_35935_  = false;
                    player.m_6885_();
                    player.m_5661_(Component.m_237113_("Flight has ended"), true);
                }
                it.remove();
            }
        }
    }
}
