// Stand-in for Minecraft's ExperienceOrb (not Mojang's code): experience points lying in the level; drifts toward a
// nearby player and gives its points to the player it touches.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Gives all its points at once to the player it touches, on the server only, without vanilla's
 * two-tick pickup delay, Mending repair or Forge pickup event. Award spawns a new orb for each
 * piece, where vanilla first merges the points into nearby orbs.
 */
public class ExperienceOrb extends Entity {
    private int age;
    private int value;
    private Player followingPlayer;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** award(level, pos, amount): spawns orbs worth the amount in total. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    /** getExperienceValue: the largest orb size not above the amount. */
    public static int m_20782_(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) if (amount >= size) return size;
        return 1;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        if (f_19797_ % 20 == 1) {
            followingPlayer = m_9236_().m_45930_(this, 8.0);
            if (followingPlayer != null && (followingPlayer.m_5833_() || !followingPlayer.m_6084_())) followingPlayer = null;
        }
        if (followingPlayer != null) {
            Vec3 to = new Vec3(followingPlayer.m_20185_() - m_20185_(), followingPlayer.m_20188_() / 2.0 + followingPlayer.m_20186_() / 2.0 - m_20186_(),
                    followingPlayer.m_20189_() - m_20189_());
            double d = to.m_82556_();
            if (d < 64.0) {
                double pull = 1.0 - Math.sqrt(d) / 8.0;
                m_20256_(m_20184_().m_82549_(to.m_82541_().m_82490_(pull * pull * 0.1)));
            }
        }
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
        if (++age >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || m_213877_()) return;
        player.m_6756_(value);
        m_146870_();
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.value = tag.m_128451_("Value");
    }
}
