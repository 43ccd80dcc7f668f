/*
 * Rolls five wand tiers in order from common to legendary, with thresholds falling from 0.05f to
 * 0.01f in steps of 0.01f. Each tier that passes appends one wand chosen from its static
 * RegistryObject array, so up to five wands can be added per call. A wand entry is resolved with
 * get() only when it is picked, unlike the pools CurioLootModifier builds on every call.
 * ModLootModifiers registers this modifier as "loot_wand".
 */
package com.lorralia.loot;

import com.google.common.base.Suppliers;
import com.lorralia.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.RegistryObject;

public class LootWandModifier extends LootModifier {
    public static final Supplier<Codec<LootWandModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, LootWandModifier::new)));

    /**
     * The arrays hold registry references, not items, so filling them at class load resolves
     * nothing. get() is called only for the entry that is picked.
     */
    private static final RegistryObject<Item>[] COMMON_LOOT_WANDS = new RegistryObject[]{
            ModItems.ANCIENT_WAND, ModItems.MYSTERY_WAND, ModItems.FAMINE_WAND
    };

    private static final RegistryObject<Item>[] UNCOMMON_LOOT_WANDS = new RegistryObject[]{
            ModItems.KINGS_WAND, ModItems.JESTERS_WAND, ModItems.KNIGHTS_WAND
    };

    private static final RegistryObject<Item>[] RARE_LOOT_WANDS = new RegistryObject[]{
            ModItems.GOD_WAND, ModItems.BLESSINGS_WAND
    };

    private static final RegistryObject<Item>[] EPIC_LOOT_WANDS = new RegistryObject[]{
            ModItems.WARDENS_WAND, ModItems.NETHERLY_WAND, ModItems.THIEVERY_WAND, ModItems.STRENGTH_WAND
    };

    /**
     * With a single entry, the only valid index is 0, so a passing legendary check always yields
     * TITANS_WAND.
     */
    private static final RegistryObject<Item>[] LEGENDARY_LOOT_WANDS = new RegistryObject[]{
            ModItems.TITANS_WAND
    };


    public LootWandModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();

        // Every tier takes its own draw, so passing the common tier does not stop the rarer tiers
        // from paying out in the same call. A passing tier also uses one more draw to pick the
        // wand, which shifts the values the later tiers compare.
        if (random.m_188501_() < 0.05f) {
            generatedLoot.add(new ItemStack(COMMON_LOOT_WANDS[random.m_188503_(COMMON_LOOT_WANDS.length)].get()));
        }

        if (random.m_188501_() < 0.04f) {
            generatedLoot.add(new ItemStack(UNCOMMON_LOOT_WANDS[random.m_188503_(UNCOMMON_LOOT_WANDS.length)].get()));
        }

        if (random.m_188501_() < 0.03f) {
            generatedLoot.add(new ItemStack(RARE_LOOT_WANDS[random.m_188503_(RARE_LOOT_WANDS.length)].get()));
        }

        if (random.m_188501_() < 0.02f) {
            generatedLoot.add(new ItemStack(EPIC_LOOT_WANDS[random.m_188503_(EPIC_LOOT_WANDS.length)].get()));
        }

        // The lowest threshold here, 0.01f, is checked last.
        if (random.m_188501_() < 0.01f) {
            generatedLoot.add(new ItemStack(LEGENDARY_LOOT_WANDS[random.m_188503_(LEGENDARY_LOOT_WANDS.length)].get()));
        }

        // Returns the list it was given, with any wands appended after the loot already in it.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
