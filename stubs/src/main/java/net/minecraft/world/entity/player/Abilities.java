// Stand-in for Minecraft's Abilities (not Mojang's code): what a player may do (fly, build instantly, take no damage).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    private float flyingSpeed = 0.05F;

    public float m_35942_() {
        return flyingSpeed;
    }
}
