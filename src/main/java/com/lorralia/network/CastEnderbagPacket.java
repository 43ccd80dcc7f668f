/*
 * Opens a chest-style menu over an inventory taken from the caster. The cast is gated by the cast
 * check, a per-player cooldown and a mana cost. Cast times are kept in a static map keyed by
 * player UUID that persists between casts; clearCooldown drops one entry so that player's next
 * cast passes the cooldown check.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Enderbag: opens the player's Ender Chest inventory.
 */
public class CastEnderbagPacket {

    private static final int COOLDOWN_TICKS = 40; // 2 seconds
    /**
     * Holds the game time of each player's last successful cast; an entry is written only after
     * mana has been paid.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID playerId) {
        lastCastTime.remove(playerId);
    }

    public static void encode(CastEnderbagPacket p, FriendlyByteBuf buf) {}
    public static CastEnderbagPacket decode(FriendlyByteBuf buf) { return new CastEnderbagPacket(); }

    public static void handle(CastEnderbagPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // A player with no entry has never cast or has been cleared, so they skip the check.
            // Example: with a cooldown of 40, last 100 and now 115, 15 ticks have passed and 25
            // remain, shown as 1s because integer division by 20 truncates; with fewer than 20
            // ticks left, the message shows 0s.
            if (last != null && now - last < effectiveCooldown) {
                int secs = (int) ((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Enderbag on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("enderbag"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "enderbag");
            // The time is recorded only after mana succeeds, so a failed payment starts no
            // cooldown.
            lastCastTime.put(player.m_20148_(), now);

            // The menu factory builds its container from the captured caster, not from its own
            // player argument.
            player.m_5893_(new SimpleMenuProvider(
                    (int containerId, Inventory playerInventory, Player p) ->
                            ChestMenu.m_39237_(containerId, playerInventory, player.m_36327_()),
                    Component.m_237113_("Enderbag")));
            // The sound plays at the caster's position in their current level once the menu has
            // been requested.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11889_, SoundSource.PLAYERS, 0.7f, 1.2f);
        });
        ctx.get().setPacketHandled(true);
    }
}
