// Stand-in for Minecraft's EnchantmentHelper (not Mojang's code): reads enchantment levels from a stack's
// "Enchantments" list.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;


public class EnchantmentHelper {
    /** getItemEnchantmentLevel: 0 when the stack does not carry it */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        if (id == null) return 0;
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }
}
