// Stand-in for Minecraft's Slot (not Mojang's code): one slot of a container shown in a menu at (x, y).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.Optional;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    /** index of this slot in its menu */
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** getMaxStackSize */
    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    /** getMaxStackSize(stack) */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove: takes up to amount out of the container */
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** onQuickCraft: a result slot counts what a shift-click crafted */
    public void m_40234_(ItemStack oldStack, ItemStack newStack) {
        int crafted = newStack.m_41613_() - oldStack.m_41613_();
        if (crafted > 0) m_7169_(newStack, crafted);
    }

    /** onQuickCraft(stack, amount) */
    protected void m_7169_(ItemStack stack, int amount) {
    }

    /** tryRemove: what the player may take out, at most count and max */
    public Optional<ItemStack> m_150641_(int count, int max, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        count = Math.min(count, max);
        ItemStack taken = m_6201_(count);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    /** safeTake: takes and reports the take */
    public ItemStack m_150647_(int count, int max, Player player) {
        Optional<ItemStack> taken = m_150641_(count, max, player);
        taken.ifPresent(stack -> m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** safeInsert: puts what fits of stack into the slot; returns the rest */
    public ItemStack m_150656_(ItemStack stack, int increment) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int move = Math.min(Math.min(increment, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (move <= 0) return stack;
        if (current.m_41619_()) {
            m_5852_(stack.m_41620_(move));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(move);
            current.m_41769_(move);
            m_5852_(current);
        }
        return stack;
    }
}
