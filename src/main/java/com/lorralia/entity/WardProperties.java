package com.lorralia.entity;

import com.lorralia.WandSpellConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Configurable properties for a ward barrier.
 * Reads values from WandSpellConfig based on the wand used.
 */
public class WardProperties {

    /** Vertical extent upward (blocks). */
    public int extentUp = 12;
    /** Vertical extent downward (blocks). */
    public int extentDown = 12;
    /** Maximum ward health. */
    public int maxHealth = 400;
    /** Damage dealt to entities contacting the wall. */
    public float contactDamage = 1.0f;

    /** Wall thickness for collision (blocks). */
    public double wallThickness = 0.6;
    /** Detection range for mobs before push-back starts. */
    public double mobDetectionRange = 1.6;
    /** Push-back distance for mobs. */
    public double pushDistance = 1.7;

    /**
     * Projectiles are checked against the walls only while this is true.
     */
    public boolean blockProjectiles = true;
    /**
     * Non-player living entities other than Animals are pushed, damaged and stopped at the faces
     * only while this is true.
     */
    public boolean blockMobs = true;
    /**
     * The same handling applies to players other than the owner while this is true.
     */
    public boolean blockPlayers = true;
    /**
     * Only projectiles shot by the player whose UUID equals the ward's owner pass through. With no
     * owner set, nothing passes.
     */
    public boolean ownerProjectilesPassThrough = true;
    /** Whether the ward blocks explosions. */
    public boolean blockExplosions = true;

    // ---- Settings limits ----
    /** Max ward range. */
    public int maxRange = 100;
    /** Max number of active wards per player. */
    public int maxWards = 2;
    /** Cast cooldown in ticks (200 = 10s). */
    public int castCooldownTicks = 200;

    private static final String KEY = "WardProps";

    /** Default novice properties. */
    public static WardProperties novice() {
        return new WardProperties();
    }

    /** Properties scaled for a specific wand via WandSpellConfig. */
    public static WardProperties forWand(ItemStack wand) {
        // Only maxHealth, contactDamage and the two extents scale with the wand. Every other field
        // keeps its default.
        WardProperties p = new WardProperties();
        p.maxHealth = WandSpellConfig.scaleInt(wand, p.maxHealth);
        p.contactDamage = (float) WandSpellConfig.scaleValue(wand, p.contactDamage);
        p.extentUp = WandSpellConfig.scaleInt(wand, p.extentUp);
        p.extentDown = WandSpellConfig.scaleInt(wand, p.extentDown);
        return p;
    }

    /** Save all properties to NBT. */
    public CompoundTag save() {
        // Key names must match those read in load. Renaming one makes saved wards fall back to the
        // default for that field.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("extUp", extentUp);
        tag.m_128405_("extDown", extentDown);
        tag.m_128405_("maxHp", maxHealth);
        tag.m_128350_("contactDmg", contactDamage);
        tag.m_128347_("wallThk", wallThickness);
        tag.m_128347_("mobDetect", mobDetectionRange);
        tag.m_128347_("pushDist", pushDistance);
        tag.m_128379_("blkProj", blockProjectiles);
        tag.m_128379_("blkMob", blockMobs);
        tag.m_128379_("blkPlyr", blockPlayers);
        tag.m_128379_("ownProjPass", ownerProjectilesPassThrough);
        tag.m_128379_("blkExpl", blockExplosions);
        tag.m_128405_("maxRange", maxRange);
        tag.m_128405_("maxWards", maxWards);
        tag.m_128405_("castCD", castCooldownTicks);
        return tag;
    }

    /** Load properties from NBT. Missing keys keep defaults. Null/empty tag returns defaults. */
    public static WardProperties load(CompoundTag tag) {
        WardProperties p = new WardProperties();
        // Each key is optional and independent, so a partial tag still yields a complete object.
        if (tag == null || tag.m_128456_()) return p;
        if (tag.m_128441_("extUp")) p.extentUp = tag.m_128451_("extUp");
        if (tag.m_128441_("extDown")) p.extentDown = tag.m_128451_("extDown");
        if (tag.m_128441_("maxHp")) p.maxHealth = tag.m_128451_("maxHp");
        if (tag.m_128441_("contactDmg")) p.contactDamage = tag.m_128457_("contactDmg");
        if (tag.m_128441_("wallThk")) p.wallThickness = tag.m_128459_("wallThk");
        if (tag.m_128441_("mobDetect")) p.mobDetectionRange = tag.m_128459_("mobDetect");
        if (tag.m_128441_("pushDist")) p.pushDistance = tag.m_128459_("pushDist");
        if (tag.m_128441_("blkProj")) p.blockProjectiles = tag.m_128471_("blkProj");
        if (tag.m_128441_("blkMob")) p.blockMobs = tag.m_128471_("blkMob");
        if (tag.m_128441_("blkPlyr")) p.blockPlayers = tag.m_128471_("blkPlyr");
        if (tag.m_128441_("ownProjPass")) p.ownerProjectilesPassThrough = tag.m_128471_("ownProjPass");
        if (tag.m_128441_("blkExpl")) p.blockExplosions = tag.m_128471_("blkExpl");
        if (tag.m_128441_("maxRange")) p.maxRange = tag.m_128451_("maxRange");
        if (tag.m_128441_("maxWards")) p.maxWards = tag.m_128451_("maxWards");
        if (tag.m_128441_("castCD")) p.castCooldownTicks = tag.m_128451_("castCD");
        return p;
    }
}
