/*
 * Opens the caster's personal storage bag as a chest-style menu when a client sends this empty
 * request. After the permission check, a per-player cooldown and a mana payment, the handler
 * records the cast time straight away. It then fetches the bag contents for the caster's UUID from
 * the current level's MagiBagData and wraps them, together with that data object, in a container.
 * There is no refund path, so any cast that pays mana also starts the cooldown.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.MagiBagData;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraftforge.network.NetworkEvent;

public class CastMagiBagPacket {

    /**
     * At 20 ticks per second this is a 2-second base, which getEffectiveCooldown can adjust.
     */
    private static final int COOLDOWN_TICKS = 40; // 2 seconds
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    public static void clearCooldown(java.util.UUID id) {
        lastCastTime.remove(id);
    }

    /**
     * The packet has no payload; its arrival alone is the request.
     */
    public static void encode(final CastMagiBagPacket msg, final FriendlyByteBuf buf) {}
    public static CastMagiBagPacket decode(final FriendlyByteBuf buf) { return new CastMagiBagPacket(); }

    public static void handle(final CastMagiBagPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                // Integer division truncates, so with 19 or fewer ticks left the message reads 0s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("MagiBag on cooldown ("+secs+"s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("magibag"))) return;
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "magibag");
            lastCastTime.put(player.m_20148_(), now);
            
            final var data = MagiBagData.get(player.m_284548_());
            final var items = data.getOrCreate(player.m_20148_());

            final var container = new MagiBagData.BagContainer(items, data);

            // The menu factory captures this container, so the chest menu shows the bag's items.
            player.m_5893_(new SimpleMenuProvider(
                (id, inv, p) -> ChestMenu.m_39246_(id, inv, container),
                Component.m_237113_("MagiBag")
            ));

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_184214_, SoundSource.PLAYERS, 0.8f, 1.1f);
        });
        ctx.get().setPacketHandled(true);
    }
}
