/*
 * Holds the resource key for the lorralia arcane_tree configured feature in the
 * Registries.f_256911_ registry, so other code can refer to the feature by that key.
 */
package com.lorralia.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class ModConfiguredFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> ARCANE_TREE = ResourceKey.m_135785_(
            Registries.f_256911_,
            new ResourceLocation("lorralia", "arcane_tree")
    );
}
