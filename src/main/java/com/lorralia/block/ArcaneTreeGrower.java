/*
 * Supplies the feature key a growing arcane sapling uses, returning
 * ModConfiguredFeatures.ARCANE_TREE every time and ignoring both the random source and the
 * hasFlowers flag.
 */
package com.lorralia.block;

import com.lorralia.world.ModConfiguredFeatures;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class ArcaneTreeGrower extends AbstractTreeGrower {

    @Override
    protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers) {
        return ModConfiguredFeatures.ARCANE_TREE;
    }
}
