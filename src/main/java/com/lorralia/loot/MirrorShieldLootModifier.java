/*
 * Appends one MIRROR_SHIELD stack when one draw from the context's random source is below 0.12f,
 * after the conditions from the modifier's data have passed. The memoized CODEC rebuilds instances
 * from those conditions alone, and ModLootModifiers registers it as "mirror_shield_loot".
 */
package com.lorralia.loot;

import com.google.common.base.Suppliers;
import com.lorralia.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class MirrorShieldLootModifier extends LootModifier {
    /**
     * Built on the first get() and reused afterwards. codecStart supplies the conditions array
     * that the constructor passes up to LootModifier.
     */
    public static final Supplier<Codec<MirrorShieldLootModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, MirrorShieldLootModifier::new)));

    public MirrorShieldLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();

        if (random.m_188501_() < 0.12f) { // 12% chance
            generatedLoot.add(new ItemStack(ModItems.MIRROR_SHIELD.get()));
        }

        // The incoming list is changed in place and handed back, so loot added earlier is kept.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
