/*
 * Defines a spell book item whose fixed slot count sets both how many spell names it stores and
 * which of three client renderers draws it. Spell names live in the stack's CompoundTag as a
 * string list under one key. getSpells reads that list, cut off or padded with empty strings to
 * the slot count, and setSpells writes the whole list back. Using the item plays a sound on both
 * sides and, on the client only, opens the spell book screen for the slot the book was used from.
 */
package com.lorralia;

import com.lorralia.client.SpellBookBEWLR;
import com.lorralia.client.SpellBookScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

public class SpellBookItem extends Item {

    /**
     * NBT key shared by getSpells and setSpells; renaming it leaves spells saved under the old key
     * unread.
     */
    private static final String TAG_SPELLS = "lorralia:book_spells";

    /**
     * Final per item instance; it sets the length of the list getSpells returns and picks the
     * renderer (6 and 8 have their own renderers, any other count gets the villager one).
     */
    private final int slotCount;

    public SpellBookItem(Properties props, int slotCount) {
        super(props);
        this.slotCount = slotCount;
    }

    public int getSlotCount() {
        return slotCount;
    }

    /** Returns a list of spell names saved in this book's NBT. */
    public static List<String> getSpells(ItemStack stack) {
        List<String> spells = new ArrayList<>();
        // When this guard fails the caller gets a list of size 0, not slotCount empty entries.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof SpellBookItem book)) return spells;

        CompoundTag tag = stack.m_41783_();
        // 9 = list tag type, 8 = string tag type
        if (tag != null && tag.m_128425_(TAG_SPELLS, 9)) {
            ListTag list = tag.m_128437_(TAG_SPELLS, 8);
            // Stops at slotCount, so extra stored entries are ignored; for example, 8 stored names
            // in a 6-slot book yield only the first 6.
            for (int i = 0; i < list.size() && i < book.slotCount; i++) {
                spells.add(list.m_128778_(i));
            }
        }

        // Fill remaining slots with empty strings
        while (spells.size() < book.slotCount) {
            // For example, 2 stored names in a 6-slot book give [a, b, "", "", "", ""], so index i
            // maps to slot i and unused slots read as empty strings.
            spells.add("");
        }

        return spells;
    }

    /** Saves a list of spell names to this book's NBT. */
    public static void setSpells(ItemStack stack, List<String> spells) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof SpellBookItem)) return;

        ListTag list = new ListTag();
        // Writes every entry, empty strings included, with no cut to slotCount; getSpells does the
        // cutting on read.
        for (String spell : spells) {
            list.add(StringTag.m_129297_(spell));
        }
        // Replaces the whole list under the key, so callers pass every slot, not just the changed
        // ones.
        stack.m_41784_().m_128365_(TAG_SPELLS, list);
    }

    /** Returns the slot count for a given spell book item, 0 if not a spell book. */
    public static int getSlotCount(ItemStack stack) {
        if (stack.m_41720_() instanceof SpellBookItem book) {
            return book.slotCount;
        }
        return 0;
    }

    // ---- Custom 3D item rendering ----

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private SpellBookBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    // Built on first request and cached in the extensions object, so the switch on
                    // slot count runs once.
                    renderer = switch (slotCount) {
                        case 6 -> SpellBookBEWLR.mage();
                        case 8 -> SpellBookBEWLR.master();
                        default -> SpellBookBEWLR.villager();
                    };
                }
                return renderer;
            }
        });
    }

    // ---- Right-click to open spell book GUI ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Play a sound regardless of client/server
        level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Only the client opens the screen; DistExecutor keeps the client-only screen class from
        // being touched on a dedicated server.
        if (level.f_46443_) {
            // Pass the slot the book was used from to the client-only GUI (40 = offhand)
            int slotIndex = (hand == InteractionHand.MAIN_HAND)
                    ? player.m_150109_().f_35977_ : 40;
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SpellBookScreen.open(slotIndex));
        }

        // Returns the stack unchanged, passing the level's client flag as the second argument.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
