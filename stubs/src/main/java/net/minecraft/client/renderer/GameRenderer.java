// Stand-in for Minecraft's GameRenderer (not Mojang's code): shader getters (names only), the main camera, and the
// crosshair pick of what the player looks at.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    /**
     * Fixed survival reaches; vanilla takes the pick range from the game mode, which is longer in
     * creative.
     */
    private static final double BLOCK_REACH = 4.5, ENTITY_REACH = 3.0;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /** Sets the client's hit result: the nearest block or entity on the player's line of sight within reach. */
    public void pick(float partialTick) {
        Entity viewer = minecraft.f_91074_;
        if (viewer == null || minecraft.f_91073_ == null) return;
        Vec3 eye = viewer.m_20299_(partialTick);
        Vec3 look = viewer.m_20252_(partialTick);
        HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(BLOCK_REACH)),
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double best = hit.m_6662_() == HitResult.Type.MISS ? ENTITY_REACH * ENTITY_REACH
            : Math.min(ENTITY_REACH * ENTITY_REACH, eye.m_82557_(hit.m_82450_()));
        Vec3 end = eye.m_82549_(look.m_82490_(ENTITY_REACH));
        AABB sweep = viewer.m_20191_().m_82369_(look.m_82490_(ENTITY_REACH)).m_82400_(1.0);
        for (Entity e : minecraft.f_91073_.m_6249_(viewer, sweep, e -> !e.m_5833_() && e.m_6087_())) {
            // An entity whose box already holds the eye is missed here, since the clip finds no
            // entry point, while vanilla picks it at distance zero.
            Vec3 at = e.m_20191_().m_82371_(eye, end).orElse(null);
            if (at != null && eye.m_82557_(at) < best) {
                best = eye.m_82557_(at);
                hit = new EntityHitResult(e, at);
            }
        }
        minecraft.f_91077_ = hit;
    }
}
