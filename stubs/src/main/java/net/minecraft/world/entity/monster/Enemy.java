// Stand-in for Minecraft's Enemy (not Mojang's code): marker for hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
