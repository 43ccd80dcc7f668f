/*
 * Launches a boulder from the caster's eye along the look direction, under a per-player cooldown.
 * handle checks canCast, then the cooldown, then spends mana. It stamps the cast time and spawns a
 * BoulderEntity tagged with the caster's UUID and given an initial velocity. After spawning, the
 * boulder's movement is left to BoulderEntity.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.BoulderEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Geomancy: summons a Boulder Entity that travels in the look direction.
 */
public class CastGeomancyPacket {

    /**
     * Base value passed through getEffectiveCooldown; the result is compared with ticks elapsed
     * since the last cast.
     */
    private static final long COOLDOWN_TICKS = 100L; // 5 seconds

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    
    /**
     * Removing the entry lets the next cast skip the cooldown check.
     */
    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    public CastGeomancyPacket() { }

    public static void encode(CastGeomancyPacket pkt, FriendlyByteBuf buf) { }
    public static CastGeomancyPacket decode(FriendlyByteBuf buf) { return new CastGeomancyPacket(); }

    public static void handle(CastGeomancyPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: with a cooldown of 100 and 30 ticks elapsed, (100 - 30) / 20 gives 3
            // seconds after truncation.
            if (last != null && now - last < cd) {
                player.m_5661_(Component.m_237113_(
                        "Geomancy on cooldown (" + (int)((cd - (now - last)) / 20L) + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("geomancy"))) return;

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "geomancy");
            // The time is stamped only after mana succeeds, so a cast that fails for lack of mana
            // does not start the cooldown.
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            Vec3 eye = player.m_146892_();

            // Spawn the boulder entity right in front of the player
            BoulderEntity boulder = new BoulderEntity(ModEntities.BOULDER.get(), level);
            // The spawn point is 2 blocks along the full look vector from the eye, including its
            // vertical part, so aiming upward raises the spawn point.
            boulder.m_6027_(eye.f_82479_ + look.f_82479_ * 2.0, eye.f_82480_ + look.f_82480_ * 2.0, eye.f_82481_ + look.f_82481_ * 2.0);
            boulder.setCasterUUID(player.m_20148_());
            
            // Initial velocity along the look direction
            boulder.m_20256_(look.m_82490_(1.2));
            level.m_7967_(boulder);

            level.m_6263_(null, eye.f_82479_, eye.f_82480_, eye.f_82481_, SoundEvents.f_11668_, SoundSource.PLAYERS, 2.0f, 0.5f);
            player.m_5661_(Component.m_237113_("Geomancy!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
