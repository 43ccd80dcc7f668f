// Stand-in for Minecraft's RandomState (not Mojang's code): the noise state of terrain generation (not rebuilt here).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
