/*
 * Sends the caster to their stored respawn block after the cast check and mana payment, and
 * refunds the cost when no respawn position exists. Particles and a sound play at the departure
 * point before the move and again at the arrival point after it. The level chosen for arrival
 * decides whether the same-level move or the cross-level move is used. No cooldown is tracked.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Teleports the player to their respawn point. Refunds the mana if no respawn point is set.
 */
public class CastFLHPacket {

    public static void encode(CastFLHPacket p, FriendlyByteBuf buf) {}
    public static CastFLHPacket decode(FriendlyByteBuf buf) { return new CastFLHPacket(); }

    public static void handle(CastFLHPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("home"))) return;
            PlayerMana.syncToClient(player);
            // The achievement is granted before the respawn position is checked, so the player
            // keeps it even when the mana is refunded.
            SpellAchievements.grant(player, "home");

            ServerLevel level = player.m_284548_();
            BlockPos bedPos = player.m_8961_();
            if (bedPos == null) {
                player.m_5661_(Component.m_237113_("You have no home to return to..."), true);
                // The refund adds back the cost looked up again under the same key, then syncs
                // again so the client sees the restored value.
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("home"));
                PlayerMana.syncToClient(player);
                return;
            }

            ServerLevel respawnLevel = player.f_8924_.m_129880_(player.m_8963_());
            // If the respawn level lookup returns null, the current level is used with the stored
            // coordinates.
            if (respawnLevel == null) respawnLevel = level;

            level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    60, 0.5, 1.0, 0.5, 0.5);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 0.8f);

            // Centres the target on the block horizontally and lifts it slightly: a position of
            // (10, 64, -3) becomes (10.5, 64.1, -2.5).
            double tx = bedPos.m_123341_() + 0.5;
            double ty = bedPos.m_123342_() + 0.1;
            double tz = bedPos.m_123343_() + 0.5;

            // Levels are compared by reference. The same level uses the plain position move; any
            // other level uses the overload that takes the target level and two values read from
            // the player.
            if (respawnLevel == level) {
                player.m_6021_(tx, ty, tz);
            } else {
                player.m_8999_(respawnLevel, tx, ty, tz, player.m_146908_(), player.m_146909_());
            }
            // Arrival effects go to the level the player was sent to, at the target coordinates.
            respawnLevel.m_8767_(ParticleTypes.f_123760_, tx, ty + 1, tz, 60, 0.5, 1.0, 0.5, 0.5);
            respawnLevel.m_8767_(ParticleTypes.f_123748_, tx, ty + 1, tz, 20, 0.5, 0.8, 0.5, 0.02);
            respawnLevel.m_6263_(null, tx, ty, tz,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1.2f);
            player.m_5661_(Component.m_237113_("Welcome home."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
