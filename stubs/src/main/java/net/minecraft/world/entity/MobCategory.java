// Stand-in for Minecraft's MobCategory (not Mojang's code): spawn categories, each with its natural spawning cap (per
// 289 chunks around the players), whether it is friendly (spawns in peaceful) and persistent (spawns every 400 ticks).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(70, false, false), CREATURE(10, true, true), AMBIENT(15, true, false), AXOLOTLS(5, true, false),
    UNDERGROUND_WATER_CREATURE(5, true, false), WATER_CREATURE(5, true, false), WATER_AMBIENT(20, true, false),
    MISC(-1, true, true);

    private final int max;
    private final boolean friendly;
    private final boolean persistent;

    MobCategory(int max, boolean friendly, boolean persistent) {
        this.max = max;
        this.friendly = friendly;
        this.persistent = persistent;
    }

    /** getMaxInstancesPerChunk. */
    public int m_21608_() { return max; }

    /** isFriendly. */
    public boolean m_21609_() { return friendly; }

    /** isPersistent. */
    public boolean m_21610_() { return persistent; }
}
