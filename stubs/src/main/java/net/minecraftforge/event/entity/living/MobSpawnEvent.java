// Stand-in for Forge's MobSpawnEvent (not Forge's code): a mob being spawned into a level.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

public class MobSpawnEvent extends LivingEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;

    public MobSpawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
        this.mob = mob;
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    /** Before the mob's finalizeSpawn; setSpawnCancelled(true) keeps it from being added. */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level) {
            super(mob, level);
        }

        public void setSpawnCancelled(boolean cancel) {
            spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
