/*
 * Carries three spell names and the crucible's position to the combining screen, which reads them
 * through the getters; the menu holds no item slots.
 */
package com.lorralia.menu;

import com.lorralia.ModBlocks;
import com.lorralia.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Arcane Crucible combining screen: no slots, only the crucible's spells
 * ("" for an empty third spell) and where the crucible stands.
 */
public class ArcaneCrucibleMenu extends AbstractContainerMenu {

    private final String spell1;
    private final String spell2;
    private final String spell3;
    private final ContainerLevelAccess access;

    // Client side: spells and position as ArcaneCrucibleBlock wrote them
    public ArcaneCrucibleMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The buffer must be read in the order it was written: three strings for the spells, then
        // the block position, which is paired with the player's own level.
        this(id, inv, buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                ContainerLevelAccess.m_39289_(inv.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public ArcaneCrucibleMenu(int id, Inventory inv, String spell1, String spell2, String spell3,
                              ContainerLevelAccess access) {
        super(ModMenuTypes.ARCANE_CRUCIBLE_MENU.get(), id);
        this.spell1 = spell1;
        this.spell2 = spell2;
        this.spell3 = spell3;
        this.access = access;
    }

    public String getSpell1() { return spell1; }
    public String getSpell2() { return spell2; }
    public String getSpell3() { return spell3; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // With no slots there is nothing to shift-click, so every quick move returns the empty
        // stack.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The standard check keeps the screen open only while the block at the stored position is
        // still the crucible and the player stays close to it.
        return m_38889_(access, player, ModBlocks.ARCANE_CRUCIBLE.get());
    }
}
