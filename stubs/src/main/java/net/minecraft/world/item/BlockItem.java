// Stand-in for Minecraft's BlockItem (not Mojang's code): an item that places its block where it is used.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        synchronized (f_41373_) {
            f_41373_.put(block, this);
        }
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** place: sets the block's placement state, tells the block, uses up one item (not in creative) */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        Level level = context.m_43725_();
        // Unlike Minecraft, this checks only survival, not entities in the way, and after placing
        // it sets no block entity data from the item, plays no place sound and sends no game
        // event.
        if (state == null || !state.m_60710_(level, context.m_8083_())) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        if (!level.m_7731_(context.m_8083_(), state, 11)) return InteractionResult.FAIL;
        block.m_6402_(level, context.m_8083_(), level.m_8055_(context.m_8083_()), player, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
