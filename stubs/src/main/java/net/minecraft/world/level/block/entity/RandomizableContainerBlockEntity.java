// Stand-in for Minecraft's RandomizableContainerBlockEntity (not Mojang's code): a container that may hold a loot
// table ("LootTable"/"LootTableSeed" in its NBT) rolled into its slots when first opened or its items are first used.
// Vanilla's own loot tables are not shipped, so a table rolls no items of its own; the roll then goes through Forge's
// global loot modifiers, as Forge does.
package net.minecraft.world.level.block.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    /** unpackLootTable: rolls the loot table (once) into random empty slots. */
    public void m_59640_(Player player) {
        if (f_59605_ == null || f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_7654_() == null) return;
        ResourceLocation table = f_59605_;
        f_59605_ = null;
        RandomSource random = f_59606_ == 0L ? f_58857_.m_213780_() : RandomSource.m_216335_(f_59606_);
        ObjectArrayList<ItemStack> loot = f_58857_.m_7654_().getLootModifierManager()
                .modifyLoot(new ObjectArrayList<>(), new LootContext(random, table));
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) empty.add(i);
        for (ItemStack stack : loot) {
            if (empty.isEmpty()) break;
            items.set(empty.remove(random.m_188503_(empty.size())), stack);
        }
        m_6596_();
    }

    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        m_59640_(player);
        return super.m_7208_(id, inventory, player);
    }

    @Override public boolean m_7983_() { m_59640_(null); return super.m_7983_(); }

    @Override public ItemStack m_8020_(int slot) { m_59640_(null); return super.m_8020_(slot); }

    @Override public ItemStack m_7407_(int slot, int count) { m_59640_(null); return super.m_7407_(slot, count); }

    @Override public ItemStack m_8016_(int slot) { m_59640_(null); return super.m_8016_(slot); }

    @Override public void m_6836_(int slot, ItemStack stack) { m_59640_(null); super.m_6836_(slot, stack); }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        f_59605_ = tag.m_128425_("LootTable", 8) ? new ResourceLocation(tag.m_128461_("LootTable")) : null;
        f_59606_ = tag.m_128454_("LootTableSeed");
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (f_59605_ != null) {
            tag.m_128359_("LootTable", f_59605_.toString());
            if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        }
    }
}
