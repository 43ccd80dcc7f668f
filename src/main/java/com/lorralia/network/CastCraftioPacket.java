/*
 * Server handler that opens a crafting grid from a spell instead of a placed table. The packet
 * carries no data, so the server checks the cast, charges the craftio mana cost and grants the
 * achievement. It then opens a CraftingMenu tied to the player's own level and position. The menu
 * subclass accepts every player in its m_6875_ override, and on close it hands items in slots 1 to
 * 9 back to the inventory or to m_36176_ when they don't fit.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CastCraftioPacket {

    public static void encode(CastCraftioPacket packet, FriendlyByteBuf buf) {}
    public static CastCraftioPacket decode(FriendlyByteBuf buf) { return new CastCraftioPacket(); }

    public static void handle(CastCraftioPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Insufficient mana ends the cast silently, before the sync, the achievement or the
            // menu.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("craftio"))) return;

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "craftio");
            player.m_5893_(new SimpleMenuProvider(
                    (id, inv, p) -> new CraftingMenu(id, inv,
                            ContainerLevelAccess.m_39289_(p.m_9236_(), p.m_20183_())) {
                        // Returns true for every player, ignoring the level and position that were
                        // bound when the menu opened.
                        @Override
                        public boolean m_6875_(Player player) { return true; }

                        // Return the crafting grid contents to the player when the menu closes
                        @Override
                        public void m_6877_(Player player) {
                            // Slots 1 to 9 are treated as the grid and slot 0 is skipped; each is
                            // asked to give up to 64 items.
                            for (int i = 1; i <= 9; i++) {
                                ItemStack stack = this.m_38853_(i).m_6201_(64);
                                // An empty stack is skipped; a stack that m_150109_().m_36054_
                                // refuses is passed to m_36176_ rather than left in the slot.
                                if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) {
                                    player.m_36176_(stack, false);
                                }
                            }
                            // super runs last, after this loop has handled slots 1 to 9.
                            super.m_6877_(player);
                        }
                    },
                    Component.m_237113_("Craftio")
            ));

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 0.6f, 1.4f);
        });
        ctx.get().setPacketHandled(true);
    }
}
