/*
 * Holds the mod's enchantment register under the lorralia namespace with one entry,
 * lorralia:soulbound, built by SoulboundEnchantment's no-argument constructor when the register's
 * entries are created.
 */
package com.lorralia;

import com.lorralia.enchantment.SoulboundEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "lorralia");

    public static final RegistryObject<Enchantment> SOULBOUND = ENCHANTMENTS.register("soulbound", SoulboundEnchantment::new);
}
