/*
 * Reduces the damage on damageable items across the caster's inventory. After the permission check
 * and a per-caster cooldown, it charges mana and lowers each qualifying item's damage by an amount
 * scaled from the held item. It then plays a sound and shows particles, and it records the cast
 * time last, after the mending is done.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class CastMendPacket {

    private static final long COOLDOWN_TICKS = 6000; // 5 minutes = 6000 ticks
    /**
     * Keyed by caster UUID, holding the game time of the last completed cast; it is static, so
     * every packet of this type shares it.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();

    public static void clearCooldown(UUID id) {
        cooldowns.remove(id);
    }

    public CastMendPacket() {}

    public static void encode(final CastMendPacket msg, final FriendlyByteBuf buf) {}

    public static CastMendPacket decode(final FriendlyByteBuf buf) { return new CastMendPacket(); }

    public static void handle(final CastMendPacket msg, final Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            final var level = player.m_284548_();
            long currentTime = level.m_46467_();
            var playerId = player.m_20148_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            if (cooldowns.containsKey(playerId)) {
                long lastCast = cooldowns.get(playerId);
                if (currentTime - lastCast < effectiveCooldown) {
                    long remainingTicks = effectiveCooldown - (currentTime - lastCast);
                    // Adding one rounds up and can overshoot: 1300 ticks left gives 1 + 1 = 2
                    // minutes, exactly 1200 also gives 2, and 100 gives 1.
                    long remainingMinutes = (remainingTicks / 1200) + 1; // Whole minutes, plus one
                    player.m_213846_(Component.m_237113_("Mend on cooldown: " + remainingMinutes + " minutes remaining"));
                    return;
                }
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("mend"))) {
                return;
            }
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "mend");
            // Regenerate durability for all items in player's inventory
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack item = player.m_150109_().m_8020_(i);
                // Only non-empty stacks that pass both of the other item checks are changed.
                if (!item.m_41619_() && item.m_41763_() && item.m_41768_()) {
                    int currentDamage = item.m_41773_();
                    // Damage counts down toward full durability, so subtracting restores it, and
                    // max keeps it from going below 0; for example, damage 15 minus 20 gives 0.
                    int newDamage = Math.max(0, currentDamage - WandSpellConfig.scaleInt(held, 20)); // lower damage = durability restore
                    item.m_41721_(newDamage);
                }
            }
            // Play orb collect sound (sounds the same regardless of how many items were fixed)
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11671_,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F);
            
            // Spawn mend particles at player location
            level.m_8767_(
                    new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.4F), 1.5F),
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20,
                    0.5, 0.8, 0.5,
                    0.02
            );
            player.m_213846_(Component.m_237113_("Items mended!"));
            // The time is stored only after the mana is paid and the items are changed, so a cast
            // that fails the mana check leaves the cooldown as it was.
            cooldowns.put(playerId, currentTime);
        });
        ctx.get().setPacketHandled(true);
    }
}
