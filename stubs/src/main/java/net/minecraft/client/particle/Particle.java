// Stand-in for Minecraft's Particle (not Mojang's code): position, motion, colour, age and lifetime; a tick moves it
// (no block collision) and removes it when its life is over.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1f, f_107228_ = 1f, f_107229_ = 1f, f_107230_ = 1f;
    protected float f_172258_ = 0.98f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        f_107215_ = dx + (Math.random() * 2 - 1) * 0.4;
        f_107216_ = dy + (Math.random() * 2 - 1) * 0.4;
        f_107217_ = dz + (Math.random() * 2 - 1) * 0.4;
        double speed = (Math.random() + Math.random() + 1) * 0.15;
        double len = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        if (len > 0) {
            f_107215_ = f_107215_ / len * speed * 0.4;
            f_107216_ = f_107216_ / len * speed * 0.4 + 0.1;
            f_107217_ = f_107217_ / len * speed * 0.4;
        }
    }

    /**
     * Vanilla's setPos also moves the particle's bounding box; this stub keeps no box, so only the
     * position changes.
     */
    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        // Position simply adds motion here; vanilla clips the move against blocks and, once on the
        // ground, also multiplies horizontal speed by 0.7 each tick.
        m_107264_(f_107212_ + f_107215_, f_107213_ + f_107216_, f_107214_ + f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void m_107274_() {
        f_107220_ = true;
    }

    public boolean m_107276_() {
        return !f_107220_;
    }

    /** Packed light at the particle's position, from the level's block and sky light. */
    protected int m_6355_(float partialTick) {
        if (f_107208_ == null) return 0;
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return LightTexture.m_109885_(f_107208_.m_45517_(LightLayer.BLOCK, pos), f_107208_.m_45517_(LightLayer.SKY, pos));
    }

    public abstract ParticleRenderType m_7556_();
}
