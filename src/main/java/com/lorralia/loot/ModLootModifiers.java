/*
 * Collects the codecs of the seven loot modifier classes in one DeferredRegister under the
 * "lorralia" namespace. Loot modifier data files can then name each one by id, such as
 * "lorralia:curio_loot". Every entry is given the class's memoized CODEC supplier instead of a
 * built codec, so no codec is created until the registry resolves the entry.
 */
package com.lorralia.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {
    /**
     * The key routes every entry into Forge's global loot modifier serializer registry, and the
     * second argument becomes the namespace of each id below.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "lorralia");

    /**
     * The string is the path of the id that data files refer to; renaming it means every data file
     * that uses the old id must change to match.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> CURIO_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("curio_loot", CurioLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> SCROLL_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("scroll_loot", ScrollLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ARCANIR_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("arcanir_loot", ArcanirLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> MIRROR_SHIELD_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("mirror_shield_loot", MirrorShieldLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> LOOT_WAND =
            LOOT_MODIFIER_SERIALIZERS.register("loot_wand", LootWandModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ORB_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("orb_loot", OrbLootModifier.CODEC);

    /**
     * Each RegistryObject stays unresolved until the registry fires, so calling get() on it before
     * then finds no value.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> SIGIL_SCROLL_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("sigil_scroll_loot", SigilScrollLootModifier.CODEC);

}
