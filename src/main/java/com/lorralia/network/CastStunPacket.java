/*
 * Handles the Stun cast on the server. After the cast check, a cooldown and the mana payment, it
 * finds living entities within a scaled range whose mid-height lies within about 60 degrees of the
 * sender's look direction. It gives each of them strong slowness and mining fatigue with
 * particles, then plays a sound. The cooldown is measured in wall-clock milliseconds and kept in
 * one static field, so every player on the server shares it.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.List;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Stun.
 * Paralyzes the entities in the player's line of sight.
 */
public class CastStunPacket {

    private static final long COOLDOWN_MS = 3000; // ms
    /**
     * A single value covers all players, so a cast by anyone blocks every other player for 3000
     * ms.
     */
    private static long lastCast = 0L;

    public static void encode(CastStunPacket pkt, FriendlyByteBuf buf) {}
    public static CastStunPacket decode(FriendlyByteBuf buf) { return new CastStunPacket(); }

    public static void handle(CastStunPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            // Cooldown check
            long now = System.currentTimeMillis();
            if (now - lastCast < COOLDOWN_MS) {
                // Rounds up to whole seconds: 1200 ms after the last cast leaves 1800 ms, which
                // gives 1 + 1, shown as 2s.
                long remaining = (COOLDOWN_MS - (now - lastCast)) / 1000 + 1;
                player.m_5661_(Component.m_237113_("Stun on cooldown (" + remaining + "s)"), true);
                return;
            }

            // Mana check
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("stun"))) return;
            SpellAchievements.grant(player, "stun");
            // Mana is spent and the cooldown starts before any target is found, so a cast that
            // hits nothing still costs both.
            lastCast = now;
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();

            // Find entities in a cone along the player's look vector
            Vec3 eye = player.m_20299_(1.0f);
            Vec3 look = player.m_20252_(1.0f);
            double range = WandSpellConfig.scaleValue(stack, 8.0);

            // The box is the player's bounding box grown by range in every direction. Its corners
            // reach farther than range, and the distance check below trims them.
            AABB searchBox = player.m_20191_().m_82400_(range);
            List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class, searchBox,
                e -> e != player && e.m_6084_()
            );

            int stunned = 0;
            for (LivingEntity entity : entities) {
                // Check if entity is roughly in the player's line of sight
                Vec3 toEntity = entity.m_20182_().m_82520_(0, entity.m_20206_() / 2, 0).m_82546_(eye);
                double dist = toEntity.m_82553_();
                if (dist > range) continue;

                // The dot product of two unit vectors is the cosine of the angle between them, and
                // cos 60° is 0.5. An entity straight ahead gives 1, and one directly beside the
                // player gives 0.
                double dot = toEntity.m_82541_().m_82526_(look);
                if (dot < 0.5) continue; // within ~60 degrees of the look direction

                // The base is 80 ticks, which is 4 seconds at 20 ticks per second before scaling.
                // The result is the same for every target.
                int stunDuration = WandSpellConfig.scaleInt(stack, 80);

                // Apply paralysis — full slowness + mining fatigue
                entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_, stunDuration, 254, false, true, true
                ));
                entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19599_, stunDuration, 4, false, true, true
                ));

                // Stun particles
                level.m_8767_(ParticleTypes.f_123797_,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.1);

                stunned++;
            }

            // The sound plays at the caster whether or not any entity was stunned.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11700_, SoundSource.PLAYERS, 1.0f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
