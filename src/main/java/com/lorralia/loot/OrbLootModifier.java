/*
 * Gives each of three orbs its own chance: every entry in ORBS gets a separate draw compared
 * against 0.25f. A passing entry appends one stack of that orb, so a call adds from zero to three
 * orbs, possibly all of them. ModLootModifiers registers this modifier as "orb_loot".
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

public class OrbLootModifier extends LootModifier {
    /**
     * Memoized codec carrying only the conditions list.
     */
    public static final Supplier<Codec<OrbLootModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, OrbLootModifier::new)));

    /**
     * The array order sets the draw order: ENERGY_ORB is checked first and ARCANE_ORB last.
     */
    private static final RegistryObject<Item>[] ORBS = new RegistryObject[]{
            ModItems.ENERGY_ORB, ModItems.RADIANT_ORB, ModItems.ARCANE_ORB
    };

    public OrbLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();

        // Each pass of the loop makes exactly one draw and no index draw, so a call always uses
        // three draws. For example, draws of 0.1, 0.6 and 0.2 add ENERGY_ORB and ARCANE_ORB but
        // skip RADIANT_ORB.
        for (RegistryObject<Item> orb : ORBS) {
            if (random.m_188501_() < 0.25f) {
                generatedLoot.add(new ItemStack(orb.get()));
            }
        }

        // The same list comes back with the orbs appended after any earlier loot.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
