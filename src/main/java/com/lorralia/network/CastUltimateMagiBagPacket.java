/*
 * Handles a client request to open the player's ultimate MagiBag, enforcing a per-player cooldown
 * kept in a static map. The handler rejects the request if the sender cannot cast or is still on
 * cooldown, then charges twice the magibag mana cost. Only after a successful charge does it
 * record the cast time. It then loads the player's ultimate item list and page count from the
 * level's MagiBagData and opens an UltimateMagiBagMenu over them. The page count is also sent to
 * the client as extra screen data, and a sound plays at the player.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.MagiBagData;
import com.lorralia.mana.PlayerMana;
import com.lorralia.menu.UltimateMagiBagMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class CastUltimateMagiBagPacket {

    /**
     * Maps each player UUID to the game time of their last successful cast; the entry is removed
     * only through clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    /**
     * The base cooldown is 40 ticks, which is 2 seconds; the value actually applied comes from
     * getEffectiveCooldown.
     */
    private static final int COOLDOWN_TICKS = 40;

    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    public static void encode(CastUltimateMagiBagPacket packet, FriendlyByteBuf buf) {
    }

    public static CastUltimateMagiBagPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateMagiBagPacket();
    }

    public static void handle(CastUltimateMagiBagPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player))
                return;

            long now = player.m_9236_().m_46467_();
            // The cooldown is measured against the level's game time, in ticks.
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < effectiveCooldown) {
                // Integer division rounds the remaining time down to whole seconds, so 39 ticks
                // left shows 1s and 19 ticks shows 0s.
                int secs = (int) ((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Ultimate MagiBag on cooldown (" + secs + "s)"), true);
                return;
            }

            // The cooldown is recorded only after the mana charge succeeds, so a cast that fails
            // for lack of mana does not start the timer.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("magibag") * 2))
                return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimatemagibag");
            lastCastTime.put(player.m_20148_(), now);

            MagiBagData data = MagiBagData.get(player.m_284548_());
            // The menu receives this same list object and the data instance, together with the
            // page count read here.
            NonNullList<ItemStack> items = data.getOrCreateUltimate(player.m_20148_());
            int totalPages = data.getUltimatePageCount(player.m_20148_());

            // Opening through NetworkHooks sends the extra buffer written below, so the
            // client-side menu can be built with the same page information.
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Ultimate MagiBag");
                }

                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player p) {
                    return new UltimateMagiBagMenu(containerId, inv, items, data, 
                        player.m_20148_(), totalPages);
                }
            }, buf -> {
                // Two ints are written, totalPages followed by 0; the client side must read them
                // in exactly this order.
                buf.writeInt(totalPages);
                buf.writeInt(0);
            });

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_184214_, SoundSource.PLAYERS, 0.8f, 1.1f);
        });
        ctx.get().setPacketHandled(true);
    }
}
