// Stand-in for Minecraft's ParticleType (not Mojang's code): a registered kind of particle.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: whether clients may show more than their particle limit (no limit is modelled here). */
    protected ParticleType(boolean overrideLimiter) {}
}
