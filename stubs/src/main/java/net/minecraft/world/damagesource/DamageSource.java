// Stand-in for Minecraft's DamageSource (not Mojang's code): the type of some damage and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public DamageType m_269415_() {
        return type;
    }

    public String m_19385_() {
        return type.msgId();
    }

    /** getEntity: who caused the damage (the shooter for projectiles). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: what hit (the projectile itself for projectiles). */
    public Entity m_7640_() {
        return directEntity;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    public boolean m_19390_() {
        return causingEntity instanceof Player p && p.m_150110_().f_35937_;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
