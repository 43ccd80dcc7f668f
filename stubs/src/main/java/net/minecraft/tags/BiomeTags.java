// Stand-in for Minecraft's BiomeTags (not Mojang's code): the biome tag keys the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207607_ = create("f_207607_");
    public static final TagKey<Biome> f_207609_ = create("f_207609_");
    public static final TagKey<Biome> f_207612_ = create("f_207612_");
    public static final TagKey<Biome> f_215818_ = create("f_215818_");

    private static TagKey<Biome> create(String id) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(id));
    }
}
