// Stand-in for Minecraft's DifficultyInstance (not Mojang's code): the difficulty at a spot, as the level hands it to a
// mob's finalizeSpawn; the mod reads nothing from it, so it keeps nothing.
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }
}
