// Stand-in for Minecraft's MoveControl (not Mojang's code): turns a mob toward its wanted position and sets its walking
// speed; jumps when the position is higher than a step.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speedModifier;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    public void m_8126_() {
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dy = f_24976_ - f_24974_.m_20186_();
            double dz = f_24977_ - f_24974_.m_20189_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                f_24974_.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0F));
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            // Vanilla also jumps when the block at the mob's feet has a collision top above them
            // (not doors or fences); here only height and horizontal reach count.
            if (dy > f_24974_.m_274421_() && dx * dx + dz * dz < Math.max(1.0F, f_24974_.m_20205_())) {
                f_24974_.m_6862_(true);
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING) {
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            if (f_24974_.m_20096_()) f_24981_ = Operation.WAIT;
        } else {
            f_24974_.m_21564_(0.0F);
        }
    }

    /** rotlerp: from a toward b by at most max degrees. */
    protected float m_24991_(float a, float b, float max) {
        float diff = ((b - a) % 360.0F + 540.0F) % 360.0F - 180.0F;
        diff = Math.max(-max, Math.min(max, diff));
        float result = a + diff;
        if (result < 0.0F) result += 360.0F;
        else if (result > 360.0F) result -= 360.0F;
        return result;
    }
}
