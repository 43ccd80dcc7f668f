/*
 * Checks that the mod's loot modifiers add its items to vanilla chest loot tables. A chest can get
 * its table either from a tag that names the table and a seed, or from a setblock command. The
 * open helper fills one chest again and again with seeds drawn from a Random fixed at 1, so every
 * run sees the same loot. The tests only ask whether at least one item of each group turned up,
 * not how many.
 */
package com.lorralia.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** The mod's global loot modifiers, read from its data, adding to the vanilla chest loot tables they name. */
class LootModifiersTest {

    /** Opens a chest holding the loot table `rolls` times (fixed seeds) and gathers what each roll put in it. */
    private static List<Item> open(String table, int rolls) {
        ServerPlayer p = TestGame.join();
        BlockPos pos = p.m_20183_().m_7918_(2, 0, 0);
        p.m_9236_().m_46597_(pos, Blocks.f_50087_.m_49966_());
        ChestBlockEntity chest = (ChestBlockEntity) p.m_9236_().m_7702_(pos);
        List<Item> got = new ArrayList<>();
        // Seeding with 1 makes the per-roll seeds, and so each roll's loot, the same on every run,
        // so a failure repeats rather than coming and going.
        Random seeds = new Random(1);
        for (int roll = 0; roll < rolls; roll++) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("LootTable", table);
            tag.m_128356_("LootTableSeed", seeds.nextLong());
            chest.m_142466_(tag); // as a structure places a chest with its loot table
            // Opening comes after the tag is loaded and before the slots are read, so the items
            // gathered belong to the table just set.
            p.m_5893_(chest);
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack s = chest.m_8020_(i);
                // Empty slots are skipped, and an item is added once per slot it fills, so the
                // list can hold repeats.
                if (!s.m_41619_()) got.add(s.m_41720_());
            }
        }
        return got;
    }

    @Test
    void setblockPlacesAChestWithTheLootTableItsDataNames() {
        ServerPlayer p = TestGame.join();
        List<Item> got = new ArrayList<>();
        // Twenty chests with seeds 0 to 19; the seed is also the third offset, so each chest
        // stands in its own place.
        for (int seed = 0; seed < 20; seed++) {
            BlockPos pos = p.m_20183_().m_7918_(2, 0, seed);
            // The L suffix makes LootTableSeed a long in the command's tag.
            TestGame.SERVER.m_129892_().m_230957_(p.m_20203_(), "setblock " + pos.m_123341_() + " " + pos.m_123342_() + " "
                    + pos.m_123343_() + " minecraft:chest{LootTable:\"minecraft:chests/simple_dungeon\",LootTableSeed:" + seed + "L}");
            ChestBlockEntity chest = (ChestBlockEntity) p.m_9236_().m_7702_(pos);
            p.m_5893_(chest);
            // Empty slots are added here too, which does not matter because only the scroll's
            // presence is checked.
            for (int i = 0; i < chest.m_6643_(); i++) got.add(chest.m_8020_(i).m_41720_());
        }
        assertTrue(got.contains(ModItems.TATTERED_SPELL_SCROLL.get()));
    }

    @SafeVarargs
    private static boolean any(List<Item> got, RegistryObject<Item>... items) {
        // True as soon as one listed entry's item was gathered; with no entries passed it is
        // false.
        return Stream.of(items).anyMatch(i -> got.contains(i.get()));
    }

    @Test
    void dungeonChestsGetScrollsCuriosWandsAndSigils() {
        // One hundred rolls of the dungeon table; each assertion's message labels the group it
        // checks.
        List<Item> got = open("minecraft:chests/simple_dungeon", 100);
        assertTrue(got.contains(ModItems.TATTERED_SPELL_SCROLL.get()), "scroll_loot");
        assertTrue(any(got, ModItems.COPPER_RING, ModItems.SILVER_RING, ModItems.MANA_PENDANT,
                ModItems.BRACELET_OF_VITALITY), "curio_loot");
        assertTrue(any(got, ModItems.ANCIENT_WAND, ModItems.MYSTERY_WAND, ModItems.FAMINE_WAND, ModItems.KINGS_WAND,
                ModItems.JESTERS_WAND, ModItems.KNIGHTS_WAND), "loot_wand");
        assertTrue(any(got, ModItems.SIGIL_SCROLL_WARDS, ModItems.SIGIL_SCROLL_SKYBOUNDCURSE,
                ModItems.SIGIL_SCROLL_DEVILSCURSE, ModItems.SIGIL_SCROLL_HAUNTINGCURSE,
                ModItems.SIGIL_SCROLL_BANISHMENTCURSE, ModItems.SIGIL_SCROLL_GUARDIANCURSE,
                ModItems.SIGIL_SCROLL_TRAVELERSTRAP, ModItems.SIGIL_SCROLL_BLINDTRAP,
                ModItems.SIGIL_SCROLL_SUMMONERSTRAP, ModItems.SIGIL_SCROLL_DEADLYTRAP), "sigil_scroll_loot");
        // None of these may turn up in any of the 100 rolls, though each of them is expected from
        // another table in the next test.
        assertTrue(got.stream().noneMatch(i -> i == ModItems.MJOLNIR.get() || i == ModItems.MIRROR_SHIELD.get()
                || i == ModItems.ENERGY_ORB.get()), "the other modifiers stay out of dungeons");
    }

    @Test
    void eachOtherModifierFillsOnlyItsOwnTable() {
        // Each table gets its own roll count, 20 or 60; with the fixed seeds each check passes or
        // fails the same way on every run.
        assertTrue(any(open("minecraft:chests/abandoned_mineshaft", 20), ModItems.ENERGY_ORB, ModItems.RADIANT_ORB,
                ModItems.ARCANE_ORB));
        assertTrue(open("minecraft:chests/stronghold_corridor", 60).contains(ModItems.MIRROR_SHIELD.get()));
        assertTrue(open("minecraft:chests/ancient_city", 20).contains(ModItems.MJOLNIR.get()));
        // An empty list is expected from 20 rolls, so nothing at all, modded or vanilla, may come
        // out of this table with these seeds.
        assertEquals(List.of(), open("minecraft:chests/village/village_weaponsmith", 20));
    }
}
