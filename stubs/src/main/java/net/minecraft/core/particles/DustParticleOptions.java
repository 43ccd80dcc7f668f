// Stand-in for Minecraft's DustParticleOptions (not Mojang's code): coloured dust of a size.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123790_; }
}
