/*
 * Server handler for a payload-free Moonless cast: after the cast check, a per-player cooldown and
 * a mana charge, it sets the caster's level time to 1000 and plays a gold dust burst, sparkles and
 * a sound around the caster. Cooldowns live in a static map keyed by UUID that clearCooldown can
 * reset.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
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
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class CastMoonlessPacket {

    /**
     * Base cooldown in ticks, scaled per player and held item by WandSpellConfig before the check.
     */
    private static final int COOLDOWN_TICKS = 600;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Removing the entry makes the next cast pass the cooldown check, since a null last cast
     * always passes.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastMoonlessPacket m, FriendlyByteBuf buf) {}
    public static CastMoonlessPacket decode(FriendlyByteBuf buf) { return new CastMoonlessPacket(); }

    public static void handle(CastMoonlessPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < effectiveCooldown) {
                // Example: an effective cooldown of 600 with the last cast 100 ticks ago gives
                // (600 - 100) / 20 = 25 shown seconds; truncation shows 0s for the last 19 ticks.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Moonless on cooldown (" + secs + "s)"), true);
                return;
            }

            // No step after this can fail, so the cooldown is recorded right after mana is taken,
            // with no refund path.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("moonless"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "moonless");

            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();

            // Set time to day
            level.m_8615_(1000L);

            double px = player.m_20185_();
            double py = player.m_20186_() + 1.0;
            double pz = player.m_20189_();

            // Golden sparkle burst
            Vector3f goldColor = new Vector3f(1.0f, 0.9f, 0.3f);
            // The colour is red, green and blue in the 0 to 1 range, a warm yellow here, and 1.8
            // is the dust particle scale.
            DustParticleOptions gold = new DustParticleOptions(goldColor, 1.8f);
            level.m_8767_(gold, px, py, pz, 40, 1.5, 2.0, 1.5, 0.1);
            // Sparkles above the player
            level.m_8767_(ParticleTypes.f_123810_, px, py + 2.0, pz, 20, 1.0, 1.5, 1.0, 0.15);
            level.m_6263_(null, px, py, pz, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.5f, 1.2f);

            player.m_5661_(Component.m_237113_("The moon fades."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
