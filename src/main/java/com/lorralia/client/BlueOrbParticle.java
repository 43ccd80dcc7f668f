/*
 * Client-only particle: an orb with a random size, tint and velocity that grows and shrinks on a
 * sine each tick. It fades in over the first tenth of its life fraction and out over the last
 * three tenths, while its green channel creeps upward. Provider builds one orb per spawn request
 * and hands each the same sprite set.
 */
package com.lorralia.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// A single blue swirling orb that rises and pulses
@OnlyIn(Dist.CLIENT)
public class BlueOrbParticle extends TextureSheetParticle {

    /**
     * Sprite set handed over by Provider; it is reapplied through m_108339_ on every tick.
     */
    private final SpriteSet sprites;
    /**
     * This, pulseSpeed and pulseAmplitude are fixed per particle in the constructor. m_5989_
     * scales baseSize by a sine built from the other two.
     */
    private final float baseSize;
    private final float pulseSpeed;
    private final float pulseAmplitude;

    protected BlueOrbParticle(ClientLevel level, double x, double y, double z,
                              double dx, double dy, double dz,
                              SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.sprites = sprites;
        // Used as the divisor of the life fraction in m_5989_. It is at least 15, so that division
        // never sees zero.
        this.f_107225_ = 15 + f_107223_.m_188503_(15);
        this.f_107219_ = false;
        this.f_107226_ = 0f;

        // Rise slowly with outward drift
        this.f_107215_ = dx + (f_107223_.m_188500_() - 0.5) * 0.01;
        // The upward speed exceeds dy by at least 0.005, so the orb climbs even when spawned with
        // dy = 0.
        this.f_107216_ = dy + f_107223_.m_188500_() * 0.015 + 0.005;
        this.f_107217_ = dz + (f_107223_.m_188500_() - 0.5) * 0.01;

        // Blue color with slight variation (cyan-blue tint)
        float rVar = f_107223_.m_188501_() * 0.1f;
        float gVar = f_107223_.m_188501_() * 0.15f;
        this.f_107227_ = 0.15f + rVar;
        this.f_107228_ = 0.55f + gVar;
        this.f_107229_ = 1.0f;

        this.baseSize = 0.08f + f_107223_.m_188501_() * 0.06f;
        this.f_107663_ = baseSize;
        this.pulseSpeed = 0.3f + f_107223_.m_188501_() * 0.2f;
        // With an amplitude between 0.3 and 0.5, the size factor in m_5989_ stays between 0.5 and
        // 1.5 times baseSize.
        this.pulseAmplitude = 0.3f + f_107223_.m_188501_() * 0.2f;

        this.m_108339_(sprites);
        // Starts at 1, but the first tick's fade-in replaces it with a value near 0.
        this.f_107230_ = 1.0f;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // If super.m_5989_() leaves f_107220_ set, the size, fade and colour updates below are
        // skipped.
        if (f_107220_) return;
        this.m_108339_(sprites);

        // Pulse the size - creates swirling orb effect
        float pulse = 1.0f + (float) Math.sin((f_107224_ * pulseSpeed * Math.PI)) * pulseAmplitude;
        this.f_107663_ = baseSize * pulse;

        // Fade in at the start, fade out towards the end
        float life = (float) f_107224_ / (float) f_107225_;
        if (life < 0.1f) {
            this.f_107230_ = life / 0.1f;
        } else if (life > 0.7f) {
            this.f_107230_ = (1.0f - life) / 0.3f;
        } else {
            this.f_107230_ = 1.0f;
        }

        // Slowly shift color towards brighter blue as it rises
        this.f_107228_ = Math.min(1.0f, this.f_107228_ + 0.003f);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // A fixed packed value with 0xF0 in both the low and high 16-bit halves, returned for
        // every partialTick, so the orb ignores surrounding light.
        return 0xF000F0;
    }

    /**
     * Built with one sprite set, which it reuses for every orb it spawns.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double dx, double dy, double dz) {
            return new BlueOrbParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
