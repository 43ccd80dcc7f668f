// Stand-in for Minecraft's WalkAnimationState (not Mojang's code): limb-swing speed and position of a walking entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** update(movement, multiplier): eases the speed toward the movement and advances the position. */
    public void m_267566_(float movement, float multiplier) {
        this.speedOld = speed;
        this.speed += (movement - speed) * multiplier;
        this.position += speed;
    }

    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float m_267756_() {
        return position;
    }

    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
