// Stand-in for Minecraft's BuiltInRegistries (not Mojang's code): the registry stores, the same ones ForgeRegistries views.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * Unlike vanilla, these stores start empty: no vanilla entries such as air are registered, so
     * the block and item default lookups give null until something is added under minecraft:air.
     */
    public static final Registry<Block> f_256975_ = Registry.forKey(Registries.f_256747_);
    public static final Registry<Item> f_257033_ = Registry.forKey(Registries.f_256913_);
    public static final Registry<EntityType<?>> f_256780_ = Registry.forKey(Registries.f_256939_);
    public static final Registry<BlockEntityType<?>> f_257049_ = Registry.forKey(Registries.f_256922_);
    public static final Registry<MobEffect> f_256974_ = Registry.forKey(Registries.f_256929_);
    public static final Registry<SoundEvent> f_256894_ = Registry.forKey(Registries.f_256840_);
    public static final Registry<ParticleType<?>> f_257034_ = Registry.forKey(Registries.f_256890_);
    public static final Registry<Enchantment> f_256876_ = Registry.forKey(Registries.f_256762_);
    public static final Registry<MenuType<?>> f_256818_ = Registry.forKey(Registries.f_256798_);
    public static final Registry<RecipeType<?>> f_256990_ = Registry.forKey(Registries.f_256954_);
    public static final Registry<RecipeSerializer<?>> f_256769_ = Registry.forKey(Registries.f_256764_);
    public static final Registry<Attribute> f_256951_ = Registry.forKey(Registries.f_256728_);
}

