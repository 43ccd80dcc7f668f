// Stand-in for Minecraft's PathfinderMob (not Mojang's code): a mob that walks to places with its navigation.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
