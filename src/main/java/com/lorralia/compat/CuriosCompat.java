/*
 * Collects the MagicCurioItem instances a player wears in Curios slots and adds up their mana and
 * regen bonuses. Both totals rescan every slot through getEquippedCurios on each call, so nothing
 * is cached between calls.
 */
package com.lorralia.compat;

import com.lorralia.item.MagicCurioItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Optional Curios support. Only isLoaded() may be called without Curios present;
 * the other methods go through the Curios API.
 */
public class CuriosCompat {

    public static boolean isLoaded() {
        return ModList.get().isLoaded("curios");
    }

    /** Every MagicCurioItem the player wears in a Curios slot. */
    public static List<MagicCurioItem> getEquippedCurios(Player player) {
        List<MagicCurioItem> curios = new ArrayList<>();
        // This guard runs before any CuriosApi reference, so without Curios the caller gets an
        // empty list and both totals come out as 0.
        if (!isLoaded()) return curios;
        CuriosApi.getCuriosInventory(player).ifPresent(handler ->
            handler.getCurios().forEach((id, stacks) -> {
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStacks().getStackInSlot(i);
                    // A stack whose m_41720_() result is not a MagicCurioItem is skipped. The same
                    // curio worn in two slots is added twice, so it also counts twice in the
                    // totals.
                    if (stack.m_41720_() instanceof MagicCurioItem curio) curios.add(curio);
                }
            }));
        return curios;
    }

    public static int getTotalBonusMana(Player player) {
        int total = 0;
        // Example: two worn curios with bonus mana 10 and 5 give a total of 15.
        for (MagicCurioItem curio : getEquippedCurios(player)) total += curio.getBonusMana();
        return total;
    }

    public static int getTotalBonusRegen(Player player) {
        int total = 0;
        for (MagicCurioItem curio : getEquippedCurios(player)) total += curio.getBonusRegen();
        return total;
    }
}
