// Stand-in for Forge's ExplosionEvent (not Forge's code): an explosion in a level; Detonate lets the affected
// blocks and entities be changed before they are hit.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
            this.entityList = entityList;
        }

        /** The explosion's own list of positions to blow up (getToBlow), so removals take effect. */
        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_();
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
