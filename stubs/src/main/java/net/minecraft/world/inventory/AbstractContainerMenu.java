// Stand-in for Minecraft's AbstractContainerMenu (not Mojang's code): a menu of slots over containers, with the
// carried stack, slot clicks (pick up/place/split, shift-move via the subclass's quickMoveStack, hotbar swap, throw,
// collect).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import javax.annotation.Nullable;
import java.util.Optional;

/**
 * Holds a slot list and the carried stack, and applies each click type by moving items between the
 * carried stack, slots and hotbar; subclasses supply stillValid and quickMoveStack. Unlike
 * Minecraft's class, it keeps no data slots, state id or listeners for syncing to the client.
 */
public abstract class AbstractContainerMenu {
    /** SLOT_CLICKED_OUTSIDE */
    public static final int f_150386_ = -999;

    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** stillValid(access, player, block): the block is still there and the player within 8 blocks */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        // This only sets the index and appends the slot; Minecraft's addSlot also grows the lists
        // it uses to send slot contents to the client.
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** broadcastChanges: in vanilla this tells the slot listeners (the client) what changed; none is added here */
    public void m_38946_() {
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: shift-click of a slot; EMPTY when nothing (more) moved */
    public abstract ItemStack m_7648_(Player player, int index);

    /** clicked */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // QUICK_CRAFT clicks (drag-splitting) match no branch here and do nothing, whereas
        // Minecraft handles them; Minecraft also turns an exception during a click into a crash
        // report.
        Inventory inventory = player.m_150109_();
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotId == f_150386_) {
                if (!carried.m_41619_()) {
                    if (primary) {
                        player.m_36176_(carried, true);
                        carried = ItemStack.f_41583_;
                    } else {
                        player.m_36176_(carried.m_41620_(1), true);
                    }
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            } else {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack inSlot = slot.m_7993_();
                if (inSlot.m_41619_()) {
                    if (!carried.m_41619_()) carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
                } else if (slot.m_8010_(player)) {
                    if (carried.m_41619_()) {
                        int count = primary ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                        Optional<ItemStack> taken = slot.m_150641_(count, Integer.MAX_VALUE, player);
                        taken.ifPresent(stack -> {
                            carried = stack;
                            slot.m_142406_(player, stack);
                        });
                    } else if (slot.m_5857_(carried)) {
                        if (ItemStack.m_150942_(inSlot, carried)) {
                            carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
                        } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                            ItemStack held = carried;
                            carried = inSlot;
                            slot.m_5852_(held);
                        }
                    } else if (ItemStack.m_150942_(inSlot, carried)) {
                        Optional<ItemStack> taken = slot.m_150641_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                        taken.ifPresent(stack -> {
                            carried.m_41769_(stack.m_41613_());
                            slot.m_142406_(player, stack);
                        });
                    }
                }
                slot.m_6654_();
            }
        } else if (clickType == ClickType.SWAP && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            ItemStack other = inventory.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (other.m_41619_() && inSlot.m_41619_()) return;
            if (other.m_41619_()) {
                if (slot.m_8010_(player)) {
                    inventory.m_6836_(button, inSlot);
                    slot.m_5852_(ItemStack.f_41583_);
                    slot.m_142406_(player, inSlot);
                }
            } else if (inSlot.m_41619_()) {
                if (slot.m_5857_(other)) {
                    int max = slot.m_5866_(other);
                    if (other.m_41613_() > max) {
                        slot.m_5852_(other.m_41620_(max));
                    } else {
                        inventory.m_6836_(button, ItemStack.f_41583_);
                        slot.m_5852_(other);
                    }
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(other)) {
                int max = slot.m_5866_(other);
                if (other.m_41613_() > max) {
                    slot.m_5852_(other.m_41620_(max));
                    slot.m_142406_(player, inSlot);
                    if (!inventory.m_36054_(inSlot)) player.m_36176_(inSlot, true);
                } else {
                    inventory.m_6836_(button, inSlot);
                    slot.m_5852_(other);
                    slot.m_142406_(player, inSlot);
                }
            }
        } else if (clickType == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            if (slot.m_6657_()) {
                ItemStack copy = slot.m_7993_().m_41777_();
                copy.m_41764_(copy.m_41741_());
                carried = copy;
            }
        } else if (clickType == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            int count = button == 0 ? 1 : slot.m_7993_().m_41613_();
            ItemStack thrown = slot.m_150647_(count, Integer.MAX_VALUE, player);
            if (!thrown.m_41619_()) player.m_36176_(thrown, true);
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = f_38839_.get(slotId);
            if (!carried.m_41619_() && (!clickedSlot.m_6657_() || !clickedSlot.m_8010_(player))) {
                int start = button == 0 ? 0 : f_38839_.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < f_38839_.size() && carried.m_41613_() < carried.m_41741_(); i += step) {
                        Slot slot = f_38839_.get(i);
                        ItemStack stack = slot.m_7993_();
                        if (slot.m_6657_() && ItemStack.m_150942_(stack, carried) && slot.m_8010_(player)
                                && m_5882_(carried, slot) && (pass != 0 || stack.m_41613_() != stack.m_41741_())) {
                            ItemStack taken = slot.m_150647_(stack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                            carried.m_41769_(taken.m_41613_());
                        }
                    }
                }
            }
        }
    }

    /** canTakeItemForPickAll */
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    /** removed: the carried stack goes back to the player's inventory (or is dropped) */
    public void m_6877_(Player player) {
        // This stub only checks that the level is not client side, while Minecraft acts only for
        // server players and drops the carried stack outright when the player is dead or
        // disconnected.
        if (!carried.m_41619_() && !player.m_9236_().f_46443_) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** clearContainer: gives a container's contents to the player */
    protected void m_150411_(Player player, Container container) {
        // Minecraft's clearContainer likewise drops everything when the player is dead or
        // disconnected; this stub always tries the inventory first.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** moveItemStackTo: merges the stack into slots [start, end) (backwards if reverse), then into an empty one */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int total = target.m_41613_() + stack.m_41613_();
                    int max = slot.m_5866_(target);
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
