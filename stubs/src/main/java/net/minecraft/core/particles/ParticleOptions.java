// Stand-in for Minecraft's ParticleOptions (not Mojang's code): what a particle is, with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType. */
    ParticleType<?> m_6012_();
}
