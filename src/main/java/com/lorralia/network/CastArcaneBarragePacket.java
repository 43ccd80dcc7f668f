/*
 * Handles a client request with no payload by firing a volley of arcane bolts from the sender's
 * position. The handler runs on the server's work queue and passes its gates in a fixed order: the
 * sender must exist, WandSpellConfig.canCast must allow the cast, the per-player cooldown must
 * have run out, and mana must be paid. Only after all of these pass is the cast tick stored in the
 * static cooldown map, which clearCooldown can also empty for one player. The held item sets both
 * the number of bolts and their colour.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.ArcaneBarrageEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Fires a volley of homing arcane bolts in the wand's colour.
 * Each bolt leaves 3 ticks after the previous one (see ArcaneBarrageEntity).
 */
public class CastArcaneBarragePacket {

    private static final long COOLDOWN_TICKS = 200; // 10 seconds
    private static final int BASE_BOLT_COUNT = 5;

    /**
     * Game tick of each player's last successful cast, keyed by UUID. An entry stays until a later
     * cast overwrites it or clearCooldown removes it.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The packet carries no data. Everything the cast needs is read from the sender on the server.
     */
    public static void encode(CastArcaneBarragePacket packet, FriendlyByteBuf buf) {}
    public static CastArcaneBarragePacket decode(FriendlyByteBuf buf) { return new CastArcaneBarragePacket(); }

    public static void handle(CastArcaneBarragePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // The remaining time is shown in whole seconds and truncated. With cd 200, last 1000
            // and now 1150, 50 ticks remain and the message reads 2s.
            if (last != null && now - last < cd) {
                int secs = (int) ((cd - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Arcane Barrage on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("arcanebarrage"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "arcanebarrage");
            // The tick is stored only after mana was taken, so a cast that fails for lack of mana
            // starts no cooldown.
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            float[] color = WandSpellConfig.getWandColor(held);
            // The count is clamped so that a scaling which rounds down to zero still fires one
            // bolt.
            int bolts = Math.max(1, WandSpellConfig.scaleInt(held, BASE_BOLT_COUNT));

            for (int i = 0; i < bolts; i++) {
                ArcaneBarrageEntity bolt = new ArcaneBarrageEntity(ModEntities.ARCANE_BARRAGE.get(), level);
                bolt.m_6027_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                bolt.setCasterUUID(player.m_20148_());
                // The int cast truncates, so a colour component of 0.5 becomes 127.
                bolt.setColor((int) (color[0] * 255), (int) (color[1] * 255), (int) (color[2] * 255));
                // The loop index tells each bolt its place in the volley.
                bolt.shootInDirection(look, i);
                level.m_7967_(bolt);
            }

            level.m_8767_(ParticleTypes.f_123799_,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                15, 0.4, 0.3, 0.4, 0.1);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11896_, SoundSource.PLAYERS, 0.8f, 1.2f);
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
