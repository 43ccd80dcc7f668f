// Stand-in for Minecraft's BlockPathTypes (not Mojang's code): kinds of ground a mob's path can cross.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes { WATER, DANGER_FIRE }
