/*
 * Uses the key on a block to activate a Dwarf Shrine. The block must be a DwarfShrineBlock backed
 * by a DwarfShrineBlockEntity, and the shrine's activate call decides whether the use succeeds. On
 * success the server side removes one key from the stack. The tooltip adds one fixed gold hint
 * line.
 */
package com.lorralia.item;

import com.lorralia.block.DwarfShrineBlock;
import com.lorralia.block.DwarfShrineBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Forgiven's Key — right-click a Dwarf Shrine block to activate it,
 * summoning the Forgotten Dwarf.
 */
public class ForgivenKeyItem extends Item {

    public ForgivenKeyItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();

        // Any other block returns PASS, so the use falls through to other handling instead of
        // counting as a failure.
        if (!(level.m_8055_(pos).m_60734_() instanceof DwarfShrineBlock))
            return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        // A shrine block without the matching block entity counts as a failed use rather than a
        // pass.
        if (!(be instanceof DwarfShrineBlockEntity shrine)) return InteractionResult.FAIL;

        // A false return from activate leaves the key unconsumed and yields FAIL.
        if (shrine.activate(context.m_43723_())) {
            if (!level.f_46443_) {
                // Consume the key
                context.m_43722_().m_41774_(1);
            }
            // Passing the client-side flag makes the client report SUCCESS while the server
            // reports CONSUME.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        return InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click on a Dwarf Shrine to summon the Forgotten Dwarf")
                .m_130940_(ChatFormatting.GOLD));
    }
}
