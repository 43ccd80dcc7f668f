/*
 * Handles an empty cast request on the server. After the cast check and mana payment, it applies a
 * potion effect to every non-player living entity inside a box around the caster, then plays a
 * sound and a dust burst. The packet carries no data, so encode writes nothing and decode returns
 * a fresh instance; every input comes from the sending player and their held item. There is no
 * cooldown, so the mana cost is the only limit on repeat casts.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

/**
 * Echo: makes all nearby non-player living entities glow.
 * Range and glow duration scale with the held wand.
 */
public class CastEchoPacket {

    public static void encode(CastEchoPacket p, FriendlyByteBuf buf) {
    }

    public static CastEchoPacket decode(FriendlyByteBuf buf) {
        return new CastEchoPacket();
    }

    public static void handle(CastEchoPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The work runs later from the queue, so a missing sender ends it quietly before any
            // mana is spent.
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Mana is spent before any effect happens; if payment fails, nothing else runs and no
            // achievement is granted.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("echo"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "echo");

            ServerLevel level = player.m_284548_();
            double echoRange = WandSpellConfig.scaleValue(held, 50.0);
            // The caster's bounding box grows by the scaled range on every side, so the search
            // area is a box rather than a sphere, and its corners reach farther than the range.
            AABB searchBox = player.m_20191_().m_82400_(echoRange);
            List<Entity> entities = level.m_6249_(player, searchBox,
                    e -> e instanceof LivingEntity && !(e instanceof Player));

            // Both the range and the duration start from fixed bases and are passed through the
            // held item's scaling.
            int glowDuration = WandSpellConfig.scaleInt(held, 100); // 5s base
            for (Entity entity : entities) {
                ((LivingEntity) entity).m_7292_(new MobEffectInstance(
                        MobEffects.f_19619_, glowDuration, 0, false, true, true));
            }

            // Sound and particle pulse around the caster.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144212_, SoundSource.PLAYERS, 1.5f, 1.0f);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.6f, 0.2f, 1.0f), 1.5f),
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 20, 0.5, 0.8, 0.5, 0.02);
        });
        // The packet is marked handled right after the work is queued, before that work has run.
        ctx.get().setPacketHandled(true);
    }
}
