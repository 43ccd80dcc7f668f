package com.lorralia.combo;

import com.lorralia.WandSpellConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

/**
 * A player's combo spells, kept in the player's persistent data like PlayerMana's values.
 *
 * "lorralia:combo_spells" – ListTag of {Name, Spell1, Spell2, Spell3} in creation order
 *                           (Spell3 is "" for a two-spell combo).
 */
public class ComboSpellData {

    private static final String TAG_COMBOS = "lorralia:combo_spells";

    /** Combo names are 1-30 lowercase letters. */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[a-z]{1,30}");
    }

    public static boolean hasCombo(Player player, String name) {
        return getCombo(player, name) != null;
    }

    /** Adds a combo; false if the name is invalid or already taken. */
    public static boolean addCombo(Player player, String name, String spell1, String spell2, String spell3) {
        if (!isValidName(name) || hasCombo(player, name)) return false;
        ListTag list = player.getPersistentData().m_128437_(TAG_COMBOS, 10);
        CompoundTag combo = new CompoundTag();
        combo.m_128359_("Name", name);
        combo.m_128359_("Spell1", spell1);
        combo.m_128359_("Spell2", spell2);
        combo.m_128359_("Spell3", spell3 != null ? spell3 : "");
        list.add(combo);
        player.getPersistentData().m_128365_(TAG_COMBOS, list);
        return true;
    }

    /** The combo's spells {spell1, spell2, spell3}, or null if the player has no such combo. */
    @Nullable
    public static String[] getCombo(Player player, String name) {
        return getComboSpells(player).get(name);
    }

    /** All of the player's combos by name, in creation order. */
    public static Map<String, String[]> getComboSpells(Player player) {
        Map<String, String[]> combos = new LinkedHashMap<>();
        ListTag list = player.getPersistentData().m_128437_(TAG_COMBOS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag combo = list.m_128728_(i);
            combos.put(combo.m_128461_("Name"), new String[]{
                    combo.m_128461_("Spell1"), combo.m_128461_("Spell2"), combo.m_128461_("Spell3")});
        }
        return combos;
    }

    /** Keeps the combos through death and the return from the End, as PlayerMana keeps learned spells. */
    public static void copyOnClone(Player original, Player clone) {
        if (original.getPersistentData().m_128441_(TAG_COMBOS)) {
            clone.getPersistentData().m_128365_(TAG_COMBOS, original.getPersistentData().m_128437_(TAG_COMBOS, 10));
        }
    }

    /** Casting a combo costs what its spells cost together. */
    public static int getComboManaCost(String spell1, String spell2, String spell3) {
        int cost = WandSpellConfig.getManaCost(spell1) + WandSpellConfig.getManaCost(spell2);
        if (spell3 != null && !spell3.isEmpty()) cost += WandSpellConfig.getManaCost(spell3);
        return cost;
    }
}
