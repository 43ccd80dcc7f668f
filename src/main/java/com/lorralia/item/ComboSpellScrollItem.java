/*
 * Scroll that stores a named combo of two or three spell names in its NBT and teaches that combo
 * to the player when used. createStack writes the tag, and the static getters read it back,
 * returning an empty string when the stack has no tag. Use, tooltip and display name all go
 * through those getters. Learning happens only on the server, and only when the name and the first
 * two spells are non-empty. ComboSpellData records the combo and supplies the mana cost shown in
 * the tooltip.
 */
package com.lorralia.item;

import com.lorralia.ModItems;
import com.lorralia.combo.ComboSpellData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Combo Spell Scroll - an item that stores a combination of 2-3 component spells.
 * Right-click to learn the combo.
 *
 * NBT fields:
 *   "ComboName" - display name of the combo
 *   "Spell1" - first component spell name
 *   "Spell2" - second component spell name
 *   "Spell3" - optional third component spell (empty string if none)
 */
public class ComboSpellScrollItem extends Item {

    public ComboSpellScrollItem(Properties properties) {
        super(properties);
    }

    /**
     * Create a combo spell scroll.
     */
    public static ItemStack createStack(String comboName, String spell1, String spell2, String spell3) {
        // The stack is always of the registered combo scroll item, whichever instance's class
        // calls this.
        ItemStack stack = new ItemStack((ItemLike) ModItems.COMBO_SPELL_SCROLL.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("ComboName", comboName);
        tag.m_128359_("Spell1", spell1);
        tag.m_128359_("Spell2", spell2);
        // A null or empty third spell leaves the Spell3 key out entirely, so a two-spell scroll
        // carries only three keys.
        if (spell3 != null && !spell3.isEmpty()) {
            tag.m_128359_("Spell3", spell3);
        }
        return stack;
    }

    /**
     * Two-spell form; the empty third spell means no Spell3 key is written.
     */
    public static ItemStack createStack(String comboName, String spell1, String spell2) {
        return createStack(comboName, spell1, spell2, "");
    }

    public static String getComboName(ItemStack stack) {
        // The tag-presence guard gives an empty string for a stack that never went through
        // createStack, instead of dereferencing a missing tag.
        return stack.m_41782_() ? stack.m_41783_().m_128461_("ComboName") : "";
    }

    public static String getSpell1(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("Spell1") : "";
    }

    public static String getSpell2(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("Spell2") : "";
    }

    public static String getSpell3(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("Spell3") : "";
    }

    /**
     * Get the spell name this scroll represents, with the prefix: "combo_NAME"
     */
    public String getSpellName(ItemStack stack) {
        // An untagged scroll yields just "combo_"; a scroll named "inferno" yields
        // "combo_inferno".
        return "combo_" + getComboName(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only a ServerPlayer on the server side learns anything; the client falls through to the
        // shared return at the end.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            String name = getComboName(stack);
            String s1 = getSpell1(stack);
            String s2 = getSpell2(stack);
            String s3 = getSpell3(stack);

            // A scroll missing its name or either required spell is treated as blank and does
            // nothing, while the third spell may be empty.
            if (name.isEmpty() || s1.isEmpty() || s2.isEmpty())
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);

            // Learn the combo
            if (!ComboSpellData.hasCombo(sp, name)) {
                ComboSpellData.addCombo(sp, name, s1, s2, s3);

                // Play learn sound
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 1.2f);

                sp.m_5661_(Component.m_237113_("\u00A7dLearned combo: " + name), false);
            } else {
                sp.m_5661_(Component.m_237113_("\u00A77You already know this combo!"), true);
            }
        }

        // Nothing here shrinks the stack, so the scroll remains after it is read.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String name = getComboName(stack);
        String s1 = getSpell1(stack);
        String s2 = getSpell2(stack);
        String s3 = getSpell3(stack);

        // Untagged scrolls get no extra tooltip lines; spells "fire" and "ice" with no third give
        // the gray line "Fire + Ice".
        if (!name.isEmpty()) {
            String spellList = capitalize(s1) + " + " + capitalize(s2);
            if (!s3.isEmpty()) spellList += " + " + capitalize(s3);
            tooltip.add(Component.m_237113_(spellList).m_130940_(ChatFormatting.GRAY));

            // Show computed mana cost
            int cost = ComboSpellData.getComboManaCost(s1, s2, s3);
            tooltip.add(Component.m_237113_("Mana: " + cost).m_130940_(ChatFormatting.AQUA));

            tooltip.add(Component.m_237113_("Right-click to learn, or imbue on wand")
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String name = getComboName(stack);
        // A named scroll shows, for example, "Inferno Scroll" with the section-sign color code in
        // front; untagged ones fall back to the default item name.
        if (!name.isEmpty()) {
            return Component.m_237113_("\u00A7d" + capitalize(name) + " Scroll");
        }
        return super.m_7626_(stack);
    }

    /**
     * Only the first character is upper-cased and the rest, underscores included, is kept; null or
     * empty input comes back unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
