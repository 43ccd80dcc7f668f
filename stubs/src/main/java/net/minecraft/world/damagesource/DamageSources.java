// Stand-in for Minecraft's DamageSources (not Mojang's code): makes the damage sources of the vanilla damage types.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Fireball;

public class DamageSources {
    private static final Set<TagKey<DamageType>> PROJECTILE = Set.of(DamageTypeTags.f_268524_);
    private static final Set<TagKey<DamageType>> EXPLOSION = Set.of(DamageTypeTags.f_268415_);
    private static final Set<TagKey<DamageType>> WITCH_RESISTANT = Set.of(DamageTypeTags.f_268731_);

    /**
     * Each type here carries at most one of the three keys above, while in Minecraft the types
     * carry their full tag sets; the fire types, for example, are fire-tagged there.
     */
    private static final DamageType IN_FIRE = new DamageType("inFire", 0.1F, false, Set.of());
    private static final DamageType LIGHTNING_BOLT = new DamageType("lightningBolt", 0.1F, false, Set.of());
    private static final DamageType ON_FIRE = new DamageType("onFire", 0.0F, true, Set.of());
    private static final DamageType FALL = new DamageType("fall", 0.0F, true, Set.of());
    private static final DamageType FELL_OUT_OF_WORLD = new DamageType("outOfWorld", 0.0F, true, Set.of());
    private static final DamageType GENERIC = new DamageType("generic", 0.0F, true, Set.of());
    private static final DamageType MAGIC = new DamageType("magic", 0.0F, true, WITCH_RESISTANT);
    private static final DamageType WITHER = new DamageType("wither", 0.0F, true, Set.of());
    private static final DamageType FREEZE = new DamageType("freeze", 0.0F, true, Set.of());
    private static final DamageType MOB_ATTACK = new DamageType("mob", 0.1F, false, Set.of());
    private static final DamageType PLAYER_ATTACK = new DamageType("player", 0.1F, false, Set.of());
    private static final DamageType ARROW = new DamageType("arrow", 0.1F, false, PROJECTILE);
    private static final DamageType EXPLOSION_TYPE = new DamageType("explosion", 0.1F, false, EXPLOSION);
    private static final DamageType FIREBALL = new DamageType("fireball", 0.1F, false, PROJECTILE);
    private static final DamageType UNATTRIBUTED_FIREBALL = new DamageType("onFire", 0.1F, false, PROJECTILE);

    private final DamageSource inFire = new DamageSource(IN_FIRE);
    private final DamageSource lightningBolt = new DamageSource(LIGHTNING_BOLT);
    private final DamageSource onFire = new DamageSource(ON_FIRE);
    private final DamageSource fall = new DamageSource(FALL);
    private final DamageSource fellOutOfWorld = new DamageSource(FELL_OUT_OF_WORLD);
    private final DamageSource generic = new DamageSource(GENERIC);
    private final DamageSource magic = new DamageSource(MAGIC);
    private final DamageSource wither = new DamageSource(WITHER);
    private final DamageSource freeze = new DamageSource(FREEZE);

    public DamageSource m_269548_() {
        return lightningBolt;
    }

    public DamageSource m_269387_() {
        return onFire;
    }

    public DamageSource m_268989_() {
        return fall;
    }

    public DamageSource m_269341_() {
        return fellOutOfWorld;
    }

    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource m_269425_() {
        return magic;
    }

    public DamageSource m_269251_() {
        return wither;
    }

    public DamageSource m_269109_() {
        return freeze;
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }

    public DamageSource m_269093_(Entity source, Entity attacker) {
        // This always uses the explosion type, whereas Minecraft picks the player-explosion type
        // when both entities are non-null.
        return new DamageSource(EXPLOSION_TYPE, source, attacker);
    }

    /** fireball: the fireball hits, its owner (if any) the cause. */
    public DamageSource fireball(Fireball fireball, Entity owner) {
        return owner == null ? new DamageSource(UNATTRIBUTED_FIREBALL, fireball) : new DamageSource(FIREBALL, fireball, owner);
    }
}
