/*
 * Makes six separate checks against the context's random source. Four of them are tiered scroll
 * pools with thresholds of 0.12f, 0.07f, 0.03f and 0.005f. The other two are fixed items:
 * KNOWLEDGE_SCROLL at 0.08f and TATTERED_SPELL_SCROLL at 0.6f. Each check that passes appends one
 * stack, so a call adds from zero to six scrolls. ModLootModifiers registers this modifier as
 * "scroll_loot".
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

public class ScrollLootModifier extends LootModifier {
    /**
     * Carries only the conditions list from the modifier's data.
     */
    public static final Supplier<Codec<ScrollLootModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, ScrollLootModifier::new)));

    /**
     * The common pool has ten entries. The threshold belongs to the tier, not to each scroll, so
     * adding entries here changes which scroll is picked but not how often the tier pays out.
     */
    private static final RegistryObject<Item>[] COMMON_SCROLLS = new RegistryObject[]{
            ModItems.SPELL_SCROLL_FIREBALL, ModItems.SPELL_SCROLL_HEAL, ModItems.SPELL_SCROLL_LIGHT,
            ModItems.SPELL_SCROLL_STUN, ModItems.SPELL_SCROLL_FEED, ModItems.SPELL_SCROLL_SMELT,
            ModItems.SPELL_SCROLL_MAGICMISSLE, ModItems.SPELL_SCROLL_GROWTH,
            ModItems.SPELL_SCROLL_BIND, ModItems.SPELL_SCROLL_CRAFTIO
    };

    /**
     * The uncommon pool has nineteen entries, the largest of the scroll tiers.
     */
    private static final RegistryObject<Item>[] UNCOMMON_SCROLLS = new RegistryObject[]{
            ModItems.SPELL_SCROLL_WARD, ModItems.SPELL_SCROLL_INVISIBILITY,
            ModItems.SPELL_SCROLL_SHIELD, ModItems.SPELL_SCROLL_TELEPORT,
            ModItems.SPELL_SCROLL_LIGHTNING, ModItems.SPELL_SCROLL_LEVITATION,
            ModItems.SPELL_SCROLL_ECHO, ModItems.SPELL_SCROLL_VEINMINE,
            ModItems.SPELL_SCROLL_CHOP, ModItems.SPELL_SCROLL_HARVEST,
            ModItems.SPELL_SCROLL_HOME, ModItems.SPELL_SCROLL_FREEZE,
            ModItems.SPELL_SCROLL_GUST, ModItems.SPELL_SCROLL_WEB,
            ModItems.SPELL_SCROLL_ENDERBAG, ModItems.SPELL_SCROLL_MAGIBAG,
            ModItems.SPELL_SCROLL_HORSEBACK, ModItems.SPELL_SCROLL_SUPER,
            ModItems.SPELL_SCROLL_HASTE
    };

    /**
     * The rare pool has fourteen entries.
     */
    private static final RegistryObject<Item>[] RARE_SCROLLS = new RegistryObject[]{
            ModItems.SPELL_SCROLL_MEND, ModItems.SPELL_SCROLL_BLESS,
            ModItems.SPELL_SCROLL_CAGE, ModItems.SPELL_SCROLL_DARKNESS,
            ModItems.SPELL_SCROLL_STUPIFY, ModItems.SPELL_SCROLL_CUTOFF,
            ModItems.SPELL_SCROLL_SIXFEETUNDER, ModItems.SPELL_SCROLL_SUNLESS,
            ModItems.SPELL_SCROLL_MOONLESS, ModItems.SPELL_SCROLL_PORTAL,
            ModItems.SPELL_SCROLL_COPY, ModItems.SPELL_SCROLL_SELFISH,
            ModItems.SPELL_SCROLL_IMPRISM, ModItems.SPELL_SCROLL_DEADLY
    };

    /**
     * The epic pool has two entries and is guarded by the smallest threshold used by any of these
     * modifiers.
     */
    private static final RegistryObject<Item>[] EPIC_SCROLLS = new RegistryObject[]{
            ModItems.SPELL_SCROLL_AVADAKEDAVRA, ModItems.SPELL_SCROLL_GODLESSCREATION
    };

    public ScrollLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();


        // Each tier takes its own draw, and a passing tier takes one more to pick the index.
        // Adding a tier in front therefore changes the values that every later check compares.
        if (random.m_188501_() < 0.12f) {
            generatedLoot.add(new ItemStack(COMMON_SCROLLS[random.m_188503_(COMMON_SCROLLS.length)].get()));
        }

        if (random.m_188501_() < 0.07f) {
            generatedLoot.add(new ItemStack(UNCOMMON_SCROLLS[random.m_188503_(UNCOMMON_SCROLLS.length)].get()));
        }

        if (random.m_188501_() < 0.03f) {
            generatedLoot.add(new ItemStack(RARE_SCROLLS[random.m_188503_(RARE_SCROLLS.length)].get()));
        }

        if (random.m_188501_() < 0.005f) {
            generatedLoot.add(new ItemStack(EPIC_SCROLLS[random.m_188503_(EPIC_SCROLLS.length)].get()));
        }

        // KNOWLEDGE_SCROLL and TATTERED_SPELL_SCROLL are fixed items, so passing either check uses
        // no index draw.
        if (random.m_188501_() < 0.08f) {
            generatedLoot.add(new ItemStack(ModItems.KNOWLEDGE_SCROLL.get()));
        }

        // The highest threshold in this file. The comparison is strict, so a draw of exactly 0.6
        // adds nothing.
        if (random.m_188501_() < 0.6f) {
            generatedLoot.add(new ItemStack(ModItems.TATTERED_SPELL_SCROLL.get()));
        }

        // The incoming list is returned with any scrolls appended after the existing loot.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
