/*
 * Stores the rack's nine slots in a SimpleContainer and serves as the MenuProvider that opens
 * ScrollRackMenu over that same container. Any container change marks the block entity changed
 * through the anonymous subclass. On the server, updateScrollCount copies the number of occupied
 * slots into the block's SCROLLS property and sends a block update. Saving and loading go through
 * ContainerHelper for all nine slots, and the update tag and packet reuse the save routine so
 * clients receive the slot contents.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.menu.ScrollRackMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class OakScrollRackBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Nine slots match the 0..9 range of the SCROLLS property.
     */
    private final SimpleContainer container = new SimpleContainer(9) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            // Forwards the container's change notice to the block entity so edits made through the
            // menu are marked for saving.
            OakScrollRackBlockEntity.this.m_6596_();
        }
    };

    public OakScrollRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OAK_SCROLL_RACK_BE.get(), pos, state);
    }

    public SimpleContainer getContainer() {
        return container;
    }

    /**
     * Counts non-empty slots, not items: a slot holding several scrolls adds only one.
     */
    public int getScrollCount() {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            if (!container.m_8020_(i).m_41619_()) count++;
        }
        return count;
    }

    public void updateScrollCount() {
        // Skipped when no level is attached or on the client, so only the server changes the block
        // state.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            int count = getScrollCount();
            BlockState state = m_58900_();
            // The state is rewritten only when the count differs; with the property at 2 and three
            // filled slots it becomes 3.
            if (state.m_61143_(OakScrollRackBlock.SCROLLS) != count) {
                f_58857_.m_7731_(f_58858_, state.m_61124_(OakScrollRackBlock.SCROLLS, count), 3);
            }
            m_6596_();
            // Sending the update with identical old and new states pushes fresh slot data to
            // clients even when the count did not change.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.lorralia.oak_scroll_rack");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // The menu receives this entity's own container, so moves made in the screen edit these
        // slots directly.
        return new ScrollRackMenu(containerId, playerInventory, container, ContainerLevelAccess.m_39289_(f_58857_, f_58858_));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A fresh list of empty stacks is filled from the container and then written to the tag.
        NonNullList<ItemStack> items = NonNullList.m_122780_(9, ItemStack.f_41583_);
        for (int i = 0; i < 9; i++) {
            items.set(i, container.m_8020_(i));
        }
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        NonNullList<ItemStack> items = NonNullList.m_122780_(9, ItemStack.f_41583_);
        // Slots missing from the tag stay empty, and the loop overwrites all nine, so earlier
        // contents never survive a load.
        ContainerHelper.m_18980_(tag, items);
        for (int i = 0; i < 9; i++) {
            container.m_6836_(i, items.get(i));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag is built by the same save routine, carrying every slot to the client.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
