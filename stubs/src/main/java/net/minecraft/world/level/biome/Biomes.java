// Stand-in for Minecraft's Biomes (not Mojang's code): keys of the vanilla biomes the mod names.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    /**
     * Apart from plains and desert, each key here takes its own field name as its id, unlike
     * Minecraft, where every biome key carries that biome's name.
     */
    public static final ResourceKey<Biome> f_48148_ = key("f_48148_");
    public static final ResourceKey<Biome> f_48152_ = key("f_48152_");
    public static final ResourceKey<Biome> f_48175_ = key("f_48175_");
    public static final ResourceKey<Biome> f_48182_ = key("f_48182_");
    public static final ResourceKey<Biome> f_48199_ = key("f_48199_");
    public static final ResourceKey<Biome> f_48200_ = key("f_48200_");
    public static final ResourceKey<Biome> f_48201_ = key("f_48201_");
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    public static final ResourceKey<Biome> f_48215_ = key("f_48215_");
    public static final ResourceKey<Biome> f_48217_ = key("f_48217_");
    public static final ResourceKey<Biome> f_186755_ = key("f_186755_");
    public static final ResourceKey<Biome> f_186756_ = key("f_186756_");
    public static final ResourceKey<Biome> f_186757_ = key("f_186757_");
    public static final ResourceKey<Biome> f_186758_ = key("f_186758_");
    public static final ResourceKey<Biome> f_186759_ = key("f_186759_");
    public static final ResourceKey<Biome> f_186760_ = key("f_186760_");
    public static final ResourceKey<Biome> f_186761_ = key("f_186761_");
    public static final ResourceKey<Biome> f_186763_ = key("f_186763_");
    public static final ResourceKey<Biome> f_186764_ = key("f_186764_");

    private static ResourceKey<Biome> key(String id) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id));
    }
}
