// Stand-in for Minecraft's FluidTags (not Mojang's code): the fluid tag keys the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> f_13132_ = create("lava");

    private static TagKey<Fluid> create(String id) {
        return TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(id));
    }
}
