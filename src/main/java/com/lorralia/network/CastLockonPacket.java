/*
 * Handles a client request to teleport the caster to a named online player. The steps run in a
 * fixed order: the cast permission check, a per-caster cooldown kept in a static map, mana
 * payment, then a lookup of the target by name. A failed lookup refunds the mana and leaves the
 * cooldown untouched. On success it records the cast time, plays particles and a sound where the
 * caster stands, moves the caster into the target's level at the target's coordinates, and repeats
 * the effects there.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastLockonPacket {

    /**
     * At 20 ticks per second this is 600 seconds; WandSpellConfig.getEffectiveCooldown may adjust
     * it for the held item.
     */
    private static final long COOLDOWN_TICKS = 12000; // 10 minutes in ticks
    /**
     * Keyed by caster UUID, holding the game time in ticks of the last successful cast; it is
     * static, so every packet of this type shares it, and it lives only as long as the loaded
     * class.
     */
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    /**
     * With the entry gone, the next cooldown check finds no record, so the next cast is not
     * blocked.
     */
    public static void clearCooldown(java.util.UUID id) {
        lastCastTime.remove(id);
    }

    private final String playerName;

    public CastLockonPacket(final String playerName) {
        this.playerName = playerName;
    }

    public static void encode(final CastLockonPacket packet, final FriendlyByteBuf buf) {
        // The name is the only payload, and decode must read it back in the same order.
        buf.m_130070_(packet.playerName);
    }

    public static CastLockonPacket decode(final FriendlyByteBuf buf) {
        return new CastLockonPacket(buf.m_130277_());
    }

    public static void handle(final CastLockonPacket packet, final Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the server's main thread, so the static map and the world
        // are only touched there.
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Cooldown check
            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, com.lorralia.network.CastLockonPacket.COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                // Integer division turns the remaining ticks into whole seconds; for example, a
                // cooldown of 12000 with 11000 ticks elapsed gives 1000 / 20 = 50s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Lockon on cooldown ("+secs+"s)"), true);
                return;
            }

            // Consume mana
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("lockon"))) {
                return;
            }
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "lockon");
            
            // Find target player
            final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            
            // The lookup uses the name exactly as the client sent it, and no match yields null.
            final var targetPlayer = server.m_6846_().m_11255_(packet.playerName);
            if (targetPlayer == null) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("lockon")); // refund
                PlayerMana.syncToClient(player);
                player.m_5661_(Component.m_237113_("Player not found or offline"), true);
                return;
            }
            // Record cast time only on success
            lastCastTime.put(player.m_20148_(), now);

            // Play effects at caster's position before teleport
            final var level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123760_, 
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    40, 0.4, 0.8, 0.4, 0.5);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);

            // Teleport player to target
            final var targetLevel = targetPlayer.m_284548_();
            // Only the level and position come from the target; the caster keeps their own
            // rotation values.
            player.m_8999_(targetLevel, 
                targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                player.m_146908_(), player.m_146909_());

            // Play effects at new position
            targetLevel.m_8767_(ParticleTypes.f_123760_, 
                    targetPlayer.m_20185_(), targetPlayer.m_20186_() + 1, targetPlayer.m_20189_(),
                    40, 0.4, 0.8, 0.4, 0.5);
            targetLevel.m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);

            player.m_5661_(Component.m_237113_("Locked on to " + packet.playerName + "!"), true);
        });
        // The packet is marked handled at once, while the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
