/*
 * An item with no behavior of its own beyond two fixed tooltip lines, which describe it as worn
 * and name the nine-to-one combination it feeds; no recipe logic lives in this class.
 */
package com.lorralia.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Tattered Spell Scroll - a worn and faded spell scroll.
 * Combine 9 to create an Unknown Scroll.
 */
public class TatteredSpellScrollItem extends Item {

    public TatteredSpellScrollItem(Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // Both lines are literal text, so a change to the recipe count means editing the second
        // line by hand.
        tips.add(Component.m_237113_("A worn and faded spell scroll").m_130940_(ChatFormatting.GRAY));
        tips.add(Component.m_237113_("Combine 9 to create an Unknown Scroll").m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
