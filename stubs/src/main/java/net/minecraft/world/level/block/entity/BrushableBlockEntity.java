// Stand-in for Minecraft's BrushableBlockEntity (not Mojang's code): suspicious sand/gravel with the loot table it
// hides. Brushed ten times (at most one stroke in 10 ticks) it rolls the table (through Forge's global loot
// modifiers), drops the first item it gives beside the brushed face and turns into the block it hides in.
package net.minecraft.world.level.block.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;

public class BrushableBlockEntity extends BlockEntity {
    private ResourceLocation lootTable;
    private long lootTableSeed;
    private ItemStack item = ItemStack.f_41583_;
    private Direction hitDirection;
    private int brushCount;
    private long coolDownEndsAtTick;

    public BrushableBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BRUSHABLE_BLOCK, pos, state); }

    public void m_277049_(ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    /** brush: one stroke on the given face; true when it was the last and the block gave up its content. */
    public boolean brush(long gameTime, Player player, Direction direction) {
        if (hitDirection == null) hitDirection = direction;
        if (gameTime < coolDownEndsAtTick || f_58857_ == null || f_58857_.f_46443_) return false;
        coolDownEndsAtTick = gameTime + 10;
        unpackLootTable();
        if (++brushCount < 10) return false;
        if (!item.m_41619_()) {
            BlockPos at = f_58858_.m_121945_(hitDirection);
            f_58857_.m_7967_(new ItemEntity(f_58857_, at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, item, 0, 0, 0));
            item = ItemStack.f_41583_;
        }
        if (m_58900_().m_60734_() instanceof BrushableBlock block) f_58857_.m_46597_(f_58858_, block.turnsInto().m_49966_());
        return true;
    }

    /** The loot table rolled once, its first item kept. */
    private void unpackLootTable() {
        MinecraftServer server = f_58857_.m_7654_();
        if (lootTable == null || server == null) return;
        RandomSource random = lootTableSeed == 0L ? f_58857_.m_213780_() : RandomSource.m_216335_(lootTableSeed);
        ObjectArrayList<ItemStack> loot = server.getLootModifierManager()
                .modifyLoot(server.getLootData().getLootTable(lootTable).roll(random), new LootContext(random, lootTable));
        item = loot.isEmpty() ? ItemStack.f_41583_ : loot.get(0);
        lootTable = null;
        m_6596_();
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
