/*
 * Carries a player name from client to server and, once the wand, cooldown and mana checks pass,
 * teleports that online player to the caster's level and position. The name is looked up after
 * mana is spent, and if the lookup fails the cost is refunded and no cooldown is recorded. Effects
 * play at the target's old spot before the move and at the caster's spot after it.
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastSummonPacket {

    private static final long COOLDOWN_TICKS = 12000L;
    /**
     * Per-caster last-cast tick, written only once a target is found; the base cooldown of 12000
     * ticks is 600 seconds at 20 ticks per second.
     */
    private static final java.util.Map<UUID, Long> lastCastTime = new java.util.HashMap<>();

    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    private final String playerName;

    public CastSummonPacket(String playerName) {
        this.playerName = playerName;
    }

    /**
     * The name is the only payload, and decode must read it back as the same string written here.
     */
    public static void encode(CastSummonPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.playerName);
    }

    public static CastSummonPacket decode(FriendlyByteBuf buf) {
        return new CastSummonPacket(buf.m_130277_());
    }

    public static void handle(CastSummonPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            net.minecraft.world.item.ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // With an effective cooldown of 12000 and 2000 ticks elapsed, (12000 - 2000) / 20
            // shows 500 seconds.
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Summon on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("summon"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "summon");

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;

            // Resolves the name through the server, and a null result takes the refund path below.
            ServerPlayer targetPlayer = server.m_6846_().m_11255_(packet.playerName);
            if (targetPlayer == null) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("summon"));
                PlayerMana.syncToClient(player);
                player.m_5661_(Component.m_237113_("Player not found or offline"), true);
                return;
            }

            // Set only after the target resolves, so a failed lookup leaves the caster free to
            // retry immediately.
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();

            // Captured before the move so the departure effects land where the target stood.
            double oldX = targetPlayer.m_20185_();
            double oldY = targetPlayer.m_20186_();
            double oldZ = targetPlayer.m_20189_();

            if (targetPlayer.m_9236_() instanceof ServerLevel targetLevel) {
                targetLevel.m_8767_(ParticleTypes.f_123760_,
                    oldX, oldY + 1.0, oldZ, 40, 0.4, 0.8, 0.4, 0.5);
                targetLevel.m_6263_(null, oldX, oldY, oldZ,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }

            // Moves the target into the caster's level at the caster's coordinates, passing the
            // target's own two angle values so its facing is kept.
            targetPlayer.m_8999_(level, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                targetPlayer.m_146908_(), targetPlayer.m_146909_());

            level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.8, 0.4, 0.5);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);

            player.m_5661_(Component.m_237113_("Summoned " + packet.playerName + "!"), true);
            targetPlayer.m_5661_(Component.m_237113_(player.m_7755_().getString() + " summoned you!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
