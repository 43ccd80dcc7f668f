// Stand-in for Minecraft's AbstractTreeGrower (not Mojang's code): names the tree feature a sapling grows into and
// grows it: the configured feature of that key, read from data, placed where the sapling stood.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public abstract class AbstractTreeGrower {
    protected abstract ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers);

    /** growTree: false (sapling kept) when the key names no configured feature. */
    public boolean m_213817_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        ResourceKey<ConfiguredFeature<?, ?>> key = m_213888_(random, false);
        ConfiguredFeature<?, ?> feature = key == null ? null : Registry.forKey(Registries.f_256911_).m_7745_(key.m_135782_());
        return feature != null && feature.place(level, random, pos);
    }
}
