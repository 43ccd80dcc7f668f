/*
 * Casts a Protego shield: after cooldown and mana checks it gives the caster an effect whose
 * length and level scale with the held wand, and records a matching expiry tick and wand colour.
 * registerProtego stores that state and broadcasts a ProtegoSyncPacket to every client;
 * tickShields removes entries once their tick is reached, broadcasts the off packet and tells the
 * player. hasProtego and getProtegoColor read the same maps, so a shield counts as active until
 * tickShields removes it.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastProtegoPacket {

    /**
     * Base value only; the applied wait comes from WandSpellConfig.getEffectiveCooldown with the
     * held item.
     */
    private static final long COOLDOWN_TICKS = 600;
    private static final int BASE_DURATION_TICKS = 600; // 30 seconds
    private static final int BASE_AMPLIFIER = 3; // Resistance tier 4

    /**
     * Written only after mana succeeds, so a failed cast does not start the cooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    public static void clearCooldown(java.util.UUID id) { lastCastTime.remove(id); }

    // Shield state per player; clients are told via ProtegoSyncPacket
    private static final Map<UUID, Long> protegoExpiry = new ConcurrentHashMap<>();
    /**
     * Kept in step with protegoExpiry: entries are added together in registerProtego and removed
     * together in tickShields.
     */
    private static final Map<UUID, Integer> protegoColor = new ConcurrentHashMap<>();

    public static boolean hasProtego(UUID id) { return protegoExpiry.containsKey(id); }
    /**
     * Falls back to 0xFFFFFF for a player with no shield.
     */
    public static int getProtegoColor(UUID id) { return protegoColor.getOrDefault(id, 0xFFFFFF); }

    /**
     * A second call for the same player overwrites expiry and colour and broadcasts again, so the
     * newest shield wins.
     */
    public static void registerProtego(ServerPlayer player, long expiryTick, int color) {
        protegoExpiry.put(player.m_20148_(), expiryTick);
        protegoColor.put(player.m_20148_(), color);
        // Notify all clients to render the shield
        ModPackets.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new ProtegoSyncPacket(player.m_20148_(), color, true));
    }

    public CastProtegoPacket() {}

    public static void encode(CastProtegoPacket packet, FriendlyByteBuf buf) {}

    public static CastProtegoPacket decode(FriendlyByteBuf buf) {
        return new CastProtegoPacket();
    }

    public static void handle(CastProtegoPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);

            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < effectiveCooldown) {
                // Truncated to whole seconds, e.g. a 600-tick cooldown with 100 ticks elapsed
                // shows 25s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Protego on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("protego"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "protego");
            lastCastTime.put(player.m_20148_(), now);

            // The same scaled duration sets both the effect and the registered expiry, so the
            // rendered shield lasts as long as the effect.
            int duration = WandSpellConfig.scaleInt(held, BASE_DURATION_TICKS);
            int color = WandSpellConfig.getWandColorPacked(held);

            // Apply Resistance as the damage absorber
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_,
                    duration,
                    WandSpellConfig.scaleInt(held, BASE_AMPLIFIER),
                    false, true, true));

            // Register shield for client-side rendering
            registerProtego(player, now + duration, color);

            ServerLevel level = player.m_284548_();
            double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 30, 1.5, 1.5, 1.5, 0.1);
            level.m_8767_(ParticleTypes.f_123809_, px, py, pz, 20, 1.0, 1.5, 1.0, 0.5);
            level.m_6263_(null, px, py, pz, SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.5f);

            player.m_5661_(Component.m_237113_("Protego! Shield active for 30s!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    // Expires shields whose time has run out
    public static void tickShields() {
        // Returns early when no shield is active, skipping the server lookup.
        if (protegoExpiry.isEmpty()) return;
        MinecraftServer server =
                ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Expiry ticks were stored from the caster's level time; this compares them with the tick
        // from m_129783_().
        long now = server.m_129783_().m_46467_();

        Iterator<Map.Entry<UUID, Long>> it = protegoExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            UUID uuid = entry.getKey();
            // Using >= ends a shield on its exact expiry tick.
            if (now >= entry.getValue()) {
                it.remove();
                protegoColor.remove(uuid);
                // Tell all clients to stop rendering
                ModPackets.CHANNEL.send(
                        PacketDistributor.ALL.noArg(),
                        new ProtegoSyncPacket(uuid, 0, false));
                // The player may be offline; the broadcast still goes out and only the chat
                // message is skipped.
                ServerPlayer p =
                        server.m_6846_().m_11259_(uuid);
                if (p != null) p.m_5661_(Component.m_237113_("Protego shield has faded"), true);
            }
        }
    }
}
