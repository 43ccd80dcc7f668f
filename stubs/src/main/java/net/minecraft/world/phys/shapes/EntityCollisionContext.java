// Stand-in for Minecraft's EntityCollisionContext (not Mojang's code): a collision context for an entity (or none).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }

    public Entity m_193113_() { return entity; }
}
