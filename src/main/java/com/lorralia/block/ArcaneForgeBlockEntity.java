/*
 * Block entity holding a 25-slot SimpleContainer that is both the forge's stored inventory and the
 * live inventory handed to each ArcaneForgeMenu it creates. Slot changes are forwarded to the
 * block entity's own m_6596_. The slots are written to and rebuilt from the entity's CompoundTag
 * through ContainerHelper.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;
import com.lorralia.menu.ArcaneForgeMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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

public class ArcaneForgeBlockEntity extends BlockEntity implements MenuProvider {

    // 25-slot inventory; any change marks the block entity dirty
    private final SimpleContainer container = new SimpleContainer(25) {
        // Runs the container's own handling first, then the outer block entity's, so a slot change
        // made through any holder of this container also reaches the block entity.
        @Override
        public void m_6596_() {
            super.m_6596_();
            ArcaneForgeBlockEntity.this.m_6596_();
        }
    };

    public ArcaneForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_FORGE_BE.get(), pos, state);
    }

    /**
     * Returns the live container itself; ArcaneForgeBlock spills it when the block is removed.
     */
    public SimpleContainer getContainer() { return container; }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.lorralia.arcane_forge");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu receives this same container object, so edits in the screen change the entity's
        // slots directly. The access is built from f_58857_ and f_58858_.
        return new ArcaneForgeMenu(id, inv, container,
                ContainerLevelAccess.m_39289_(f_58857_, f_58858_));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Copies every slot into a list sized to the container so ContainerHelper can write them
        // all into the tag.
        NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(),
                ItemStack.f_41583_);
        for (int i = 0; i < container.m_6643_(); i++) {
            items.set(i, container.m_8020_(i));
        }
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Starts from a list of empty stacks, so any slot the tag does not list is set empty,
        // replacing whatever the container held before loading.
        NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(),
                ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        for (int i = 0; i < items.size(); i++) {
            container.m_6836_(i, items.get(i));
        }
    }
}
