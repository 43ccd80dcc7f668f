// Stand-in for Minecraft's LevelAccessor (not Mojang's code): read/write access to a level's blocks and entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends BlockGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7967_(Entity entity);

    RandomSource m_213780_();

    boolean m_5776_();

    net.minecraft.world.Difficulty m_46791_();

    int m_6924_(Heightmap.Types type, int x, int z);

    boolean m_45527_(BlockPos pos);

    DifficultyInstance m_6436_(BlockPos pos);

    void m_186469_(BlockPos pos, Fluid fluid, int delay);
}
