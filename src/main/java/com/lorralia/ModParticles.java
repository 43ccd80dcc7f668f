/*
 * Holds the mod's particle register with a single entry, lorralia:blue_orb.
 */
package com.lorralia;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "lorralia");

    /**
     * The false argument leaves the particle subject to the client's particle limiting instead of
     * forcing it to show.
     */
    public static final RegistryObject<SimpleParticleType> BLUE_ORB =
            PARTICLE_TYPES.register("blue_orb", () -> new SimpleParticleType(false));
}
