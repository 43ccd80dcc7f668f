/*
 * A ShieldItem that keeps vanilla blocking, repairs with one vanilla item, shows one tooltip line
 * and draws through a custom item renderer on the client.
 */
package com.lorralia.item;

import com.lorralia.client.MirrorShieldRenderer;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Mirror Shield — basic reflection shield for Mages.
 * Base shield functionality handled by ShieldItem (blocks melee).
 */
public class MirrorShieldItem extends ShieldItem {

    public MirrorShieldItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public boolean m_6832_(ItemStack shield, ItemStack repairItem) {
        // Only the item type is compared, so any stack of that item can repair the shield.
        return repairItem.m_41720_() == Items.f_42415_;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // super is not called, so any tooltip lines from ShieldItem are left out and only this
        // line is added.
        tooltip.add(Component.m_237113_("Reflects magical projectiles")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private MirrorShieldRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request rather than when the extension is
                // registered, then reused for every later call.
                if (renderer == null) renderer = new MirrorShieldRenderer();
                return renderer;
            }
        });
    }
}
