// Stand-in for Minecraft's SpawnerBlockEntity (not Mojang's code): a spawner keeping its spawn data tag as given.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private CompoundTag spawnerData = new CompoundTag();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.MOB_SPAWNER, pos, state); }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        spawnerData = tag.m_6426_();
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        for (String key : spawnerData.m_128431_()) if (!key.equals("id")) tag.m_128365_(key, spawnerData.m_128423_(key).m_6426_());
    }
}
