// Stand-in for Forge's IClientItemExtensions (not Forge's code): client rendering hooks an item hands over through
// Item.initializeClient; the defaults leave vanilla's drawing as it is.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The model drawn for this armour piece; by default the one vanilla would use. */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
                                                   HumanoidModel<?> original) {
        return original;
    }

    /** A special item renderer; none by default (the item renderer draws the item itself). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
