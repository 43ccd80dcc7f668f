// Stand-in for Minecraft's BaseContainerBlockEntity (not Mojang's code): a block entity holding a list of item slots
// that opens a menu; slots are saved to and loaded from NBT.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected NonNullList<ItemStack> items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    protected abstract Component m_6820_();

    protected abstract AbstractContainerMenu m_6555_(int id, Inventory inventory);

    /**
     * The title is always the default here; Minecraft returns the custom name when one is set and
     * saves it as CustomName.
     */
    @Override public Component m_5446_() { return m_6820_(); }

    /**
     * There is no lock check here; Minecraft opens the menu only when the player's held item
     * matches the container's lock, and returns null otherwise.
     */
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return m_6555_(id, inventory); }

    @Override public int m_6643_() { return items.size(); }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack out = ContainerHelper.m_18969_(items, slot, count);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }

    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override public boolean m_6542_(Player player) {
        return inLevel() && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    private boolean inLevel() { return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this; }

    @Override public void m_6211_() { items.clear(); }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }
}
