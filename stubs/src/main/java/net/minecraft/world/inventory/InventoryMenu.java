// Stand-in for Minecraft's InventoryMenu (not Mojang's code): the player's own menu - crafting result 0, 2x2 grid
// 1-4, armor 5-8 (head to feet), inventory 9-35, hotbar 36-44, offhand 45.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    /**
     * The active argument is ignored here; Minecraft keeps it in a field.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        m_38897_(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) m_38897_(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        }
        for (int i = 0; i < 4; i++) {
            EquipmentSlot equipmentSlot = ARMOR[i];
            // Unlike Minecraft, nothing here stops a player who is not in creative from taking out
            // a piece with the curse of binding, since pickup keeps the base slot's answer.
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only ArmorItem pieces fit here; Minecraft also accepts other wearables, such
                    // as elytra, carved pumpkins and heads.
                    return stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == equipmentSlot;
                }
            });
        }
        CraftingMenu.addPlayerSlots(this, inventory, 84);
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void m_6199_(Container container) {
        CraftingMenu.m_150546_(this, owner.m_9236_(), owner, craftSlots, resultSlots);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultSlots.m_6211_();
        if (!player.m_9236_().f_46443_) m_150411_(player, craftSlots);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int armorIndex = stack.m_41720_() instanceof ArmorItem armor ? 8 - armor.m_40402_().m_20749_() : -1;
        if (index == 0) {
            if (!m_38903_(stack, 9, 45, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (index < 9) {
            if (!m_38903_(stack, 9, 45, false)) return ItemStack.f_41583_;
        } else if (armorIndex >= 5 && !f_38839_.get(armorIndex).m_6657_()) {
            if (!m_38903_(stack, armorIndex, armorIndex + 1, false)) return ItemStack.f_41583_;
        } else if (index < 36) {
            if (!m_38903_(stack, 36, 45, false)) return ItemStack.f_41583_;
        } else if (index < 45) {
            if (!m_38903_(stack, 9, 36, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 9, 45, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        if (index == 0) player.m_36176_(stack, false);
        return copy;
    }
}
