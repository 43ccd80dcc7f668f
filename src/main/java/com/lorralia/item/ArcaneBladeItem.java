/*
 * Provides the sword held while the arcane blade is active. It uses netherite-tier stats, cannot
 * be repaired, and shows a fixed two-line tooltip. Using it in the main hand on the server passes
 * the player to CastArcaneBladePacket.returnWand, which supplies the stack that replaces the blade
 * as the use result.
 */
package com.lorralia.item;

import com.lorralia.network.CastArcaneBladePacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ArcaneBladeItem extends SwordItem {

    public ArcaneBladeItem(Item.Properties props) {
        // Attack speed -2.4 gives ~1.6 attacks/sec
        super(Tiers.NETHERITE, 11, -2.4f, props);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // Super is not called, so these two lines are the whole tooltip.
        tips.add(Component.m_237113_("Summoned by Arcane Blade")
                .m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237113_("Temporary \u2014 will vanish")
                .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Pressing use (right-click) in the main hand gives the wand back
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer sp) {
            // Only reached server-side, for a ServerPlayer, in the main hand. A null result means
            // no wand came back, and control falls through to the unchanged stack below.
            ItemStack wand = CastArcaneBladePacket.returnWand(sp);
            if (wand != null) {
                return InteractionResultHolder.m_19090_(wand);
            }
        }
        // Covers the client side, off-hand use and a null wand; the held blade is handed back
        // untouched.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Cannot be repaired. */
    @Override
    public boolean isRepairable(ItemStack stack) {
        return false;
    }
}
