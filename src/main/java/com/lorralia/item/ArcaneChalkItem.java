package com.lorralia.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Arcane Chalk — a tool for drawing rune gestures in the air.
 * Each confirmed rune consumes 10 points of durability.
 */
public class ArcaneChalkItem extends Item {

    /** How many uses (durability) each confirmed rune drawing consumes. */
    public static final int DURABILITY_PER_RUNE = 10;

    public ArcaneChalkItem(Properties props) {
        super(props);
    }

    /** Returns true if the given stack is an Arcane Chalk. */
    public static boolean isArcaneChalk(ItemStack stack) {
        // The empty check comes first, so an empty stack is never treated as chalk.
        return !stack.m_41619_() && stack.m_41720_() instanceof ArcaneChalkItem;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                         List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§dDraw runes in the air to cast"));
        tooltip.add(Component.m_237113_("§dcharms, curses, and enchantments."));
        tooltip.add(Component.m_237113_("§7Right-click to draw, left-click to confirm."));
        int remaining = stack.m_41776_() - stack.m_41773_(); // durability left
        // Integer division rounds down. For example, 95 durability left / 10 shows 9 uses.
        tooltip.add(Component.m_237113_("§8Uses remaining: " + (remaining / DURABILITY_PER_RUNE)));
    }
}
