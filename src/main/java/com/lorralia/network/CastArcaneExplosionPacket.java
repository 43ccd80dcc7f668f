/*
 * Casts an area blast centred on the sender after the usual gate order: a sender must exist,
 * canCast must allow it, the per-player cooldown must have run out, and mana must be paid. The
 * cast tick is recorded only once mana is paid, and clearCooldown can clear it for one player. The
 * blast power, the damage reach and the damage amount are each a base constant scaled by the held
 * item, so one wand changes all three together. Nearby entities are hit by the explosion and then
 * separately by a direct damage call.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Releases a burst of arcane force around the caster: an explosion that leaves
 * blocks intact, plus magic damage to every living thing nearby.
 */
public class CastArcaneExplosionPacket {

    /**
     * These are base values before WandSpellConfig scaling. Power feeds the explosion, radius the
     * entity search, and damage the direct hit.
     */
    private static final long COOLDOWN_TICKS = 400; // 20 seconds
    private static final double BASE_POWER = 4.0;
    private static final double BASE_RADIUS = 8.0;
    private static final double BASE_DAMAGE = 8.0;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastArcaneExplosionPacket packet, FriendlyByteBuf buf) {}
    public static CastArcaneExplosionPacket decode(FriendlyByteBuf buf) { return new CastArcaneExplosionPacket(); }

    public static void handle(CastArcaneExplosionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < cd) {
                // Integer division truncates, so 39 remaining ticks show as 1s and 19 show as 0s.
                int secs = (int) ((cd - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Arcane Explosion on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("arcaneexplosion"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "arcaneexplosion");
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

            // Explosion without block damage
            level.m_254849_(player, px, py, pz, (float) WandSpellConfig.scaleValue(held, BASE_POWER),
                    Level.ExplosionInteraction.NONE);

            // The search area is the caster's bounding box grown by the scaled radius on each
            // axis, so it is a box rather than a sphere. With radius 8, a mob 8 blocks away on
            // both x and z, about 11.3 blocks off, is still hit.
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, BASE_RADIUS)),
                    e -> e != player);
            // Every entity found except the caster takes this damage, whether or not the explosion
            // already hurt it.
            for (LivingEntity e : nearby) {
                // The damage is rescaled for each entity. The result is the same each time, since
                // held does not change inside the loop.
                e.m_6469_(player.m_269291_().m_269425_(), (float) WandSpellConfig.scaleValue(held, BASE_DAMAGE));
            }

            // The particle centre is raised one block above the caster's feet.
            level.m_8767_(ParticleTypes.f_123799_, px, py + 1.0, pz, 50, 3.0, 1.0, 3.0, 0.1);
        });
        ctx.get().setPacketHandled(true);
    }
}
