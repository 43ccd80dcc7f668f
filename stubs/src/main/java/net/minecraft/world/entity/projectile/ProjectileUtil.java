// Stand-in for Minecraft's ProjectileUtil (not Mojang's code): finds the entity a segment hits first.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult(shooter, from, to, box, filter, maxDistanceSqr): the nearest entity in box whose (slightly
     *  inflated) bounding box the segment from..to passes through, or null. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            AABB bb = e.m_20191_().m_82400_(0.3);
            if (bb.m_82390_(from)) {
                if (best >= 0.0) {
                    hit = e;
                    hitPos = from;
                    best = 0.0;
                }
                continue;
            }
            var clip = bb.m_82371_(from, to);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best || best == 0.0 && hit == null) {
                    hit = e;
                    hitPos = clip.get();
                    best = d;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }
}
