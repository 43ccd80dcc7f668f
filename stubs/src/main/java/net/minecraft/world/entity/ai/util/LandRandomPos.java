// Stand-in for Minecraft's LandRandomPos (not Mojang's code): a random standable position near a mob (on a solid block
// with two free blocks above), optionally biased toward a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    /** getPos(mob, horizontalRange, verticalRange) */
    public static Vec3 m_148488_(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, null);
    }

    /** getPosTowards(mob, horizontalRange, verticalRange, target) */
    public static Vec3 m_148492_(PathfinderMob mob, int horizontal, int vertical, Vec3 towards) {
        return find(mob, horizontal, vertical, towards);
    }

    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 towards) {
        RandomSource random = mob.m_217043_();
        Level level = mob.m_9236_();
        BlockPos origin = mob.m_20183_();
        // Minecraft scores each candidate by the mob's walk-target value and keeps the best of its
        // tries; this stub returns the first standable one.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = random.m_188503_(2 * horizontal + 1) - horizontal;
            int dz = random.m_188503_(2 * horizontal + 1) - horizontal;
            if (towards != null) {
                double tx = towards.f_82479_ - mob.m_20185_(), tz = towards.f_82481_ - mob.m_20189_();
                if (dx * tx + dz * tz < 0) {
                    dx = -dx;
                    dz = -dz;
                }
            }
            for (int dy = vertical; dy >= -vertical; dy--) {
                BlockPos pos = origin.m_7918_(dx, dy, dz);
                if (!level.m_8055_(pos.m_7495_()).m_60795_() && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                        && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
                    if (mob.m_21536_() && !mob.m_21444_(pos)) break;
                    return Vec3.m_82539_(pos);
                }
            }
        }
        return null;
    }
}
