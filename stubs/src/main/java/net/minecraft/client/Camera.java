// Stand-in for Minecraft's Camera (not Mojang's code): position and rotation, set from the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Follows the entity's eyes, as the first-person camera does. */
    public void m_90575_(Entity entity, float partialTick) {
        position = entity.m_20299_(partialTick);
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180f), xRot * ((float) Math.PI / 180f), 0f);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
