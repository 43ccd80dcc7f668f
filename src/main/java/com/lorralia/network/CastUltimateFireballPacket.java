/*
 * Handles a request with no payload. After the cast gate and a doubled fireball mana cost, the
 * server launches two fireball projectiles that are owned by the caster and carry an "ultimate"
 * flag in their persistent data. The first keeps the direction from shootFromPlayer. The second is
 * re-aimed along the caster's m_20154_ vector turned 8 degrees about the vertical axis.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastUltimateFireballPacket {

    public CastUltimateFireballPacket() {}

    /**
     * No fields, so nothing is written and decode returns a new instance.
     */
    public static void encode(CastUltimateFireballPacket msg, FriendlyByteBuf buf) {}
    public static CastUltimateFireballPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateFireballPacket();
    }

    /**
     * The work runs later through enqueueWork and the packet is marked handled at once.
     */
    public static void handle(CastUltimateFireballPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // 2x base fireball mana cost
            int ultimateCost = WandSpellConfig.getManaCost("fireball") * 2;
            // A failed mana payment stops before any fireball spawns or the achievement is
            // granted.
            if (!PlayerMana.consumeMana(player, ultimateCost)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimatefireball");

            ServerLevel serverLevel = player.m_284548_();

            // First fireball straight ahead
            FireballProjectileEntity fireball1 = new FireballProjectileEntity(ModEntities.FIREBALL.get(), serverLevel);
            fireball1.shootFromPlayer(player);
            fireball1.setOwner(player.m_20148_());
            // The flag is stored before the entity is added to the level, so it is present from
            // the first tick.
            fireball1.getPersistentData().m_128379_("ultimate", true);
            serverLevel.m_7967_(fireball1);

            // Second fireball turned 8 degrees sideways
            FireballProjectileEntity fireball2 = new FireballProjectileEntity(ModEntities.FIREBALL.get(), serverLevel);
            fireball2.shootFromPlayer(player);
            fireball2.setOwner(player.m_20148_());
            fireball2.getPersistentData().m_128379_("ultimate", true);

            // Rotation in the x-z plane: a vector (1, y, 0) becomes (cos 8°, y, sin 8°), about
            // (0.990, y, 0.139), and y is kept as it is.
            Vec3 motion = player.m_20154_();
            double offsetAngle = Math.toRadians(8.0);
            double cosA = Math.cos(offsetAngle);
            double sinA = Math.sin(offsetAngle);
            double newX = motion.f_82479_ * cosA - motion.f_82481_ * sinA;
            double newZ = motion.f_82479_ * sinA + motion.f_82481_ * cosA;
            // The second fireball is re-aimed along the rotated vector after shootFromPlayer and
            // before it is added to the level.
            fireball2.shootFromEntity(player, new Vec3(newX, motion.f_82480_, newZ));
            serverLevel.m_7967_(fireball2);

            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    30, 0.5, 0.3, 0.5, 0.15);
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.8F);

        });
        ctx.get().setPacketHandled(true);
    }
}
