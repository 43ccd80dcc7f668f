// Stand-in for Minecraft's Biome (not Mojang's code): a biome, known by its registry key, with its natural spawns.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    /** getMobSettings. */
    public MobSpawnSettings m_47518_() { return mobSettings; }
}
