// Stand-in for Forge's SpawnPlacementRegisterEvent (not Forge's code): the mod sets where its mobs may spawn;
// the placements go to SpawnPlacements (for a type with no placement yet, as every operation here is).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { REPLACE }

    public <T extends net.minecraft.world.entity.Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.m_21754_(entityType, placementType, heightmap, predicate);
    }
}
