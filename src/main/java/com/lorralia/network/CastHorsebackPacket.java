/*
 * Summons a horse on the sender, tames it to them, saddles it and puts them in the saddle. The
 * handler checks for a sender, canCast and that the player is not already riding, and only then
 * takes mana. There is no cooldown, so mana is the only limit on casting again. A static map keeps
 * one horse UUID per player: each cast removes the previously recorded horse before spawning the
 * new one and recording its UUID.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraftforge.network.NetworkEvent;

/**
 * Summons a tamed, saddled horse under the caster and puts them on horseback.
 * Each player has one summoned horse at a time; casting again replaces it.
 */
public class CastHorsebackPacket {

    /** Player UUID → UUID of the horse that player last summoned. */
    private static final Map<UUID, UUID> summonedHorses = new HashMap<>();

    public static void encode(CastHorsebackPacket packet, FriendlyByteBuf buf) {}
    public static CastHorsebackPacket decode(FriendlyByteBuf buf) { return new CastHorsebackPacket(); }

    public static void handle(CastHorsebackPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!WandSpellConfig.canCast(player)) return;

            // A player who is already riding is refused before any mana is taken.
            if (player.m_20202_() != null) {
                player.m_5661_(Component.m_237113_("You are already riding"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("horseback"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "horseback");

            ServerLevel level = player.m_284548_();

            // Replace the previously summoned horse
            UUID previous = summonedHorses.remove(player.m_20148_());
            // The old horse is looked up in the caster's current level only. If it is not found
            // there, nothing is removed, yet its map entry has already been dropped.
            if (previous != null) {
                Entity old = level.m_8791_(previous);
                if (old != null) old.m_146870_();
            }

            AbstractHorse horse = EntityType.f_20457_.m_20615_(level);
            // This point is reached only after mana has been spent.
            if (horse == null) return;
            // The horse is placed on the caster, facing the caster's yaw with level pitch.
            horse.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0f);
            horse.m_30637_(player);
            horse.m_5853_(null);
            level.m_7967_(horse);
            // The horse is added to the level before the player is mounted on it.
            player.m_20329_(horse);
            // This put replaces nothing, because the old entry was removed above.
            summonedHorses.put(player.m_20148_(), horse.m_20148_());

            level.m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                    20, 0.8, 0.5, 0.8, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }
}
