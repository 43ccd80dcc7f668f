// Stand-in for Minecraft's HumanoidArm (not Mojang's code): the arms.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
