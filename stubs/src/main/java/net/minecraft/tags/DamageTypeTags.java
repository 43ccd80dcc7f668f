// Stand-in for Minecraft's DamageTypeTags (not Mojang's code): the damagetype tag keys the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268524_ = create("f_268524_");
    public static final TagKey<DamageType> f_268415_ = create("f_268415_");
    public static final TagKey<DamageType> f_268731_ = create("f_268731_");

    private static TagKey<DamageType> create(String id) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(id));
    }
}
