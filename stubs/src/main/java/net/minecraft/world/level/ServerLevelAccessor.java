// Stand-in for Minecraft's ServerLevelAccessor (not Mojang's code): a level accessor backed by a ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    /**
     * Adds only this entity; Minecraft also adds its passengers.
     */
    default void m_47205_(Entity entity) { m_7967_(entity); }
}
