// Stand-in for Minecraft's Frustum (not Mojang's code): the view volume, as a JOML frustum test.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;

    public Frustum(Matrix4f projectionView) {
        this.intersection = new FrustumIntersection(projectionView);
    }

    /**
     * Unlike Minecraft, no camera offset applied.
     */
    public boolean m_113029_(AABB box) {
        return intersection.testAab((float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_,
            (float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_);
    }
}
