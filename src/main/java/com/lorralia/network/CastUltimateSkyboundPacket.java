package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: server-authoritative Ultimate Skybound flight cast.
 * <p>
 *   - Long flight (18000 ticks base, scaled by wand tier).
 *   - Long cooldown (12000 ticks = 10 minutes base).
 *   - Strong upward push (y=2.0).
 *   - Stores the flight expiry via {@link CastSkyboundPacket#putFlightExpiry},
 *     in the same map as regular Skybound.
 * <p>
 * Cost is {@code 2 × NORMAL skybound cost} (ultimate tier).
 */
public class CastUltimateSkyboundPacket {

    /** Cooldown in server ticks. 12000 = 10 minutes. */
    private static final long COOLDOWN_TICKS = 12000L;

    /** Flight duration in ticks. Scales with wand tier. */
    private static final int BASE_FLIGHT_DURATION_TICKS = 18000; // 15 min

    /** UUID → last cast server tick. */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Removing the entry lets the next cast skip the cooldown check entirely.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastUltimateSkyboundPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateSkyboundPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateSkyboundPacket();
    }

    public static void handle(CastUltimateSkyboundPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Read once; the same stack drives both the cooldown and the flight-duration scaling.
            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            // Cooldown
            long now = player.m_9236_().m_46467_();
            // The base is 12000 ticks; the held wand can change the value actually used.
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                // Truncated seconds: 12000 ticks left shows "600s", and 19 left shows "0s".
                int secs = (int) ((effectiveCooldown - (now - last)) / 20L);
                player.m_5661_(Component.m_237113_(
                    "Ultimate Skybound on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player,
                    WandSpellConfig.getManaCost("skybound") * 2)) {
                return;
            }
            // Sent right after the spend so the client's mana display matches the server.
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimateskybound");

            // Stamped only after mana is paid, so a cast rejected for mana doesn't start the
            // cooldown.
            lastCastTime.put(player.m_20148_(), now);

            // Store the flight expiry in the shared Skybound map, push the
            // player upward and start the elytra glide.
            int duration = WandSpellConfig.scaleInt(held, BASE_FLIGHT_DURATION_TICKS);
            // Stored as an absolute game tick. With now = 1000 and an unscaled 18000, the expiry
            // is 19000.
            CastSkyboundPacket.putFlightExpiry(player.m_20148_(), now + duration);
            player.m_5997_(0.0, 2.0, 0.0);
            player.f_19864_ = true;
            player.m_36320_();

            // Particle burst at the player.
            ServerLevel level = player.m_284548_();
            double px = player.m_20185_();
            double py = player.m_20186_() + 1.0;
            double pz = player.m_20189_();
            level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 50, 1.5, 1.5, 1.5, 0.1);
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 20, 1.0, 2.0, 1.0, 0.15);

            // Big invocation sound
            level.m_6263_(null, px, py, pz,
                SoundEvents.f_11886_,
                SoundSource.PLAYERS, 1.5F, 1.2F);

            // Action-bar message — display in seconds since that's friendlier than ticks.
            int durationSecs = duration / 20;
            player.m_5661_(Component.m_237113_(
                "Ultimate Skybound! Elytra flight for " + durationSecs + "s"), true);
        });
        // Marked handled as soon as the work is queued, before it runs.
        ctx.get().setPacketHandled(true);
    }
}
