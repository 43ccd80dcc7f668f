// Stand-in for Minecraft's LightLayer (not Mojang's code): the sky and block light layers a light level is asked for.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
