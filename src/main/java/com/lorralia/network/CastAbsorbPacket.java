/*
 * Handles an empty packet from the client by casting Absorb for the sender on the server thread.
 * The cast passes through the config's cast gate, a per-player cooldown measured in game time, and
 * mana payment, in that order. Only after all three succeed is the achievement granted, the
 * cooldown stamped and the scaled effect applied, followed by particles and a sound. Cooldown
 * state lives in a static map shared by all players and is kept only in memory.
 */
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Grants the caster Absorption (extra golden hearts); duration and level scale with the held item.
 */
public class CastAbsorbPacket {

    private static final long COOLDOWN_TICKS = 600;     // 30 seconds
    private static final int BASE_DURATION_TICKS = 600; // 30 seconds
    private static final int BASE_AMPLIFIER = 2;        // Absorption III

    /**
     * Holds, for each player UUID, the game time of their last successful cast; the map is static
     * and is not saved.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Removing the entry lets the player cast again straight away.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The packet carries no payload; everything comes from the sender and what they hold.
     */
    public static void encode(CastAbsorbPacket packet, FriendlyByteBuf buf) {}
    public static CastAbsorbPacket decode(FriendlyByteBuf buf) { return new CastAbsorbPacket(); }

    public static void handle(CastAbsorbPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Read before the cast gate; the held item is used to scale both the cooldown and the
            // effect.
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // With cd 600, a last cast at tick 1000 and now at tick 1300, 300 ticks remain, which
            // is shown as 15s.
            if (last != null && now - last < cd) {
                int secs = (int) ((cd - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Absorb on cooldown (" + secs + "s)"), true);
                return;
            }

            // When mana runs short the cast aborts before the cooldown is stamped, so the player
            // can try again at once.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("absorb"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "absorb");
            lastCastTime.put(player.m_20148_(), now);

            // The flags give a non-ambient effect with visible particles and an icon; duration and
            // level both start from the base values and are scaled by the held item.
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19617_,
                WandSpellConfig.scaleInt(held, BASE_DURATION_TICKS),
                WandSpellConfig.scaleInt(held, BASE_AMPLIFIER),
                false, true, true
            ));

            ServerLevel level = player.m_284548_();
            // Ten particles around chest height, spread half a block on each axis.
            level.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                10, 0.5, 0.5, 0.5, 0.05);
            // A null player means the sound is sent to everyone nearby, the caster included.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 1.3f);
        });
        ctx.get().setPacketHandled(true);
    }
}
