// Stand-in for Forge's ForgeRegistries (not Forge's code): Forge's names for the same registry stores as BuiltInRegistries.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    /**
     * Each field is the vanilla registry object itself, so it and its BuiltInRegistries field are
     * one object; in Forge these are separate ForgeRegistry objects kept in step with vanilla.
     */
    public static final IForgeRegistry<Block> BLOCKS = BuiltInRegistries.f_256975_;
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = BuiltInRegistries.f_257049_;
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.f_256894_;
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = BuiltInRegistries.f_257034_;
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = BuiltInRegistries.f_256876_;
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = BuiltInRegistries.f_256818_;
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = BuiltInRegistries.f_256990_;
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = BuiltInRegistries.f_256769_;

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}
