/*
 * Runs five separate checks, each with a fresh draw from the context's random source compared
 * against its own threshold: 0.18f, 0.10f, 0.05f, 0.02f and 0.02f. Each check that passes appends
 * one stack, so a single call adds from zero to five items. The first four checks pick one item
 * from a pool built during the call. The last check always adds THE_GASLIGHTER. ModLootModifiers
 * registers this modifier as "curio_loot".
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

public class CurioLootModifier extends LootModifier {
    public static final Supplier<Codec<CurioLootModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, CurioLootModifier::new)));
    private static final Item[] COMMON = new Item[0];
    private static final Item[] UNCOMMON = new Item[0];
    private static final Item[] RARE = new Item[0];

    public CurioLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();


        // The tiers do not exclude each other: a roll that passes here can also pass the uncommon,
        // rare and epic checks in the same call. The index draw happens only when a check passes,
        // so changing or reordering a tier shifts the values that the later checks see.
        if (random.m_188501_() < 0.18f) {
            // The pool is rebuilt on every call by resolving each registry entry with get(), so
            // each item must be registered before loot is generated. The index comes from
            // m_188503_ given the pool length, so an item added to this array joins the pick
            // without other changes.
            Item[] common = new Item[]{ModItems.COPPER_RING.get(), ModItems.SILVER_RING.get(), ModItems.MANA_PENDANT.get(), ModItems.BRACELET_OF_VITALITY.get()};
            generatedLoot.add(new ItemStack(common[random.m_188503_(common.length)]));
        }

        if (random.m_188501_() < 0.10f) {
            Item[] uncommon = new Item[]{ModItems.GOLD_RING.get(), ModItems.PENDANT_OF_RESTORATION.get(), ModItems.BRACELET_OF_FOCUS.get(), ModItems.RUNIUM_BRACELET.get(), ModItems.SASH_OF_ENDURANCE.get()};
            generatedLoot.add(new ItemStack(uncommon[random.m_188503_(uncommon.length)]));
        }

        if (random.m_188501_() < 0.05f) {
            Item[] rare = new Item[]{ModItems.RUNIUM_RING.get(), ModItems.AMULET_OF_POWER.get(), ModItems.AMULET_OF_THE_SAGE.get(), ModItems.ARCANE_BELT.get()};
            generatedLoot.add(new ItemStack(rare[random.m_188503_(rare.length)]));
        }

        if (random.m_188501_() < 0.02f) {
            Item[] epic = new Item[]{ModItems.CIRCLET_OF_WISDOM.get(), ModItems.ARCHMAGE_CHARM.get()};
            generatedLoot.add(new ItemStack(epic[random.m_188503_(epic.length)]));
        }

        // A fixed item rather than a pool, so no index draw follows when this check passes.
        if (random.m_188501_() < 0.02f) {
            generatedLoot.add(new ItemStack(ModItems.THE_GASLIGHTER.get()));
        }


        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
