/*
 * Spends mana and launches a projectile entity from the caster, with a burst of particles and a
 * sound at the caster. The projectile is aimed and given its owner before it is added to the
 * level. The packet carries no data, and there is no cooldown.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.FireballProjectileEntity;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Fireball: spends mana and shoots a FireballProjectileEntity from the player.
 */
public class CastFireballPacket {

    public static void encode(CastFireballPacket p, FriendlyByteBuf buf) {}
    public static CastFireballPacket decode(FriendlyByteBuf buf) { return new CastFireballPacket(); }

    public static void handle(CastFireballPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Nothing is spawned if the cast check or the mana payment fails.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("fireball"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "fireball");

            ServerLevel level = player.m_284548_();
            FireballProjectileEntity fireball = new FireballProjectileEntity(ModEntities.FIREBALL.get(), level);
            // Aiming and setting the owner both happen before the level holds the entity.
            fireball.shootFromPlayer(player);
            fireball.setOwner(player.m_20148_());
            level.m_7967_(fireball);

            // The particles appear around the caster at the height given by m_20188_, not at the
            // projectile.
            level.m_8767_(ParticleTypes.f_123744_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    15, 0.5, 0.3, 0.5, 0.1);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0f, 0.8f);
        });
        // The packet is marked handled immediately after queuing, before the spawn runs.
        ctx.get().setPacketHandled(true);
    }
}
