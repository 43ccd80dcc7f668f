/*
 * Lets a client choose the spell stored on the item in the sender's hand. The server checks
 * WandSpellConfig.canCast, then writes the id into the stack's "lorralia:wand_spell" tag or
 * removes that tag.
 */
package com.lorralia.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SelectSpellPacket {
    private final int spellId;

    public SelectSpellPacket(int spellId) {
        this.spellId = spellId;
    }

    public static void encode(SelectSpellPacket p, FriendlyByteBuf b) {
        b.writeInt(p.spellId);
    }

    public static SelectSpellPacket decode(FriendlyByteBuf b) {
        return new SelectSpellPacket(b.readInt());
    }

    public static void handle(SelectSpellPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            // held is read before this check, but nothing changes on the stack when canCast is
            // false.
            if (!com.lorralia.WandSpellConfig.canCast(player)) return;
            // Only ids 0, 1 and 2 are stored; an id of 3 or -1 takes the branch that removes the
            // tag.
            if (p.spellId >= 0 && p.spellId <= 2) {
                held.m_41784_().m_128405_("lorralia:wand_spell", p.spellId);
            } else {
                // Any other id clears the selected spell
                held.m_41749_("lorralia:wand_spell");
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
