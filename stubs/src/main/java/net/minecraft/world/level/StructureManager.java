// Stand-in for Minecraft's StructureManager (not Mojang's code): handed to structure pieces while they place blocks.
package net.minecraft.world.level;

public class StructureManager {
}
