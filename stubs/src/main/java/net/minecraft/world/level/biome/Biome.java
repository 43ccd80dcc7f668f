// Stand-in for Minecraft's Biome (not Mojang's code): a biome; only its registry key matters here.
package net.minecraft.world.level.biome;

public class Biome {
}
