/*
 * Rolls two sigil scroll tiers in order. The common tier appends one pick from its eighteen
 * entries when its draw is below 0.15f. The rare tier appends one pick from its four entries when
 * its own draw is below 0.05f. Both can pass in one call, so a call adds from zero to two stacks.
 * Entries are resolved with get() only when picked. ModLootModifiers registers this modifier as
 * "sigil_scroll_loot".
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

public class SigilScrollLootModifier extends LootModifier {
    /**
     * Memoized codec built from the conditions list alone.
     */
    public static final Supplier<Codec<SigilScrollLootModifier>> CODEC = Suppliers.memoize(()
            -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, SigilScrollLootModifier::new)));

    /**
     * The common pool holds eighteen registry references. The index is taken from m_188503_ given
     * this length, so a new entry joins the pick with no other change.
     */
    private static final RegistryObject<Item>[] COMMON_SIGILS = new RegistryObject[]{
            ModItems.SIGIL_SCROLL_WARDS, ModItems.SIGIL_SCROLL_SKYBOUNDCURSE, ModItems.SIGIL_SCROLL_DEVILSCURSE,
            ModItems.SIGIL_SCROLL_HAUNTINGCURSE, ModItems.SIGIL_SCROLL_BANISHMENTCURSE, ModItems.SIGIL_SCROLL_GUARDIANCURSE,
            ModItems.SIGIL_SCROLL_TRAVELERSTRAP, ModItems.SIGIL_SCROLL_BLINDTRAP, ModItems.SIGIL_SCROLL_SUMMONERSTRAP,
            ModItems.SIGIL_SCROLL_DEADLYTRAP, ModItems.SIGIL_SCROLL_BOTTOMLESSCHARM, ModItems.SIGIL_SCROLL_ACCELERATIONCHARM,
            ModItems.SIGIL_SCROLL_MAGNETISMCHARM, ModItems.SIGIL_SCROLL_MENDINGCHARM, ModItems.SIGIL_SCROLL_EFFICIENCYCHARM,
            ModItems.SIGIL_SCROLL_HYDRATIONCHARM, ModItems.SIGIL_SCROLL_CONCEALMENTCHARM, ModItems.SIGIL_SCROLL_GOLEMANCYCHARM
    };

    /**
     * The rare pool holds four entries.
     */
    private static final RegistryObject<Item>[] RARE_SIGILS = new RegistryObject[]{
            ModItems.SIGIL_SCROLL_ENDERSTRAP, ModItems.SIGIL_SCROLL_LEAKAGECURSE,
            ModItems.SIGIL_SCROLL_CHUNKCHARM, ModItems.SIGIL_SCROLL_PORTALCHARM
    };

    public SigilScrollLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        RandomSource random = context.m_230907_();

        // The common check uses a second draw only when it passes, so its result shifts the value
        // the rare check below compares.
        if (random.m_188501_() < 0.15f) {
            generatedLoot.add(new ItemStack(COMMON_SIGILS[random.m_188503_(COMMON_SIGILS.length)].get()));
        }

        // Independent of the common tier: a call can add one common and one rare sigil together.
        if (random.m_188501_() < 0.05f) {
            generatedLoot.add(new ItemStack(RARE_SIGILS[random.m_188503_(RARE_SIGILS.length)].get()));
        }

        // The list given in is returned with the sigils appended after the loot already in it.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
