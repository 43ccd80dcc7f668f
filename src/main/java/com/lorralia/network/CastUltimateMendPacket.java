/*
 * Handles a client request to cast the ultimate mend spell, which resets damage on damaged,
 * damageable stacks in the player's inventory. The handler enforces a per-player cooldown kept in
 * a static map, with a base of five minutes. On cooldown it messages the remaining time; otherwise
 * it charges three times the configured mend cost. After a successful charge it repairs the
 * stacks, plays a sound and particles, messages the player and only then records the cast time.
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
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class CastUltimateMendPacket {

    /**
     * Maps each player UUID to the game time of their last completed cast; clearCooldown removes
     * an entry so the next cast is not blocked.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * 20 ticks × 60 seconds × 5 gives 6000 ticks as the base, before getEffectiveCooldown adjusts
     * it.
     */
    private static final long COOLDOWN_TICKS = 20 * 60 * 5; // 5 minutes

    public static void clearCooldown(UUID id) {
        cooldowns.remove(id);
    }

    public static void encode(CastUltimateMendPacket packet, FriendlyByteBuf buf) {
    }

    public static CastUltimateMendPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateMendPacket();
    }

    public static void handle(CastUltimateMendPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player))
                return;
            ServerLevel level = player.m_284548_();
            long currentTime = level.m_46467_();
            UUID playerId = player.m_20148_();

            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(),
                    COOLDOWN_TICKS);
            Long lastCast = cooldowns.get(playerId);
            if (lastCast != null && currentTime - lastCast < effectiveCooldown) {
                long remainingTicks = effectiveCooldown - (currentTime - lastCast);
                // Dividing by 1200 ticks per minute and adding 1 rounds up whole minutes, so 1199
                // ticks left shows 1 minute, 1200 shows 2, and a cooldown that has only just
                // started, with 6000 ticks left, shows 6.
                long remainingMinutes = remainingTicks / 1200 + 1;
                player.m_213846_(
                        Component.m_237113_("Ultimate Mend on cooldown: " + remainingMinutes + " minutes remaining"));
                return;
            }

            // This is the only ultimate spell charged at three times the base cost; on failure
            // nothing is repaired and no cooldown is recorded.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("mend") * 3))
                return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimatemend");

            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack item = player.m_150109_().m_8020_(i);
                // Only non-empty stacks that can take damage and currently have some are touched;
                // undamaged or unbreakable items are skipped.
                if (!item.m_41619_() && item.m_41763_() && item.m_41768_()) {
                    item.m_41721_(0);
                }
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.m_8767_(new DustParticleOptions(
                    new Vector3f(0.2f, 1.0f, 0.4f), 1.5f),
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    40, 0.5, 0.8, 0.5, 0.02);

            player.m_213846_(Component.m_237113_("All items fully restored!"));

            // The timestamp is stored last, after all effects, so a return on any earlier step
            // leaves the player free to cast again right away.
            cooldowns.put(playerId, currentTime);
        });
        ctx.get().setPacketHandled(true);
    }
}
