// Stand-in for Minecraft's AbstractTreeGrower (not Mojang's code): names the tree feature a sapling grows into.
// Tree features (terrain generation) are not rebuilt here, so growing a tree places nothing.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public abstract class AbstractTreeGrower {
    protected abstract ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers);

    public boolean m_213817_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        return false;
    }
}
