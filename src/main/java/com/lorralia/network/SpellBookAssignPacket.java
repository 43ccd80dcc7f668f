/*
 * Assigns a spell from a scroll to one slot of a spell book, or clears a slot and gives back a
 * matching scroll, all on the server. The client names inventory slots for the book and the
 * scroll. handle checks each index against the sender's inventory size and the book's slot count,
 * edits the list from SpellBookItem.getSpells, and writes it back with setSpells. A scroll slot of
 * -1 means unassign; any other value means assign.
 */
package com.lorralia.network;

import com.lorralia.SpellBookItem;
import com.lorralia.item.SpellScrollItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SpellBookAssignPacket {
    private final int bookInventorySlot;
    private final int spellSlotIndex;
    private final String spellName;
    /**
     * A value of -1 selects the unassign path in handle; any other value is used as an inventory
     * index.
     */
    private final int scrollInventorySlot;

    public SpellBookAssignPacket(int bookInventorySlot, int spellSlotIndex, String spellName, int scrollInventorySlot) {
        this.bookInventorySlot = bookInventorySlot;
        this.spellSlotIndex = spellSlotIndex;
        this.spellName = spellName;
        this.scrollInventorySlot = scrollInventorySlot;
    }

    public static void encode(SpellBookAssignPacket p, FriendlyByteBuf b) {
        b.writeInt(p.bookInventorySlot);
        b.writeInt(p.spellSlotIndex);
        b.m_130070_(p.spellName);
        b.writeInt(p.scrollInventorySlot);
    }

    public static SpellBookAssignPacket decode(FriendlyByteBuf b) {
        // Reads the fields in encode's order, passing 256 to m_130136_ as the string limit.
        return new SpellBookAssignPacket(b.readInt(), b.readInt(), b.m_130136_(256), b.readInt());
    }

    public static void handle(SpellBookAssignPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Get spell book from inventory slot
            int inventorySize = player.m_150109_().m_6643_();
            // Slot indices arrive from the client, so each one is checked against the inventory
            // size before it is used.
            if (p.bookInventorySlot < 0 || p.bookInventorySlot >= inventorySize) return;
            ItemStack bookStack = player.m_150109_().m_8020_(p.bookInventorySlot);
            if (!(bookStack.m_41720_() instanceof SpellBookItem)) return;

            // Verify spell slot is valid for this book
            int slotCount = SpellBookItem.getSlotCount(bookStack);
            // A book with 3 slots accepts only indices 0 to 2.
            if (p.spellSlotIndex < 0 || p.spellSlotIndex >= slotCount) return;

            // Get current spells
            java.util.List<String> spells = SpellBookItem.getSpells(bookStack);

            if (p.scrollInventorySlot == -1) {
                // Unassigning: remove spell from book
                String clearedSpell = spells.get(p.spellSlotIndex);
                // A cleared slot holds the empty string, and an empty string already in the slot
                // means there is no scroll to return.
                spells.set(p.spellSlotIndex, "");

                if (!clearedSpell.isEmpty()) {
                    // Return scroll to player
                    net.minecraft.resources.ResourceLocation scrollId = new net.minecraft.resources.ResourceLocation("lorralia", "spell_scroll_" + clearedSpell);
                    net.minecraft.world.item.Item scrollItem = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(scrollId);
                    if (scrollItem != null) {
                        ItemStack returnedScroll = new ItemStack(scrollItem);
                        // If the inventory does not take the scroll, it is passed to m_36176_
                        // instead.
                        if (!player.m_150109_().m_36054_(returnedScroll)) {
                            player.m_36176_(returnedScroll, false);
                        }
                    }
                }
            } else {
                // Assigning: verify scroll and add spell
                if (p.scrollInventorySlot < 0 || p.scrollInventorySlot >= inventorySize) return;
                ItemStack scrollStack = player.m_150109_().m_8020_(p.scrollInventorySlot);
                net.minecraft.world.item.Item heldItem = scrollStack.m_41720_();
                if (!(heldItem instanceof SpellScrollItem scroll)) return;
                // The scroll's own spell name must equal the packet's. A slot that is already
                // filled is overwritten, and its old spell is not returned as a scroll.
                if (!scroll.getSpellName().equals(p.spellName)) return;

                // Assign spell to specific slot
                spells.set(p.spellSlotIndex, p.spellName);

                // Consume scroll
                scrollStack.m_41774_(1);
            }

            // Update book
            SpellBookItem.setSpells(bookStack, spells);
        });
        ctx.get().setPacketHandled(true);
    }
}
