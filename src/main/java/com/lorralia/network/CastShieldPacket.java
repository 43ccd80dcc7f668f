/*
 * Spawns a shield entity two blocks along the caster's look direction when the empty cast packet
 * arrives. handle runs on the server thread and enforces, in order, the casting check, a
 * per-player cooldown, the mana cost and a cap of two shields per owner near the caster. It then
 * spawns and configures the shield and plays its sound and particles. Cooldown state is a static
 * map keyed by player UUID and shared across all calls, and clearCooldown lets other code drop a
 * player's entry.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.ShieldEntity;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastShieldPacket {

    /**
     * Cap on shields per owner within the search box; when the cap is reached, one existing shield
     * is discarded before the new one spawns.
     */
    private static final int MAX_SHIELDS = 2;
    /**
     * Base cooldown in ticks (2 seconds at 20 ticks per second), adjusted per player and wand by
     * getEffectiveCooldown.
     */
    private static final long COOLDOWN_TICKS = 40L;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastShieldPacket packet, FriendlyByteBuf buf) {
    }

    public static CastShieldPacket decode(FriendlyByteBuf buf) {
        return new CastShieldPacket();
    }

    public static void handle(CastShieldPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            ServerLevel level = player.m_284548_();
            long gameTime = level.m_46467_();

            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // Remaining seconds are truncated: with an effective cooldown of 40 ticks and 15 ticks
            // elapsed, 25 ticks remain and the message shows 1s.
            if (lastCast != null && (gameTime - lastCast) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (gameTime - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Shield on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("shield"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "shield");

            List<ShieldEntity> existing = level.m_6443_(ShieldEntity.class,
                    new AABB(player.m_20183_()).m_82400_(256), s -> player.m_20148_().equals(s.getOwnerUUID()));
            if (existing.size() >= MAX_SHIELDS) {
                // The shield with the largest getLifetime value is treated as the oldest and
                // removed. Only one is removed, so with exactly two existing the count stays at
                // two after the new one spawns.
                ShieldEntity oldest = existing.stream()
                        .max((a, b) -> Integer.compare(a.getLifetime(), b.getLifetime()))
                        .orElse(null);
                if (oldest != null) oldest.m_146870_();
            }

            // The cooldown starts only after mana is paid, so a cast rejected for lack of mana
            // does not start it.
            lastCastTime.put(player.m_20148_(), gameTime);

            float yaw = player.m_146908_();
            float yawRad = (float) Math.toRadians(yaw);
            Vec3 look = player.m_20154_();
            // The offset uses the full look vector, so looking up or down also raises or lowers
            // the shield.
            double shieldX = player.m_20185_() + look.f_82479_ * 2.0;
            double shieldY = player.m_20186_() + look.f_82480_ * 2.0;
            double shieldZ = player.m_20189_() + look.f_82481_ * 2.0;

            ShieldEntity shield = new ShieldEntity(ModEntities.SHIELD.get(), level);
            shield.m_7678_(shieldX, shieldY, shieldZ, 0.0f, 0.0f);
            shield.setFacingYaw(yaw);
            // Health is the base 25 scaled by the wand held when the packet was handled.
            shield.setShieldHealth(WandSpellConfig.scaleInt(held, 25));
            shield.setOwner(player.m_20148_());
            shield.setColor(WandSpellConfig.getWandColorPacked(player.m_21205_()));
            
            level.m_7967_(shield);

            level.m_6263_(null, shieldX, shieldY, shieldZ,
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.2f);

            // Spread particles along the shield's width
            float cos = (float) Math.cos(yawRad);
            float sin = (float) Math.sin(yawRad);
            // (-cos, -sin) is perpendicular to the yaw's facing in the horizontal plane. ox falls
            // in [-2, 2) and oy in [0, 3), so the 20 particles cover a band 4 blocks wide and 3
            // high through the shield's position.
            float rightX = -cos;
            float rightZ = -sin;
            for (int i = 0; i < 20; i++) {
                double ox = (level.f_46441_.m_188500_() - 0.5) * 2.0 * 2.0;
                double oy = level.f_46441_.m_188500_() * 3.0;
                double px = shieldX + rightX * ox;
                double pz = shieldZ + rightZ * ox;
                level.m_8767_(ParticleTypes.f_123810_, px, shieldY + oy, pz,
                        1, 0.05, 0.05, 0.05, 0.02);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
