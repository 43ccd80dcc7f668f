/*
 * Lets the key be used on a Maw Shrine block. If the shrine's block entity accepts activation from
 * the using player, one key is consumed on the server and the use succeeds.
 */
package com.lorralia.item;

import com.lorralia.block.MawShrineBlock;
import com.lorralia.block.MawShrineBlockEntity;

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

public class RestingKeyItem extends Item {

    public RestingKeyItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();

        // Any other block returns PASS, so normal interaction with it continues.
        if (!(level.m_8055_(pos).m_60734_() instanceof MawShrineBlock)) {
            return InteractionResult.PASS;
        }

        BlockEntity be = level.m_7702_(pos);
        if (be instanceof MawShrineBlockEntity shrine) {
            // activate runs on both client and server, and only the server removes the key. A
            // refused activation, or a shrine without its block entity, returns FAIL.
            boolean activated = shrine.activate(context.m_43723_());
            if (activated) {
                if (!level.f_46443_) {
                    context.m_43722_().m_41774_(1);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        return InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click on a Maw Shrine to awaken the Rotting Maw")
                .m_130940_(ChatFormatting.DARK_RED));
    }
}
