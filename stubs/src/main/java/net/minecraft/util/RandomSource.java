// Stand-in for Minecraft's RandomSource (not Mojang's code): random numbers backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Both create methods wrap a java.util.Random here, whereas Minecraft's return its own
 * LegacyRandomSource instead.
 */
public interface RandomSource {
    /** create(seed). */
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }

    /** create(): a randomly seeded source. */
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    boolean m_188499_();

    long m_188505_();

    /** The java.util.Random implementation. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) { this.random = random; }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override
        public float m_188501_() { return random.nextFloat(); }

        @Override
        public double m_188500_() { return random.nextDouble(); }

        @Override
        public boolean m_188499_() { return random.nextBoolean(); }

        @Override
        public long m_188505_() { return random.nextLong(); }
    }
}
