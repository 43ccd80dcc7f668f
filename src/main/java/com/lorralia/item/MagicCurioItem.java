/*
 * Holds one curio's bonus mana, mana regen, cooldown reduction and slot name as fixed per-item
 * values read through getters. This lets one class serve many curio items that differ only in
 * their constructor arguments. The tooltip lists only the positive bonuses plus the slot, and the
 * shared curio renderer draws the item.
 */
package com.lorralia.item;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Simple magic-buffing curio.
 * Stores bonus values and slot type so they can be applied uniformly.
 */
public class MagicCurioItem extends Item {

    /**
     * Free text that the tooltip shows as the Curios slot name.
     */
    private final String slotType;
    private final int bonusMana;
    private final int bonusRegen;
    /** Cooldown reduction percentage (e.g. 20 = 20% reduction). */
    private final int cooldownReduction;

    public MagicCurioItem(Properties props, String slotType,
                          int bonusMana, int bonusRegen, int cooldownReduction) {
        super(props);
        this.slotType            = slotType;
        this.bonusMana           = bonusMana;
        this.bonusRegen          = bonusRegen;
        this.cooldownReduction   = cooldownReduction;
    }

    /**
     * Values are returned exactly as given to the constructor; negative inputs are not rejected.
     */
    public String getSlotType()         { return slotType; }
    public int getBonusMana()           { return bonusMana; }
    public int getBonusRegen()          { return bonusRegen; }
    public int getCooldownReduction()   { return cooldownReduction; }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return com.lorralia.client.CurioBEWLR.INSTANCE;
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tips, TooltipFlag flag) {
        super.m_7373_(stack, level, tips, flag);
        // Zero or negative values add no line, so a curio with only cooldown reduction shows just
        // that line and the slot line.
        if (bonusMana > 0)
            tips.add(Component.m_237113_("+" + bonusMana + " Max Mana").m_130940_(ChatFormatting.BLUE));
        if (bonusRegen > 0)
            tips.add(Component.m_237113_("+" + bonusRegen + " Mana Regen").m_130940_(ChatFormatting.GREEN));
        if (cooldownReduction > 0)
            tips.add(Component.m_237113_("-" + cooldownReduction + "% Cooldown")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tips.add(Component.m_237113_("Curios: " + slotType).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Either threshold alone is enough: 20% reduction with 0 mana gives true, 75 mana with no
        // reduction gives true, and 15% with 50 mana gives false.
        return cooldownReduction >= 20 || bonusMana >= 75;
    }
}
