// Stand-in for Minecraft's BrushableBlockEntity (not Mojang's code): suspicious sand/gravel with the loot table it hides.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlockEntity extends BlockEntity {
    private ResourceLocation lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BRUSHABLE_BLOCK, pos, state); }

    public void m_277049_(ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        lootTable = tag.m_128425_("LootTable", 8) ? new ResourceLocation(tag.m_128461_("LootTable")) : null;
        lootTableSeed = tag.m_128454_("LootTableSeed");
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
            if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        }
    }
}
