// Stand-in for Minecraft's SpawnGroupData (not Mojang's code): data shared by mobs spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
