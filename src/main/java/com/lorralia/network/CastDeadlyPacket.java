/*
 * Handles an empty client request to cast Deadly. A single cooldown stamp kept in a static field,
 * measured in real milliseconds rather than game ticks, applies to every caster on the server.
 * After the gate, cooldown and mana steps, every LivingEntity in a box around the caster that
 * passes the filter, except the caster, gets a 1200-tick effect. A particle burst, a sound and a
 * chat line with the count follow.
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
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: Deadly. Poisons all nearby living entities (20 blocks, scaled by the wand) for 60s.
 * Each poisoned entity gets Poison effect (60 seconds = 1200 ticks).
 * Cooldown: 3 minutes, shared by all casters.
 */
public class CastDeadlyPacket {

    /**
     * Three minutes in milliseconds, compared against System.currentTimeMillis. It is not passed
     * through getEffectiveCooldown, so the wand does not change it.
     */
    private static final long COOLDOWN_MS = 180_000L;
    /**
     * Starts at zero, so the first cast after loading always passes, since now minus 0 far exceeds
     * the cooldown. There is one value for all players and no method to clear it.
     */
    private static long lastCast = 0;

    public static void encode(CastDeadlyPacket msg, FriendlyByteBuf buf) {}
    public static CastDeadlyPacket decode(FriendlyByteBuf buf) { return new CastDeadlyPacket(); }

    public static void handle(CastDeadlyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = System.currentTimeMillis();
            if (now - lastCast < COOLDOWN_MS) {
                // Adds one to round up. Example: 100_500 ms elapsed leaves 79_500, shown as 79 + 1
                // = 80s.
                long remSecs = (COOLDOWN_MS - (now - lastCast)) / 1000 + 1;
                player.m_5661_(Component.m_237113_(
                        "Deadly on cooldown (" + remSecs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("deadly"))) return;
            SpellAchievements.grant(player, "deadly");
            // Stamped only after mana is paid, so a failed payment blocks no one.
            lastCast = now;
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();
            // Half-width of the box before scaling is 20 blocks, grown out from the caster's
            // bounds on every side.
            double r = WandSpellConfig.scaleValue(wand, 20.0);
            AABB area = player.m_20191_().m_82400_(r);

            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e.m_6084_());

            int poisoned = 0;
            for (LivingEntity target : targets) {
                // Duration is 20 * 60 = 1200 ticks at amplifier 0, with the three flags passed as
                // false, true, true.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20 * 60, 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123753_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                        15, 0.3, 0.5, 0.3, 0.1);
                // The count covers every living target in the box, not only players, and it feeds
                // the final message.
                poisoned++;
            }

            // Self one-time burst
            level.m_8767_(ParticleTypes.f_123753_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    80, r / 2, 1.0, r / 2, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12554_, SoundSource.PLAYERS, 0.7f, 0.6f);

            // Passes false where the other handlers here pass true, so this line goes out through
            // the other message path.
            player.m_5661_(Component.m_237113_(
                    "§2§lDeadly — poisoned " + poisoned + " entities!"), false);
        });
        ctx.get().setPacketHandled(true);
    }
}
