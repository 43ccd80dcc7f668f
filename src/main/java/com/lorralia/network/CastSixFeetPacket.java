/*
 * Teleports the caster back to their last recorded death position, possibly in another dimension,
 * when the empty cast packet arrives. handle runs on the server thread and checks, in order, the
 * casting rule, a per-player cooldown kept in a static UUID map, the mana cost, and whether
 * PlayerMana holds a death position, refunding mana when it does not. It then resolves the death
 * dimension, plays dark effects at the departure point, moves the player, and repeats the effects
 * at the arrival point.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class CastSixFeetPacket {

    /**
     * 12000 ticks is 10 minutes at 20 ticks per second before getEffectiveCooldown adjusts it; the
     * value is widened to long when passed.
     */
    private static final int COOLDOWN_TICKS = 12000;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastSixFeetPacket packet, FriendlyByteBuf buf) {
    }

    public static CastSixFeetPacket decode(FriendlyByteBuf buf) {
        return new CastSixFeetPacket();
    }

    public static void handle(CastSixFeetPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());

            if (last != null && (now - last) < effectiveCooldown) {
                // Remaining time is truncated to whole seconds; for example, with 12000 ticks
                // effective and 100 elapsed, the message shows 595s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("6 Feet Under on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("sixfeetunder"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "sixfeetunder");

            // The death check comes after mana is charged, so a player with no death position gets
            // the full cost refunded and the cooldown is not started.
            if (!PlayerMana.hasDeathPosition(player)) {
                player.m_5661_(Component.m_237113_("You haven't died yet..."), true);
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("sixfeetunder"));
                PlayerMana.syncToClient(player);
                return;
            }

            lastCastTime.put(player.m_20148_(), now);

            double[] pos = PlayerMana.getDeathPosition(player);
            String dimStr = PlayerMana.getDeathDimension(player);

            // Find the level the player died in, falling back to the current one
            ServerLevel level = player.m_284548_();
            // Levels are matched by resource location against the saved dimension string; if none
            // matches, the player is moved within the current level to the saved coordinates.
            ServerLevel targetLevel = level;
            ResourceLocation dimRL = new ResourceLocation(dimStr);
            for (ServerLevel sl : player.f_8924_.m_129785_()) {
                if (sl.m_46472_().m_135782_().equals(dimRL)) {
                    targetLevel = sl;
                    break;
                }
            }

            // Dark purple dust, RGB 0.2/0/0.3 at size 1.5, shared by the departure and arrival
            // effects.
            DustParticleOptions dark = new DustParticleOptions(new Vector3f(0.2f, 0.0f, 0.3f), 1.5f);
            // Departure effects go to the old level before the move, at the player's position
            // there.
            level.m_8767_(dark,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    50, 0.5, 1.0, 0.5, 0.1);
            level.m_8767_(ParticleTypes.f_123746_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20, 0.5, 0.8, 0.5, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.5f);

            double tx = pos[0];
            double ty = pos[1];
            double tz = pos[2];
            // A same-level move only changes position, while a cross-level move goes through the
            // level-changing teleport with the current yaw and pitch.
            if (targetLevel == level) {
                player.m_6021_(tx, ty, tz);
            } else {
                player.m_8999_(targetLevel, tx, ty, tz, player.m_146908_(), player.m_146909_());
            }

            targetLevel.m_8767_(dark,
                    tx, ty + 1, tz, 50, 0.5, 1.0, 0.5, 0.1);
            targetLevel.m_8767_(ParticleTypes.f_123746_,
                    tx, ty + 1, tz, 25, 0.5, 1.0, 0.5, 0.08);
            targetLevel.m_6263_(null, tx, ty, tz,
                    SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.7f);

            player.m_5661_(Component.m_237113_("Returned to where you fell..."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
