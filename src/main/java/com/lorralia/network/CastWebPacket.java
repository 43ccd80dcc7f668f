/*
 * Handles a client request, with no payload, to cast the web spell on the server. The handler runs
 * on the server work queue and checks, in order, whether casting is allowed, the per-player
 * cooldown kept in a static map, and mana. Only after mana is consumed does it stamp the cast
 * time, so a refused cast never starts a cooldown. It then places a WebWaveEntity ahead of the
 * caster, plays a sound and shows a status message.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.WebWaveEntity;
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

public class CastWebPacket {

    private static final int COOLDOWN_TICKS = 40;
    /**
     * Last cast tick per player UUID, shared by every handler call and cleared per player through
     * clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Removing the entry makes lastCast null on the next cast, which skips the cooldown check
     * entirely.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastWebPacket packet, FriendlyByteBuf buf) {
        // No data needed - player location and look direction are server-side
    }

    public static CastWebPacket decode(FriendlyByteBuf buf) {
        return new CastWebPacket();
    }

    public static void handle(CastWebPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long currentTick = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held,
                    COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            if (lastCast != null && (currentTick - lastCast) < effectiveCooldown) {
                // Converts leftover ticks to whole seconds by truncating division by 20: a 40-tick
                // cooldown stamped at tick 100 and checked at tick 115 leaves 25 ticks, shown as
                // 1s.
                int remaining = (int) ((effectiveCooldown - (currentTick - lastCast)) / 20);
                player.m_5661_(
                        Component.m_237113_(
                                "Web on cooldown (" + remaining + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("web"))) {
                return;
            }

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "web");

            lastCastTime.put(player.m_20148_(), currentTick);

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            // Moves the start point forward by twice the look vector's x and z parts and keeps the
            // height unchanged, so a look of (0.6, -0.5, 0.8) shifts it by (1.2, 0, 1.6).
            Vec3 origin = player.m_20182_().m_82520_(look.f_82479_ * 2, 0, look.f_82481_ * 2);

            WebWaveEntity wave = new WebWaveEntity(ModEntities.WEB_WAVE.get(), level);
            wave.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            wave.setup(origin, look);
            level.m_7967_(wave);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12432_, SoundSource.PLAYERS, 1.0f, 0.6f);

            player.m_5661_(
                    Component.m_237113_("Web!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
