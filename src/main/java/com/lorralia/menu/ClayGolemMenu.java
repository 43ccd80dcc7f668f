/*
 * The server opens the screen through open(), which sends only the golem's entity id; the client
 * constructor resolves that id back to the golem in its own level. Both sides then build the same
 * slot list: the tool slot, nine carry slots, then the player's 27 inventory slots and 9 hotbar
 * slots. Slots read and write the golem's own containers directly, so changes land on the entity
 * itself. Shift-clicks move items between the golem and the player by index range.
 */
package com.lorralia.menu;

import com.lorralia.ModMenuTypes;
import com.lorralia.entity.ClayGolemEntity;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

/**
 * Clay Golem inventory: its tool slot (mirrored into its main hand) and its
 * 9 carry slots. The screen also sets the golem's mode and patrol radius.
 */
public class ClayGolemMenu extends AbstractContainerMenu {

    /**
     * Menu indices: 0 is the tool slot, 1 to 9 the carry slots, 10 to 36 the player inventory and
     * 37 to 45 the hotbar, so INV_END is 46.
     */
    private static final int TOOL_SLOT = 0;
    private static final int GOLEM_SLOTS = 10;
    private static final int INV_END = GOLEM_SLOTS + 36;

    @Nullable
    private final ClayGolemEntity golem;

    public static void open(ServerPlayer player, ClayGolemEntity golem) {
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("entity.lorralia.clay_golem");
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new ClayGolemMenu(id, inv, golem);
            }
        }, buf -> buf.writeInt(golem.m_19879_()));
    }

    // Client side: the golem is looked up by the entity id the server sent
    public ClayGolemMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // If the id does not resolve to a Clay Golem on the client, for example because the entity
        // has not loaded yet, the golem is null and placeholder containers are used.
        this(id, inv, inv.f_35978_.m_9236_().m_6815_(buf.readInt()) instanceof ClayGolemEntity g ? g : null);
    }

    private ClayGolemMenu(int id, Inventory inv, @Nullable ClayGolemEntity golem) {
        super(ModMenuTypes.CLAY_GOLEM_MENU.get(), id);
        this.golem = golem;
        // The placeholders keep the slot count and indices the same as on the server, so slot sync
        // still lines up even without a golem.
        Container tool = golem != null ? golem.toolInventory : new SimpleContainer(1);
        Container carry = golem != null ? golem.carryInventory : new SimpleContainer(9);

        m_38897_(new Slot(tool, 0, 26, 36));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m_38897_(new Slot(carry, row * 3 + col, 98 + col * 18, 18 + row * 18));
            }
        }

        // Player inventory indices 9 to 35 fill three rows; the hotbar, indices 0 to 8, goes on
        // its own row below.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Nullable
    public ClayGolemEntity getGolem() {
        return golem;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index < GOLEM_SLOTS) {
            // Reverse order fills the hotbar first, since menu indices 37 to 45 are searched
            // before 10 to 36.
            if (!m_38903_(stack, GOLEM_SLOTS, INV_END, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, TOOL_SLOT + 1, GOLEM_SLOTS, false)) {
            // Into the carry slots; the tool slot is only filled by hand
            return ItemStack.f_41583_;
        }

        // A fully moved stack leaves the slot empty; a partial move keeps the remainder and marks
        // the slot changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu closes once the golem is missing or dead, or the player is more than 8 blocks
        // away (64 is the squared distance).
        return golem != null && golem.m_6084_() && player.m_20280_(golem) <= 64.0;
    }
}
