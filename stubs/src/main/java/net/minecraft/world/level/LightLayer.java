// Stand-in for Minecraft's LightLayer (not Mojang's code).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
