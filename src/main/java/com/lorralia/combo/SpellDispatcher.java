/*
 * Gives each spell name its server-side effect in the caster's level. dispatch lowercases the name
 * and rejects anything in BLACKLISTED_SPELLS through isBlacklisted. It then runs one switch branch
 * that uses the caster's level, held item and position, all read once before the switch. Most
 * branches size their reach, radius, duration or potency by passing the held stack and a base
 * number to WandSpellConfig. They act on blocks or entities found by a ray cast, a cone test or a
 * box search around the player, and finish with particles and a sound. Effects that outlast the
 * call live in the player's persistent data, in CastProtegoPacket and CastArcaneBladePacket
 * registrations, and in PlayerMana.
 */
package com.lorralia.combo;

import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.ArcaneBarrageEntity;
import com.lorralia.entity.ArcaneOrbEntity;
import com.lorralia.entity.BlackHoleEntity;
import com.lorralia.entity.BoulderEntity;
import com.lorralia.entity.FireTornadoEntity;
import com.lorralia.entity.FireballProjectileEntity;
import com.lorralia.entity.LightOrbEntity;
import com.lorralia.entity.MagicMissileEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastArcaneBladePacket;
import com.lorralia.network.CastProtegoPacket;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dispatches spell effects server-side based on spell name.
 */
public class SpellDispatcher {

    /** Spells that are excluded from combos. */
    public static final Set<String> BLACKLISTED_SPELLS = Set.of(
        "portal", "copy", "bind", "ward", "ultimateward", "selfish",
        "imprism", "mimicry", "home", "sixfeetunder"
    );

    /**
     * Check whether a spell is excluded from combos.
     */
    public static boolean isBlacklisted(String spellName) {
        // Every entry is lowercase, so lowercasing the argument makes the test ignore case:
        // "Portal" and "PORTAL" both match. A null name throws from toLowerCase rather than
        // returning false.
        return BLACKLISTED_SPELLS.contains(spellName.toLowerCase());
    }

    /**
     * Dispatch the effect of a spell. Returns true if successfully handled,
     * false for blacklisted or unknown spells.
     */
    public static boolean dispatch(ServerPlayer player, String spellName) {
        // The exclusion check runs before anything is read from the player, so an excluded name
        // returns false with no particles, sound or message. An unknown name is different: it
        // reaches the default branch and plays feedback before returning false.
        if (isBlacklisted(spellName)) {
            return false;
        }

        // level, held and the coordinates px, py, pz are captured once here. Branches that move
        // the caster, such as teleport, still use these pre-move values for their source-side
        // particles.
        ServerLevel level = player.m_284548_();
        ItemStack held = player.m_21205_();
        // held is passed with a base number to WandSpellConfig.scaleInt or scaleValue throughout,
        // so the item in the main hand at cast time decides the strength of every scaled quantity
        // below.
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

        // Uses the same lowercasing as isBlacklisted, so a case label can only match if it is
        // written all in lowercase.
        switch (spellName.toLowerCase()) {

            // ========================================================================
            // COMBAT / PROJECTILE SPELLS
            // ========================================================================

            case "fireball" -> {
                // The projectile aims itself through shootFromPlayer and takes the caster's
                // m_20148_ value as owner before it is added to the level, so it enters the world
                // already aimed and owned. The particle burst starts at the m_20188_ height rather
                // than at py.
                FireballProjectileEntity fireball = new FireballProjectileEntity(
                    ModEntities.FIREBALL.get(), level
                );
                fireball.shootFromPlayer(player);
                fireball.setOwner(player.m_20148_());
                level.m_7967_(fireball);
                level.m_8767_(ParticleTypes.f_123744_, px, player.m_20188_(), pz, 15, 0.5, 0.3, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "magicmissle" -> {
                // The missile is placed at the caster's x and z and the m_20188_ height.
                // acquireTarget is called after the owner is set and before the entity is added,
                // so the target is chosen at spawn time.
                MagicMissileEntity mm = new MagicMissileEntity(ModEntities.MAGIC_MISSILE.get(), level);
                mm.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                mm.setOwner(player.m_20148_());
                mm.acquireTarget();
                level.m_7967_(mm);
                level.m_8767_(ParticleTypes.f_123810_, px, player.m_20188_(), pz, 10, 0.3, 0.2, 0.3, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11898_, SoundSource.PLAYERS, 0.8F, 1.5F);
            }
            case "arcanebarrage" -> {
                // Positioned like the missile and tagged with the caster's id through
                // setCasterUUID. It is then launched along the m_20154_ vector with 0 as the
                // second shootInDirection argument, all before being added to the level.
                ArcaneBarrageEntity barrage = new ArcaneBarrageEntity(ModEntities.ARCANE_BARRAGE.get(), level);
                barrage.m_6027_(px, player.m_20188_(), pz);
                barrage.setCasterUUID(player.m_20148_());
                barrage.shootInDirection(player.m_20154_(), 0);
                level.m_7967_(barrage);
                level.m_8767_(ParticleTypes.f_123799_, px, player.m_20188_(), pz, 15, 0.4, 0.3, 0.4, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11896_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            case "heal" -> {
                // Both the duration (base 100) and the amplifier (base 2) come from scaleInt, so
                // the held stack can change both. Durations are in ticks, so base 100 is five
                // seconds at the usual 20 ticks per second before scaling. The trailing false,
                // true, true are the ambient, show-particles and show-icon flags.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                    WandSpellConfig.scaleInt(held, 100), WandSpellConfig.scaleInt(held, 2), false, true, true));
                // Two particle bursts at different heights above the feet, one more spread
                // vertically than the other, before the sound.
                level.m_8767_(ParticleTypes.f_123750_, px, py + 1, pz, 15, 0.5, 0.8, 0.5, 0.05);
                level.m_8767_(ParticleTypes.f_123748_, px, py + 0.5, pz, 20, 0.6, 1.0, 0.6, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7F, 1.5F);
            }
            case "invisibility" -> {
                // Only the duration scales, from a base of 600; the amplifier stays 0. The
                // show-particles flag is false here, while the show-icon flag stays true.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_,
                    WandSpellConfig.scaleInt(held, 600), 0, false, false, true));
                level.m_8767_(ParticleTypes.f_123796_, px, py + 1, pz, 20, 0.5, 0.5, 0.5, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12052_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            case "levitation" -> {
                // Two effects: the first for a short scaled base of 60 ticks at amplifier 1, the
                // second for a base of 200 at amplifier 0. The second effect constant is the same
                // one skybound and ultimateskybound apply.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19620_,
                    WandSpellConfig.scaleInt(held, 60), 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_,
                    WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 15, 0.5, 0.3, 0.5, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11886_, SoundSource.PLAYERS, 0.5F, 1.5F);
            }
            case "bless" -> {
                // Three effects share the same scaled duration (base 600, thirty seconds before
                // scaling); the first two use amplifier 1 and the last uses 0.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    WandSpellConfig.scaleInt(held, 600), 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    WandSpellConfig.scaleInt(held, 600), 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    WandSpellConfig.scaleInt(held, 600), 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 30, 0.5, 1.0, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "feed" -> {
                // Both arguments come from scaleInt(held, 6), and the second is half the first as
                // a float. If scaleInt returns 6, the call receives 6 and 3.0F; if it returns 10,
                // it receives 10 and 5.0F.
                player.m_36324_().m_38707_(WandSpellConfig.scaleInt(held, 6), WandSpellConfig.scaleInt(held, 6) * 0.5F);
                level.m_8767_(ParticleTypes.f_123750_, px, py + 1, pz, 8, 0.3, 0.5, 0.3, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12321_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            case "echo" -> {
                // Feedback only: one particle with zero spread and zero speed above the caster,
                // plus a sound. Nothing else in the game changes.
                level.m_8767_(ParticleTypes.f_235902_, px, py + 1, pz, 1, 0.0, 0.0, 0.0, 0.0);
                level.m_6263_(null, px, py, pz, SoundEvents.f_215771_, SoundSource.PLAYERS, 0.5F, 1.5F);
            }

            // ========================================================================
            // TELEPORT SPELLS
            // ========================================================================

            case "teleport" -> {
                // Reach is the scaled base of 20 blocks along the look vector from the eye.
                // COLLIDER mode stops the ray at collision shapes, unlike the OUTLINE casts used
                // elsewhere, and fluids are ignored.
                double maxDist = WandSpellConfig.scaleValue(held, 20.0);
                Vec3 eye = player.m_20299_(1.0F);
                Vec3 look = player.m_20154_();
                Vec3 end = eye.m_82549_(look.m_82490_(maxDist));
                BlockHitResult hitResult = level.m_45547_(new ClipContext(
                    eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                Vec3 dest;
                // On a block hit, the landing point moves half a block back toward the caster from
                // the exact hit location, so the player is not set inside the struck face. On a
                // miss, the player lands at the full-reach end point, which may be in open space.
                if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                    dest = hitResult.m_82450_().m_82549_(look.m_82490_(-0.5));
                } else {
                    dest = end;
                }
                // There is a single correction step. If either the block at the landing point or
                // its m_7494_ neighbour fails the m_60795_ check, destBlock becomes that neighbour
                // and dest's Y is replaced by its integer Y while X and Z keep their fractions.
                // For example, a landing Y of 64.7 becomes 65.0 when the neighbour is at 65. The
                // new spot is not checked again.
                BlockPos destBlock = BlockPos.m_274446_(dest);
                if (!level.m_8055_(destBlock).m_60795_() || !level.m_8055_(destBlock.m_7494_()).m_60795_()) {
                    destBlock = destBlock.m_7494_();
                    dest = new Vec3(dest.f_82479_, destBlock.m_123342_(), dest.f_82481_);
                }
                // Particles are sent at the old position before the move and at the new one after
                // it, so both ends of the jump show a burst. The sound plays at the destination.
                level.m_8767_(ParticleTypes.f_123760_, px, py + 1, pz, 40, 0.4, 0.8, 0.4, 0.5);
                player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
                level.m_8767_(ParticleTypes.f_123760_, dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_, 40, 0.4, 0.8, 0.4, 0.5);
                level.m_6263_(null, dest.f_82479_, dest.f_82480_, dest.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            case "skybound" -> {
                // The effect is applied first. Then m_5997_ is called with (0, 1.5, 0) and
                // f_19864_ is set to true, the same pair of steps gust and ultimateskybound use
                // after changing an entity's velocity.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_,
                    WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                player.m_5997_(0.0, 1.5, 0.0);
                player.f_19864_ = true;
                level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 20, 0.5, 0.3, 0.5, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11932_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }

            // ========================================================================
            // LIGHT / LIGHTNING SPELLS
            // ========================================================================

            case "light" -> {
                // Direction here comes from m_20252_(1.0F), where the other ray casts use
                // m_20154_. Reach is the scaled base of 32 blocks, checked against OUTLINE shapes
                // with fluids ignored.
                Vec3 eyePos = player.m_20299_(1.0F);
                Vec3 lookVec = player.m_20252_(1.0F);
                Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(WandSpellConfig.scaleValue(held, 32.0)));
                BlockHitResult blockHit = level.m_45547_(new ClipContext(
                    eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

                Vec3 spawnPos;
                // Any result other than MISS centres the orb, through Vec3.m_82512_, in the
                // m_7494_ neighbour of the hit block. A miss puts it just 2 blocks along the look
                // direction from the eye, not at full reach.
                if (blockHit.m_6662_() != HitResult.Type.MISS) {
                    spawnPos = Vec3.m_82512_(blockHit.m_82425_().m_7494_());
                } else {
                    spawnPos = eyePos.m_82549_(lookVec.m_82490_(2.0));
                }

                // m_20615_ can return null, so the orb is positioned and added only when creation
                // succeeded. The sound still plays at spawnPos either way.
                LightOrbEntity orb = ModEntities.LIGHT_ORB.get().m_20615_(level);
                if (orb != null) {
                    orb.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0, 0);
                    level.m_7967_(orb);
                }
                level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.5F);
            }
            case "lightning" -> {
                // Reach is the scaled base of 48 blocks. Only a BLOCK hit creates a bolt, and this
                // branch sends no particles or sound, so a miss gives no feedback while dispatch
                // still returns true.
                Vec3 eyeBolt = player.m_20299_(1.0F);
                Vec3 lookBolt = player.m_20154_();
                Vec3 endBolt = eyeBolt.m_82549_(lookBolt.m_82490_(WandSpellConfig.scaleValue(held, 48.0)));
                BlockHitResult hitBolt = level.m_45547_(new ClipContext(
                    eyeBolt, endBolt, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitBolt.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitPos = hitBolt.m_82425_();
                    LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                    if (lightning != null) {
                        // The bolt goes to the horizontal centre of the hit block, one unit above
                        // its Y: a hit at (10, 63, -4) places it at (10.5, 64, -3.5).
                        lightning.m_6027_(hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 1, hitPos.m_123343_() + 0.5);
                        level.m_7967_(lightning);
                    }
                }
            }

            // ========================================================================
            // FREEZE / STUN SPELLS
            // ========================================================================

            case "freeze" -> {
                // Candidates are living entities other than the caster that pass m_6084_, inside
                // the caster's box grown by the scaled 32-block range; that is a cube. The loop
                // keeps only those inside a narrow cone ahead of the eye and picks the nearest.
                Vec3 eyeF = player.m_20299_(1.0F);
                Vec3 lookF = player.m_20154_();
                double range = WandSpellConfig.scaleValue(held, 32.0);
                List<LivingEntity> entities = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(range),
                    e -> e != player && e.m_6084_());
                LivingEntity target = null;
                // closest starts at range squared, so the squared-distance test also trims the
                // cube to a sphere. With range 32 it starts at 1024: an entity 10 blocks away
                // (100) replaces it, while one 33 blocks away in a corner of the box (1089) never
                // can.
                double closest = range * range;
                for (LivingEntity e : entities) {
                    Vec3 toEntity = e.m_20182_().m_82546_(eyeF);
                    // Dot product of the normalised direction to the entity and the look vector.
                    // When look is a unit vector, 0.9 keeps entities within about 25.8 degrees of
                    // the crosshair; anything behind the caster gives a negative value and is
                    // skipped.
                    double dot = toEntity.m_82541_().m_82526_(lookF);
                    if (dot > 0.9) {
                        double dist = toEntity.m_82556_();
                        // A strict less-than means that when two entities are at exactly the same
                        // squared distance, the one earlier in the list is kept.
                        if (dist < closest) {
                            closest = dist;
                            target = e;
                        }
                    }
                }
                if (target != null) {
                    // One scaled duration (base 100) feeds both effects, at amplifiers 4 and 3, so
                    // they run for the same length. m_146917_ gets a fixed 300 that the wand does
                    // not scale.
                    int dur = WandSpellConfig.scaleInt(held, 100);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 4, false, true, true));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, 3, false, true, true));
                    target.m_146917_(300);
                    level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 30, 0.5, 1.0, 0.5, 0.05);
                    level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8F, 1.5F);
                }
            }
            case "stun" -> {
                // Uses a wider cone than freeze (0.85, about 31.8 degrees for a unit look vector)
                // and a scaled range of 24 blocks.
                Vec3 eyeS = player.m_20299_(1.0F);
                Vec3 lookS = player.m_20154_();
                double rangeS = WandSpellConfig.scaleValue(held, 24.0);
                List<LivingEntity> entitiesS = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(rangeS),
                    e -> e != player && e.m_6084_());
                // Unlike freeze, this stuns the first matching entity in list order, not the
                // nearest, and break stops after one. The sound at the caster plays whether or not
                // anything matched.
                for (LivingEntity e : entitiesS) {
                    Vec3 toE = e.m_20182_().m_82546_(eyeS);
                    if (toE.m_82541_().m_82526_(lookS) > 0.85 && toE.m_82556_() < rangeS * rangeS) {
                        // Both effects last a scaled base of 60 ticks; the first uses amplifier 9
                        // and the second amplifier 0.
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                            WandSpellConfig.scaleInt(held, 60), 9, false, true, true));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                            WandSpellConfig.scaleInt(held, 60), 0, false, true, true));
                        level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 15, 0.3, 0.5, 0.3, 0.1);
                        break;
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12417_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }

            // ========================================================================
            // WIND / AIR SPELLS
            // ========================================================================

            case "gust" -> {
                // Every living entity other than the caster inside the box grown by the scaled 8
                // blocks is pushed. There is no alive check and no cone, so the push works all
                // around the caster.
                List<LivingEntity> nearbyG = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 8.0)),
                    e -> e != player);
                for (LivingEntity e : nearbyG) {
                    // dir is the normalised vector from the caster to the entity. Only its X and Z
                    // are used, doubled, plus a fixed vertical 0.5: an entity directly east of the
                    // caster gets (2.0, 0.5, 0.0).
                    Vec3 dir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    e.m_5997_(dir.f_82479_ * 2.0, 0.5, dir.f_82481_ * 2.0);
                    // f_19864_ is set after each velocity change, matching how skybound treats the
                    // caster.
                    e.f_19864_ = true;
                }
                // The particle spread of 2.0 is fixed, while the affected box scales from 8
                // blocks.
                level.m_8767_(ParticleTypes.f_123796_, px, py + 1, pz, 30, 2.0, 0.5, 2.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }

            // ========================================================================
            // WEB / CAGE SPELLS
            // ========================================================================

            case "web" -> {
                // Reach is the scaled base of 16 blocks, checked against OUTLINE shapes.
                Vec3 eyeW = player.m_20299_(1.0F);
                Vec3 lookW = player.m_20154_();
                Vec3 targetPos = eyeW.m_82549_(lookW.m_82490_(WandSpellConfig.scaleValue(held, 16.0)));
                BlockHitResult hitW = level.m_45547_(new ClipContext(
                    eyeW, targetPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                // On a BLOCK hit, the centre is the hit block offset by the hit result's m_82434_
                // direction through m_121945_. On a miss, it is the block containing the
                // full-reach point, which may be in open space.
                BlockPos webPos = hitW.m_6662_() == HitResult.Type.BLOCK
                    ? hitW.m_82425_().m_121945_(hitW.m_82434_())
                    : BlockPos.m_274446_(targetPos);
                // Covers a 3 by 3 layer at the centre's Y, nine positions in all. A position is
                // replaced only if it passes the m_60795_ check, so other blocks in the square
                // stay as they are.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos p = webPos.m_7918_(dx, 0, dz);
                        if (level.m_8055_(p).m_60795_()) {
                            level.m_7731_(p, Blocks.f_50033_.m_49966_(), 3);
                        }
                    }
                }
                // The sound plays at the centre block's corner coordinates, even when none of the
                // nine spots was changed.
                level.m_6263_(null, webPos.m_123341_(), webPos.m_123342_(), webPos.m_123343_(),
                    SoundEvents.f_12432_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            case "cage" -> {
                Vec3 eyeC = player.m_20299_(1.0F);
                Vec3 lookC = player.m_20154_();
                // Target choice follows freeze, but with the 0.85 cone and a scaled 16-block
                // range, again picking the nearest within a sphere of that radius.
                double rangeC = WandSpellConfig.scaleValue(held, 16.0);
                List<LivingEntity> entitiesC = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(rangeC),
                    e -> e != player && e.m_6084_());
                LivingEntity cageTarget = null;
                double closestC = rangeC * rangeC;
                for (LivingEntity e : entitiesC) {
                    Vec3 toE = e.m_20182_().m_82546_(eyeC);
                    if (toE.m_82541_().m_82526_(lookC) > 0.85 && toE.m_82556_() < closestC) {
                        closestC = toE.m_82556_();
                        cageTarget = e;
                    }
                }
                if (cageTarget != null) {
                    // The cage is laid out around the target's m_20183_ block position at the
                    // moment of casting; the target itself is not moved.
                    BlockPos base = cageTarget.m_20183_();
                    BlockState iron = Blocks.f_50183_.m_49966_();
                    for (int dy = 0; dy < 3; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                // The second half of the test already implies the first, so
                                // together they skip only the centre column: (0,0) fails, while
                                // (1,0), (0,-1) and (1,1) pass. That leaves the 8 surrounding
                                // positions on each of 3 layers, up to 24 placements, each made
                                // only where the position passes m_60795_.
                                if (Math.abs(dx) + Math.abs(dz) >= 1 && (Math.abs(dx) == 1 || Math.abs(dz) == 1)) {
                                    BlockPos bp = base.m_7918_(dx, dy, dz);
                                    if (level.m_8055_(bp).m_60795_()) {
                                        level.m_7731_(bp, iron, 3);
                                    }
                                }
                            }
                        }
                    }
                    // Plays only when a target was found, at the cage's base block; a cast with no
                    // target is silent.
                    level.m_6263_(null, base.m_123341_(), base.m_123342_(), base.m_123343_(),
                        SoundEvents.f_11669_, SoundSource.PLAYERS, 0.6F, 1.0F);
                }
            }

            // ========================================================================
            // SHIELD SPELLS
            // ========================================================================

            case "shield" -> {
                // The shield sits 2 blocks ahead using only the look vector's X and Z, at 1 above
                // the feet. Looking along +Z with look (0, 0, 1) places it at (px, py + 1, pz +
                // 2). Its rotation and setFacingYaw both take the caster's m_146908_ yaw.
                ShieldEntity shield = new ShieldEntity(ModEntities.SHIELD.get(), level);
                Vec3 lookSh = player.m_20154_();
                shield.m_7678_(px + lookSh.f_82479_ * 2.0, py + 1.0, pz + lookSh.f_82481_ * 2.0, player.m_146908_(), 0.0F);
                shield.setFacingYaw(player.m_146908_());
                // Health scales from a base of 25, and the colour is the packed wand colour of the
                // same held stack. The caster's id is stored as owner before the shield enters the
                // level.
                shield.setShieldHealth(WandSpellConfig.scaleInt(held, 25));
                shield.setOwner(player.m_20148_());
                shield.setColor(WandSpellConfig.getWandColorPacked(held));
                level.m_7967_(shield);
                level.m_8767_(ParticleTypes.f_123810_, px + lookSh.f_82479_ * 2.0, py + 1.0, pz + lookSh.f_82481_ * 2.0,
                    15, 0.3, 0.5, 0.3, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }

            // ========================================================================
            // REPAIR / MEND SPELLS
            // ========================================================================

            case "mend" -> {
                // Visits every slot of the m_150109_ container; only stacks passing both m_41763_
                // and m_41768_ are changed.
                int repairAmount = WandSpellConfig.scaleInt(held, 200);
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack item = player.m_150109_().m_8020_(i);
                    if (item.m_41763_() && item.m_41768_()) {
                        // The damage value drops by repairAmount and is clamped at zero. With
                        // repairAmount 200, a stack at 350 goes to 150 and one at 120 goes to 0.
                        item.m_41721_(Math.max(0, item.m_41773_() - repairAmount));
                    }
                }
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 30, 0.5, 1.0, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11671_, SoundSource.PLAYERS, 0.7F, 1.3F);
            }

            // ========================================================================
            // BLOCK MODIFICATION SPELLS
            // ========================================================================

            case "smelt" -> {
                // Looks for a block within the scaled 5-block reach. On a hit, it sends particles
                // at the block's centre and a sound at its corner; the block itself is left as it
                // is, and a miss gives no feedback.
                Vec3 eyeSm = player.m_20299_(1.0F);
                Vec3 lookSm = player.m_20154_();
                Vec3 endSm = eyeSm.m_82549_(lookSm.m_82490_(WandSpellConfig.scaleValue(held, 5.0)));
                BlockHitResult hitSm = level.m_45547_(new ClipContext(
                    eyeSm, endSm, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitSm.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitPos = hitSm.m_82425_();
                    level.m_8767_(ParticleTypes.f_123744_,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        15, 0.3, 0.3, 0.3, 0.05);
                    level.m_6263_(null, hitPos.m_123341_(), hitPos.m_123342_(), hitPos.m_123343_(),
                        SoundEvents.f_11907_, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
            }
            case "growth" -> {
                Vec3 eyeGr = player.m_20299_(1.0F);
                Vec3 lookGr = player.m_20154_();
                // Reach scales from 64 blocks. The affected area is a square with side 2 × radius
                // + 1 on the hit block's own Y, so radius 1 covers 9 blocks centred on the hit
                // block.
                Vec3 endGr = eyeGr.m_82549_(lookGr.m_82490_(WandSpellConfig.scaleValue(held, 64.0)));
                BlockHitResult hitGr = level.m_45547_(new ClipContext(
                    eyeGr, endGr, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitGr.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos center = hitGr.m_82425_();
                    int radius = WandSpellConfig.scaleInt(held, 1);
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            BlockPos crop = center.m_7918_(dx, 0, dz);
                            BlockState bs = level.m_8055_(crop);
                            // Only a BonemealableBlock that passes m_7370_, called with false as
                            // the last argument, gets one m_214148_ call using the level's shared
                            // random source. Other blocks in the square are skipped.
                            if (bs.m_60734_() instanceof BonemealableBlock bmb) {
                                if (bmb.m_7370_(level, crop, bs, false)) {
                                    bmb.m_214148_(level, level.f_46441_, crop, bs);
                                }
                            }
                        }
                    }
                    // The X and Z particle spread equals radius, so the cloud widens with the
                    // affected square.
                    level.m_8767_(ParticleTypes.f_123748_,
                        center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5,
                        20, radius, 0.5, radius, 0.02);
                    level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(),
                        SoundEvents.f_11838_, SoundSource.PLAYERS, 0.8F, 1.2F);
                }
            }
            case "harvest" -> {
                // Scans a square around the caster's m_20183_ position with side 2 × radius + 1,
                // at that Y only. With the scaled base radius of 3, that is 7 × 7 = 49 positions.
                BlockPos pPos = player.m_20183_();
                int radiusH = WandSpellConfig.scaleInt(held, 3);
                for (int dx = -radiusH; dx <= radiusH; dx++) {
                    for (int dz = -radiusH; dz <= radiusH; dz++) {
                        BlockPos bp = pPos.m_7918_(dx, 0, dz);
                        BlockState bs = level.m_8055_(bp);
                        // A block counts only if it is a CropBlock and m_52307_ accepts its state.
                        // Such blocks go through m_46953_ with true and the caster, while crops
                        // that fail the check stay in place.
                        if (bs.m_60734_() instanceof CropBlock crop && crop.m_52307_(bs)) {
                            level.m_46953_(bp, true, player);
                        }
                    }
                }
                // The particle spread matches radiusH, so the cloud covers roughly the scanned
                // square; the sound plays even when nothing was harvested.
                level.m_8767_(ParticleTypes.f_123748_, px, py + 1, pz, 15, radiusH, 0.5, radiusH, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11838_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            case "veinmine" -> {
                Vec3 eyeV = player.m_20299_(1.0F);
                Vec3 lookV = player.m_20154_();
                // Reach scales from 5 blocks. Only the single hit block is affected.
                Vec3 endV = eyeV.m_82549_(lookV.m_82490_(WandSpellConfig.scaleValue(held, 5.0)));
                BlockHitResult hitV = level.m_45547_(new ClipContext(
                    eyeV, endV, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitV.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitPos = hitV.m_82425_();
                    // The block is broken only if its m_60800_ value is zero or more. The
                    // particles still follow any block hit, even one that was not broken, and the
                    // sound below plays even on a miss.
                    if (level.m_8055_(hitPos).m_60800_(level, hitPos) >= 0) level.m_46953_(hitPos, true, player);
                    level.m_8767_(ParticleTypes.f_123797_,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        10, 0.3, 0.3, 0.3, 0.1);
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            case "chop" -> {
                Vec3 eyeCh = player.m_20299_(1.0F);
                Vec3 lookCh = player.m_20154_();
                // Reach scales from 5 blocks.
                Vec3 endCh = eyeCh.m_82549_(lookCh.m_82490_(WandSpellConfig.scaleValue(held, 5.0)));
                BlockHitResult hitCh = level.m_45547_(new ClipContext(
                    eyeCh, endCh, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitCh.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitPos = hitCh.m_82425_();
                    // The hit block goes straight to m_46953_ without the m_60800_ check that
                    // veinmine uses.
                    level.m_46953_(hitPos, true, player);
                    level.m_8767_(ParticleTypes.f_123749_,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        10, 0.3, 0.3, 0.3, 0.1);
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12630_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            case "activate" -> {
                Vec3 eyeA = player.m_20299_(1.0F);
                Vec3 lookA = player.m_20154_();
                Vec3 endA = eyeA.m_82549_(lookA.m_82490_(WandSpellConfig.scaleValue(held, 16.0)));
                BlockHitResult hitA = level.m_45547_(new ClipContext(
                    eyeA, endA, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                // The block is used only on a BLOCK hit that m_7966_ allows for the caster at that
                // position. The interaction runs as the caster with the main hand, through a new
                // hit result centred on the block, with the original face and false as its last
                // flag. The return value is discarded, and the sound plays in every case.
                if (hitA.m_6662_() == HitResult.Type.BLOCK && level.m_7966_(player, hitA.m_82425_())) {
                    BlockPos hitPos = hitA.m_82425_();
                    BlockState state = level.m_8055_(hitPos);
                    state.m_60664_(level, player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(
                            Vec3.m_82512_(hitPos), hitA.m_82434_(), hitPos, false));
                    level.m_8767_(ParticleTypes.f_175830_,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        10, 0.3, 0.3, 0.3, 0.05);
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12088_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }

            // ========================================================================
            // FORM / MANIPULATION SPELLS
            // ========================================================================

            case "craftio" -> {
                // Opens a crafting menu through SimpleMenuProvider. The third lambda parameter is
                // ignored, and the menu's level access is bound to the caster's block position at
                // the time of casting.
                player.m_5893_(new SimpleMenuProvider(
                    (containerId, playerInventory, unusedPlayer) ->
                        new CraftingMenu(
                            containerId, playerInventory,
                            ContainerLevelAccess.m_39289_(level, player.m_20183_())),
                    Component.m_237113_("Arcane Crafting")));
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }
            case "enderbag" -> {
                // Opens a chest menu over the container returned by player.m_36327_(), so its
                // contents come from that container rather than from a block in the world.
                player.m_5893_(new SimpleMenuProvider(
                    (containerId, playerInventory, unusedPlayer) ->
                        ChestMenu.m_39237_(
                            containerId, playerInventory, player.m_36327_()),
                    Component.m_237113_("Ender Chest")));
                level.m_6263_(null, px, py, pz, SoundEvents.f_11889_, SoundSource.PLAYERS, 0.8F, 1.0F);
            }

            // ========================================================================
            // DEBUFF / CONTROL SPELLS
            // ========================================================================

            case "stupify" -> {
                // The filter already keeps only Mob instances; the instanceof below only binds mob
                // for the calls. Each mob's target is set to null, m_26573_ is called on its
                // m_21573_ result, and it gets an effect lasting a scaled base of 100 ticks at
                // amplifier 4.
                List<LivingEntity> nearbyStup = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 16.0)),
                    e -> e != player && e instanceof Mob);
                for (LivingEntity e : nearbyStup) {
                    if (e instanceof Mob mob) {
                        mob.m_6710_(null);
                        mob.m_21573_().m_26573_();
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                            WandSpellConfig.scaleInt(held, 100), 4, false, true, true));
                    }
                }
                // The particle spread of 3.0 is fixed, while the search box scales from 16 blocks,
                // so the visuals do not follow the size of the affected area.
                level.m_8767_(ParticleTypes.f_123808_, px, py + 1, pz, 20, 3.0, 1.0, 3.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12049_, SoundSource.PLAYERS, 0.8F, 0.8F);
            }
            case "cutoff" -> {
                // There is no alive filter, so every living entity except the caster in the scaled
                // 8-block box gets m_21219_ and its own particle burst.
                List<LivingEntity> nearbyCut = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 8.0)),
                    e -> e != player);
                for (LivingEntity e : nearbyCut) {
                    e.m_21219_();
                    level.m_8767_(ParticleTypes.f_123762_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 10, 0.3, 0.5, 0.3, 0.05);
                }
                level.m_8767_(ParticleTypes.f_123771_, px, py + 1, pz, 15, 2.0, 0.5, 2.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8F, 0.5F);
            }
            case "avadakedavra" -> {
                Vec3 eyeAK = player.m_20299_(1.0F);
                Vec3 lookAK = player.m_20154_();
                double rangeAK = WandSpellConfig.scaleValue(held, 32.0);
                List<LivingEntity> entitiesAK = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(rangeAK),
                    e -> e != player && e.m_6084_());
                // Same nearest-in-cone choice as freeze: a 0.9 cone, a scaled 32-block range, and
                // closestAK starting at the squared range.
                LivingEntity akTarget = null;
                double closestAK = rangeAK * rangeAK;
                for (LivingEntity e : entitiesAK) {
                    Vec3 toE = e.m_20182_().m_82546_(eyeAK);
                    if (toE.m_82541_().m_82526_(lookAK) > 0.9 && toE.m_82556_() < closestAK) {
                        closestAK = toE.m_82556_();
                        akTarget = e;
                    }
                }
                if (akTarget != null) {
                    // Only the single chosen target gets m_6074_. The sound at the caster plays
                    // even when nothing was chosen.
                    akTarget.m_6074_();
                    level.m_8767_(ParticleTypes.f_123746_, akTarget.m_20185_(), akTarget.m_20186_() + 1, akTarget.m_20189_(),
                        30, 0.5, 1.0, 0.5, 0.1);
                    level.m_8767_(ParticleTypes.f_235898_, akTarget.m_20185_(), akTarget.m_20186_() + 1, akTarget.m_20189_(),
                        10, 0.3, 0.5, 0.3, 0.05);
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12558_, SoundSource.PLAYERS, 1.0F, 0.5F);
            }

            // ========================================================================
            // SPECIAL EFFECT SPELLS
            // ========================================================================

            case "protego" -> {
                // duration, colour and the m_46467_ value are all read before anything changes.
                // registerProtego gets the absolute expiry now + duration: with now at 24000 and
                // duration 600, the stored value is 24600. Any later check has to read the same
                // clock.
                int duration = WandSpellConfig.scaleInt(held, 600);
                int color = WandSpellConfig.getWandColorPacked(held);
                long now = level.m_46467_();
                // The amplifier also scales, from a base of 3, so the held stack sets both how
                // long and how strong the effect is.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration,
                    WandSpellConfig.scaleInt(held, 3), false, true, true));
                CastProtegoPacket.registerProtego(player, now + duration, color);
                level.m_8767_(ParticleTypes.f_123810_, px, py + 1, pz, 30, 1.5, 1.5, 1.5, 0.1);
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 20, 1.0, 1.5, 1.0, 0.5);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 1.5F);
            }
            case "absorb" -> {
                // The duration scales from 600 and the amplifier from 2, both from the same held
                // stack.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_,
                    WandSpellConfig.scaleInt(held, 600), WandSpellConfig.scaleInt(held, 2), false, true, true));
                level.m_8767_(ParticleTypes.f_123750_, px, py + 1, pz, 10, 0.5, 0.5, 0.5, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8F, 1.3F);
            }
            case "stormcall" -> {
                // m_8606_ gets the fixed arguments 0, 6000, true, true, which the wand does not
                // scale.
                level.m_8606_(0, 6000, true, true);
                for (int i = 0; i < 3; i++) {
                    // Each offset is (draw − 0.5) × 20 from m_188500_ on the level's random
                    // source. For draws in [0, 1), that puts the bolt within 10 blocks of the
                    // caster on X and Z; a draw of 0.8 gives +6.
                    double lx = px + (level.f_46441_.m_188500_() - 0.5) * 20;
                    double lz = pz + (level.f_46441_.m_188500_() - 0.5) * 20;
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                    if (bolt != null) {
                        // Each bolt's Y is the MOTION_BLOCKING heightmap value of its own column,
                        // so it lands on the top surface there rather than at the caster's height.
                        bolt.m_6027_(lx, level.m_5452_(Heightmap.Types.MOTION_BLOCKING,
                            BlockPos.m_274561_(lx, 0, lz)).m_123342_(), lz);
                        level.m_7967_(bolt);
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12090_, SoundSource.WEATHER, 1.0F, 0.8F);
            }
            case "arcaneblade" -> {
                // oldItem is taken from held through m_41777_ before the main hand is replaced.
                // Its saved tag is nested under "OriginalWand" in the new blade's tag, and the
                // same oldItem goes to registerBlade with the absolute expiry now + duration,
                // where duration scales from a base of 1200 ticks. The wand's data therefore sits
                // both in the blade stack and in the registration.
                int duration = WandSpellConfig.scaleInt(held, 1200);
                long now = level.m_46467_();
                ItemStack oldItem = held.m_41777_();
                ItemStack blade = new ItemStack(ModItems.ARCANE_BLADE.get());
                blade.m_41784_().m_128365_("OriginalWand", oldItem.m_41739_(new CompoundTag()));
                player.m_21008_(InteractionHand.MAIN_HAND, blade);
                CastArcaneBladePacket.registerBlade(player.m_20148_(), now + duration, oldItem);
                level.m_8767_(ParticleTypes.f_123808_, px, py + 1, pz, 30, 0.8, 1.0, 0.8, 0.3);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }

            // ========================================================================
            // UTILITY / DETECTION SPELLS
            // ========================================================================

            case "revelio" -> {
                // The caster gets the effect directly. m_45976_ is then called with no filter, so
                // the caster is also in nearbyRev and gets the same effect again, along with every
                // other living entity in the scaled 32-block box.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19619_,
                    WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                List<LivingEntity> nearbyRev = level.m_45976_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 32.0)));
                for (LivingEntity e : nearbyRev) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_,
                        WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                }
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 30, 5.0, 2.0, 5.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "sunless" -> {
                // m_8615_ gets a fixed value that the wand does not scale. moonless below differs
                // only in that value, its particles and its sound.
                level.m_8615_(18000L);
                level.m_8767_(ParticleTypes.f_123762_, px, py + 2, pz, 30, 1.0, 1.0, 1.0, 0.05);
                // This sound constant is read through get(), unlike the other sound arguments
                // passed to m_6263_.
                level.m_6263_(null, px, py, pz, SoundEvents.f_11689_.get(), SoundSource.PLAYERS, 1.0F, 0.5F);
            }
            case "moonless" -> {
                level.m_8615_(6000L);
                level.m_8767_(ParticleTypes.f_123810_, px, py + 2, pz, 30, 1.0, 1.0, 1.0, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "divide" -> {
                // One effect at a fixed amplifier 2 for a scaled base of 200 ticks.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    WandSpellConfig.scaleInt(held, 200), 2, false, true, true));
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 15, 0.5, 0.5, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11867_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            case "silk" -> {
                // Feedback only: particles and a sound, with nothing else changed.
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 20, 0.3, 0.5, 0.3, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8F, 1.5F);
            }

            // ========================================================================
            // SUMMON / BACKUP / BANISH SPELLS
            // ========================================================================

            case "backup" -> {
                // Four entries in the caster's persistent data hold the position and the dimension
                // id as a string. ultimatebackup writes the same four keys, so either spell
                // replaces a point set by the other. Nothing here reads them back.
                player.getPersistentData().m_128347_("lorralia:backup_x", px);
                player.getPersistentData().m_128347_("lorralia:backup_y", py);
                player.getPersistentData().m_128347_("lorralia:backup_z", pz);
                player.getPersistentData().m_128359_("lorralia:backup_dim", level.m_46472_().m_135782_().toString());
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 20, 0.5, 0.5, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8F, 1.0F);
                // The confirmation goes through m_5661_ with true, the same call the default
                // branch uses for its message.
                player.m_5661_(Component.m_237113_("\u00a7aBackup point set!"), true);
            }
            case "banish" -> {
                Vec3 eyeB = player.m_20299_(1.0F);
                Vec3 lookB = player.m_20154_();
                double rangeB = WandSpellConfig.scaleValue(held, 32.0);
                List<LivingEntity> entitiesB = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(rangeB),
                    e -> e != player && e.m_6084_());
                // The first match in list order inside the 0.85 cone and the scaled 32-block range
                // is moved to the same X and Z, 100 higher than its current Y. break stops after
                // one entity.
                for (LivingEntity e : entitiesB) {
                    Vec3 toE = e.m_20182_().m_82546_(eyeB);
                    if (toE.m_82541_().m_82526_(lookB) > 0.85 && toE.m_82556_() < rangeB * rangeB) {
                        e.m_6021_(e.m_20185_(), e.m_20186_() + 100, e.m_20189_());
                        // The particles are sent after the move and read the entity's position
                        // again, so they appear at its new height rather than where it stood.
                        level.m_8767_(ParticleTypes.f_123789_, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                            20, 0.3, 0.5, 0.3, 0.1);
                        break;
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.5F);
            }
            case "summon" -> {
                // Feedback only at the caster: particles and a sound.
                level.m_8767_(ParticleTypes.f_123760_, px, py + 1, pz, 30, 1.0, 1.0, 1.0, 0.5);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            case "lockon" -> {
                List<LivingEntity> nearbyLock = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 32.0)),
                    e -> e != player && e.m_6084_());
                // There is no cone here. The nearest entity by m_20280_ among all alive living
                // entities in the scaled 32-block box is chosen, starting from the first list
                // element, so on a tie the earlier one is kept. An empty list goes straight to the
                // sound.
                if (!nearbyLock.isEmpty()) {
                    LivingEntity closest2 = nearbyLock.get(0);
                    double dist2 = closest2.m_20280_(player);
                    for (LivingEntity e : nearbyLock) {
                        double d = e.m_20280_(player);
                        if (d < dist2) { dist2 = d; closest2 = e; }
                    }
                    closest2.m_7292_(new MobEffectInstance(MobEffects.f_19619_,
                        WandSpellConfig.scaleInt(held, 600), 0, false, true, true));
                    level.m_8767_(ParticleTypes.f_123797_, closest2.m_20185_(), closest2.m_20186_() + 1, closest2.m_20189_(),
                        15, 0.3, 0.5, 0.3, 0.1);
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_11686_, SoundSource.PLAYERS, 0.8F, 1.5F);
            }
            case "manataketh" -> {
                List<ServerPlayer> nearbyMana = level.m_6443_(ServerPlayer.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 16.0)),
                    e -> e != player);
                for (ServerPlayer e : nearbyMana) {
                    // Each other ServerPlayer in the scaled 16-block box loses at most 50, capped
                    // by its current mana, and the caster gains exactly what was taken. A player
                    // at 30 gives 30 and drops to 0; one at 120 gives 50 and keeps 70.
                    int stolen = Math.min(PlayerMana.getMana(e), 50);
                    PlayerMana.setMana(e, PlayerMana.getMana(e) - stolen);
                    PlayerMana.setMana(player, PlayerMana.getMana(player) + stolen);
                    // syncToClient is called for each drained player right after its transfer.
                    PlayerMana.syncToClient(e);
                }
                level.m_8767_(ParticleTypes.f_123771_, px, py + 1, pz, 20, 2.0, 1.0, 2.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12554_, SoundSource.PLAYERS, 0.5F, 1.5F);
            }
            case "godlesscreation" -> {
                // Creates one f_20501_ entity 2 blocks off on both X and Z at feet height, only
                // when creation returns non-null. The particles and sound play regardless.
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                if (zombie != null) {
                    zombie.m_7678_(px + 2, py, pz + 2, 0, 0);
                    level.m_7967_(zombie);
                }
                level.m_8767_(ParticleTypes.f_123746_, px + 2, py + 1, pz + 2, 15, 0.5, 0.5, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 0.8F);
            }

            // ========================================================================
            // BUFF / AREA SPELLS
            // ========================================================================

            case "protectiverune" -> {
                // Two effects, both for a scaled base of 400 ticks: the first at amplifier 2, the
                // second at 0.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    WandSpellConfig.scaleInt(held, 400), 2, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_,
                    WandSpellConfig.scaleInt(held, 400), 0, false, true, true));
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 30, 0.5, 1.0, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "divinity" -> {
                // Four effects share a scaled base of 200 ticks, at amplifiers 3, 3, 2 and 1.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                    WandSpellConfig.scaleInt(held, 200), 3, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    WandSpellConfig.scaleInt(held, 200), 3, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                    WandSpellConfig.scaleInt(held, 200), 2, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    WandSpellConfig.scaleInt(held, 200), 1, false, true, true));
                level.m_8767_(ParticleTypes.f_123767_, px, py + 1, pz, 50, 1.0, 2.0, 1.0, 0.3);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "arcaneexplosion" -> {
                // m_254849_ runs with the caster as source at the caster's position, a power
                // scaled from 4.0, and ExplosionInteraction.NONE. No separate sound call is made
                // in this branch.
                level.m_254849_(player, px, py, pz, (float) WandSpellConfig.scaleValue(held, 4.0),
                    Level.ExplosionInteraction.NONE);
                List<LivingEntity> nearbyAE = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 8.0)),
                    e -> e != player);
                for (LivingEntity e : nearbyAE) {
                    // Direct damage follows. Every living entity except the caster in the scaled
                    // 8-block box takes an amount scaled from 8.0, with the source built by the
                    // caster's m_269291_().m_269425_().
                    e.m_6469_(player.m_269291_().m_269425_(),
                        (float) WandSpellConfig.scaleValue(held, 8.0));
                }
                level.m_8767_(ParticleTypes.f_123799_, px, py + 1, pz, 50, 3.0, 1.0, 3.0, 0.1);
            }
            case "arcticblast" -> {
                List<LivingEntity> nearbyAB = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 12.0)),
                    e -> e != player);
                // Each living entity except the caster in the scaled 12-block box gets an effect
                // (base 200 ticks, amplifier 4), m_146917_ with a fixed 300 as in freeze, and
                // damage scaled from 6.0 with the m_269109_ source.
                for (LivingEntity e : nearbyAB) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                        WandSpellConfig.scaleInt(held, 200), 4, false, true, true));
                    e.m_146917_(300);
                    e.m_6469_(player.m_269291_().m_269109_(), (float) WandSpellConfig.scaleValue(held, 6.0));
                }
                level.m_8767_(ParticleTypes.f_175821_, px, py + 1, pz, 50, 4.0, 1.0, 4.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.5F);
            }
            case "firebreath" -> {
                Vec3 lookFB = player.m_20154_();
                // Steps run at 1, 2, and so on from the eye, up to the truncated scaled 8: a
                // scaled value of 8.7 gives 8 steps. Each step sends particles and checks a
                // 1-block cube centred on its point.
                for (int i = 1; i <= (int) WandSpellConfig.scaleValue(held, 8.0); i++) {
                    Vec3 pos = player.m_20299_(1.0F).m_82549_(lookFB.m_82490_(i));
                    level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 5, 0.2, 0.2, 0.2, 0.02);
                    List<LivingEntity> entitiesFB = level.m_6443_(LivingEntity.class,
                        new AABB(pos.f_82479_ - 0.5, pos.f_82480_ - 0.5, pos.f_82481_ - 0.5,
                            pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5),
                        e -> e != player);
                    // The cubes of neighbouring steps meet face to face, so an entity overlapping
                    // several of them is set alight and damaged once for each. The fire call
                    // scales from 5 and the damage from 4.0.
                    for (LivingEntity e : entitiesFB) {
                        e.m_20254_(WandSpellConfig.scaleInt(held, 5));
                        e.m_6469_(player.m_269291_().m_269425_(), (float) WandSpellConfig.scaleValue(held, 4.0));
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.6F);
            }
            case "darkness" -> {
                List<LivingEntity> nearbyD = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 16.0)),
                    e -> e != player);
                // There is no alive filter. Each living entity except the caster in the scaled
                // 16-block box gets two effects, both for a scaled base of 200 ticks at amplifier
                // 0.
                for (LivingEntity e : nearbyD) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_216964_,
                        WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                        WandSpellConfig.scaleInt(held, 200), 0, false, true, true));
                }
                level.m_8767_(ParticleTypes.f_123762_, px, py + 1, pz, 50, 3.0, 1.0, 3.0, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_215769_, SoundSource.PLAYERS, 0.5F, 0.5F);
            }
            case "weeping" -> {
                List<LivingEntity> nearbyWp = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 12.0)),
                    e -> e != player);
                // Two effects per entity, both for a scaled base of 200 ticks at amplifier 2. The
                // search covers the scaled 12-block box with no alive filter.
                for (LivingEntity e : nearbyWp) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19615_,
                        WandSpellConfig.scaleInt(held, 200), 2, false, true, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                        WandSpellConfig.scaleInt(held, 200), 2, false, true, true));
                }
                level.m_8767_(ParticleTypes.f_235898_, px, py + 1, pz, 30, 3.0, 1.0, 3.0, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_215762_, SoundSource.PLAYERS, 0.8F, 0.8F);
            }

            // ========================================================================
            // COMPLEX SPELLS
            // ========================================================================

            case "flamingwinds" -> {
                Vec3 lookTor = player.m_20154_();
                FireTornadoEntity tornado = new FireTornadoEntity(ModEntities.FIRE_TORNADO.get(), level);
                // The tornado is placed 5 blocks ahead using only the look vector's X and Z, at
                // feet height, so looking up or down does not raise or lower it. Its caster id is
                // set before it enters the level.
                tornado.m_7678_(px + lookTor.f_82479_ * 5, py, pz + lookTor.f_82481_ * 5, 0, 0);
                tornado.setCasterUUID(player.m_20148_());
                level.m_7967_(tornado);
                level.m_8767_(ParticleTypes.f_123744_, px, player.m_20188_(), pz, 20, 0.5, 0.3, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.5F);
            }
            case "geomancy" -> {
                Vec3 lookGeo = player.m_20154_();
                Vec3 eyeGeo = player.m_20299_(1.0F);
                BoulderEntity boulder = new BoulderEntity(ModEntities.BOULDER.get(), level);
                // The boulder starts 2 blocks along the full look vector from the eye and is given
                // a velocity of look × 1.2 through m_20256_, so it travels along the caster's aim,
                // including upward or downward.
                boulder.m_6027_(eyeGeo.f_82479_ + lookGeo.f_82479_ * 2, eyeGeo.f_82480_ + lookGeo.f_82480_ * 2, eyeGeo.f_82481_ + lookGeo.f_82481_ * 2);
                boulder.setCasterUUID(player.m_20148_());
                boulder.m_20256_(lookGeo.m_82490_(1.2));
                level.m_7967_(boulder);
                level.m_8767_(ParticleTypes.f_123797_, px, player.m_20188_(), pz, 15, 0.5, 0.3, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12442_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "manhattan" -> {
                Vec3 lookMh = player.m_20154_();
                BlackHoleEntity blackhole = new BlackHoleEntity(ModEntities.BLACK_HOLE.get(), level);
                // Placed 8 blocks along the full look vector, measured from the feet rather than
                // the eye, so looking straight up puts it 8 above py.
                blackhole.m_6027_(px + lookMh.f_82479_ * 8, py + lookMh.f_82480_ * 8, pz + lookMh.f_82481_ * 8);
                blackhole.setCasterUUID(player.m_20148_());
                level.m_7967_(blackhole);
                level.m_8767_(ParticleTypes.f_235898_, px, player.m_20188_(), pz, 20, 0.5, 0.3, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 0.5F);
            }
            case "hawking" -> {
                Vec3 lookHk = player.m_20154_();
                Vec3 eyeHk = player.m_20299_(1.0F);
                ArcaneOrbEntity orb2 = new ArcaneOrbEntity(ModEntities.ARCANE_ORB.get(), level);
                // Placed like the boulder, 2 blocks from the eye, but with a slower starting
                // velocity of look × 0.5.
                orb2.m_6027_(eyeHk.f_82479_ + lookHk.f_82479_ * 2, eyeHk.f_82480_ + lookHk.f_82480_ * 2, eyeHk.f_82481_ + lookHk.f_82481_ * 2);
                orb2.setCasterUUID(player.m_20148_());
                orb2.m_20256_(lookHk.m_82490_(0.5));
                level.m_7967_(orb2);
                level.m_8767_(ParticleTypes.f_123799_, px, player.m_20188_(), pz, 15, 0.3, 0.3, 0.3, 0.05);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11898_, SoundSource.PLAYERS, 0.8F, 0.8F);
            }
            case "percevia" -> {
                Vec3 eyePer = player.m_20299_(1.0F);
                Vec3 lookPer = player.m_20154_();
                Vec3 endPer = eyePer.m_82549_(lookPer.m_82490_(WandSpellConfig.scaleValue(held, 16.0)));
                BlockHitResult hitPer = level.m_45547_(new ClipContext(
                    eyePer, endPer, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                // Needs a BLOCK hit within the scaled 16-block reach. The block is placed at the
                // hit face's m_121945_ neighbour only if that spot passes m_60795_, while the
                // sound plays on every cast.
                if (hitPer.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos placePos = hitPer.m_82425_().m_121945_(hitPer.m_82434_());
                    if (level.m_8055_(placePos).m_60795_()) {
                        level.m_7731_(placePos, ModBlocks.PERCEVIA_BLOCK.get().m_49966_(), 3);
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_144048_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }

            // ========================================================================
            // OTHER SPELLS
            // ========================================================================

            case "magibag" -> {
                // Feedback only at the caster: particles and a sound.
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 15, 0.3, 0.5, 0.3, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11749_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }

            // ========================================================================
            // ULTIMATE SPELLS
            // ========================================================================

            case "ultimatefireball" -> {
                FireballProjectileEntity fb = new FireballProjectileEntity(
                    ModEntities.FIREBALL.get(), level);
                // Same launch steps as fireball; only the particle burst and the sound's volume
                // and pitch differ.
                fb.shootFromPlayer(player);
                fb.setOwner(player.m_20148_());
                level.m_7967_(fb);
                level.m_8767_(ParticleTypes.f_123744_, px, player.m_20188_(), pz, 30, 0.8, 0.5, 0.8, 0.15);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11705_, SoundSource.PLAYERS, 1.2F, 0.6F);
            }
            case "ultimateheal" -> {
                // First effect: a base of 200 ticks with the amplifier scaled from 4. Second
                // effect: a base of 400 ticks at a fixed amplifier 2.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                    WandSpellConfig.scaleInt(held, 200), WandSpellConfig.scaleInt(held, 4), false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_,
                    WandSpellConfig.scaleInt(held, 400), 2, false, true, true));
                level.m_8767_(ParticleTypes.f_123750_, px, py + 1, pz, 30, 0.8, 1.0, 0.8, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            case "ultimatelight" -> {
                // Five orbs along the look line from the eye, at 2 + 3i blocks, that is 2, 5, 8,
                // 11 and 14. No ray cast limits them, so the positions ignore the terrain in
                // between.
                for (int i = 0; i < 5; i++) {
                    Vec3 lookUL = player.m_20154_();
                    Vec3 spawnUL = player.m_20299_(1.0F).m_82549_(lookUL.m_82490_(2 + i * 3));
                    LightOrbEntity orbUL = ModEntities.LIGHT_ORB.get().m_20615_(level);
                    if (orbUL != null) {
                        orbUL.m_7678_(spawnUL.f_82479_, spawnUL.f_82480_, spawnUL.f_82481_, 0, 0);
                        level.m_7967_(orbUL);
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            case "ultimatemend" -> {
                int repairAmount = WandSpellConfig.scaleInt(held, 1000);
                // Every stack passing both m_41763_ and m_41768_ is set straight to a damage value
                // of 0, whatever its current damage.
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack item = player.m_150109_().m_8020_(i);
                    if (item.m_41763_() && item.m_41768_()) {
                        item.m_41721_(0);
                    }
                }
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 50, 0.5, 1.0, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "ultimateskybound" -> {
                // Same steps as skybound, but with a scaled base of 600 ticks and an upward value
                // of 3.0 instead of 1.5.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_,
                    WandSpellConfig.scaleInt(held, 600), 0, false, true, true));
                player.m_5997_(0.0, 3.0, 0.0);
                player.f_19864_ = true;
                level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 40, 0.8, 0.5, 0.8, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11932_, SoundSource.PLAYERS, 1.2F, 0.8F);
            }
            case "ultimateshield" -> {
                for (int i = 0; i < 4; i++) {
                    // Four shields at quarter turns, 2 blocks out from the caster and 1 above the
                    // feet. For i = 1, the angle is π/2, cos ≈ 0 and sin = 1, so the shield sits
                    // at (px, py + 1, pz + 2) with yaw 90. Each gets health scaled from 50 and the
                    // wand's packed colour.
                    double angle = i * Math.PI / 2;
                    ShieldEntity sh = new ShieldEntity(ModEntities.SHIELD.get(), level);
                    sh.m_7678_(px + Math.cos(angle) * 2, py + 1, pz + Math.sin(angle) * 2, i * 90, 0);
                    sh.setFacingYaw(i * 90);
                    sh.setShieldHealth(WandSpellConfig.scaleInt(held, 50));
                    sh.setOwner(player.m_20148_());
                    sh.setColor(WandSpellConfig.getWandColorPacked(held));
                    level.m_7967_(sh);
                }
                level.m_8767_(ParticleTypes.f_123810_, px, py + 1, pz, 30, 2.0, 1.0, 2.0, 0.02);
                level.m_6263_(null, px, py, pz, SoundEvents.f_12346_, SoundSource.PLAYERS, 1.2F, 0.8F);
            }
            case "ultimateteleport" -> {
                // Reach scales from 60 blocks, with the same COLLIDER ray and half-block back-off
                // as teleport. Unlike teleport, there is no check of the landing block, so the
                // caster goes to destUT exactly as computed.
                double maxDistUT = WandSpellConfig.scaleValue(held, 60.0);
                Vec3 eyeUT = player.m_20299_(1.0F);
                Vec3 lookUT = player.m_20154_();
                Vec3 endUT = eyeUT.m_82549_(lookUT.m_82490_(maxDistUT));
                BlockHitResult hitUT = level.m_45547_(new ClipContext(
                    eyeUT, endUT, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                Vec3 destUT = hitUT.m_6662_() == HitResult.Type.BLOCK
                    ? hitUT.m_82450_().m_82549_(lookUT.m_82490_(-0.5))
                    : endUT;
                level.m_8767_(ParticleTypes.f_123760_, px, py + 1, pz, 60, 0.5, 1.0, 0.5, 0.5);
                player.m_6021_(destUT.f_82479_, destUT.f_82480_, destUT.f_82481_);
                level.m_8767_(ParticleTypes.f_123760_, destUT.f_82479_, destUT.f_82480_ + 1, destUT.f_82481_, 60, 0.5, 1.0, 0.5, 0.5);
                level.m_6263_(null, destUT.f_82479_, destUT.f_82480_, destUT.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "ultimatecutoff" -> {
                List<LivingEntity> nearbyUC = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(WandSpellConfig.scaleValue(held, 16.0)),
                    e -> e != player);
                // Works like cutoff over a scaled 16-block box, and each entity also takes damage
                // scaled from 4.0 with the m_269425_ source.
                for (LivingEntity e : nearbyUC) {
                    e.m_21219_();
                    e.m_6469_(player.m_269291_().m_269425_(),
                        (float) WandSpellConfig.scaleValue(held, 4.0));
                }
                level.m_8767_(ParticleTypes.f_123771_, px, py + 1, pz, 30, 4.0, 1.0, 4.0, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11772_, SoundSource.PLAYERS, 1.0F, 0.3F);
            }
            case "ultimateveinmine" -> {
                Vec3 eyeUV = player.m_20299_(1.0F);
                Vec3 lookUV = player.m_20154_();
                // Reach is a fixed 5 blocks here; veinmine scales its reach.
                Vec3 endUV = eyeUV.m_82549_(lookUV.m_82490_(5.0));
                BlockHitResult hitUV = level.m_45547_(new ClipContext(
                    eyeUV, endUV, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitUV.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos center2 = hitUV.m_82425_();
                    // centerState2 is captured before the loop because the centre itself is broken
                    // partway through the 27 positions, and later neighbours are still compared
                    // with the original block. The m_60800_ test reads that captured centre state
                    // for every position, so it passes or fails for the whole cube at once.
                    BlockState centerState2 = level.m_8055_(center2);
                    for (int dx2 = -1; dx2 <= 1; dx2++) {
                        for (int dy2 = -1; dy2 <= 1; dy2++) {
                            for (int dz2 = -1; dz2 <= 1; dz2++) {
                                BlockPos bp2 = center2.m_7918_(dx2, dy2, dz2);
                                // A matching block is any of the 27 with the same block as the
                                // centre. If five of the 26 neighbours match, 6 blocks break in
                                // total, the centre included.
                                if (level.m_8055_(bp2).m_60734_() == centerState2.m_60734_() && centerState2.m_60800_(level, center2) >= 0) {
                                    level.m_46953_(bp2, true, player);
                                }
                            }
                        }
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12442_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "ultimatemagibag" -> {
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 20, 0.5, 0.5, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11749_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case "ultimatebackup" -> {
                player.getPersistentData().m_128347_("lorralia:backup_x", px);
                player.getPersistentData().m_128347_("lorralia:backup_y", py);
                player.getPersistentData().m_128347_("lorralia:backup_z", pz);
                player.getPersistentData().m_128359_("lorralia:backup_dim", level.m_46472_().m_135782_().toString());
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 30, 0.5, 0.5, 0.5, 0.15);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 0.8F);
                player.m_5661_(Component.m_237113_("\u00a7aUltimate backup point set!"), true);
            }
            case "ultimatelightning" -> {
                Vec3 eyeUL2 = player.m_20299_(1.0F);
                Vec3 lookUL2 = player.m_20154_();
                Vec3 endUL2 = eyeUL2.m_82549_(lookUL2.m_82490_(WandSpellConfig.scaleValue(held, 64.0)));
                BlockHitResult hitUL2 = level.m_45547_(new ClipContext(
                    eyeUL2, endUL2, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitUL2.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitPos = hitUL2.m_82425_();
                    // Three bolts land within 2 blocks of the hit block's centre on X and Z, each
                    // offset by (draw − 0.5) × 4, one unit above the block's Y. Reach scales from
                    // 64, and this branch sends no particles or sound.
                    for (int j = 0; j < 3; j++) {
                        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                        if (bolt != null) {
                            bolt.m_6027_(hitPos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 4,
                                hitPos.m_123342_() + 1, hitPos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 4);
                            level.m_7967_(bolt);
                        }
                    }
                }
            }
            case "ultimategrowth" -> {
                Vec3 eyeUG = player.m_20299_(1.0F);
                Vec3 lookUG = player.m_20154_();
                // Reach is a fixed 64 blocks; the radius scales from 3, so the base covers a 7 × 7
                // square on the hit block's Y.
                Vec3 endUG = eyeUG.m_82549_(lookUG.m_82490_(64.0));
                BlockHitResult hitUG = level.m_45547_(new ClipContext(
                    eyeUG, endUG, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitUG.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos center3 = hitUG.m_82425_();
                    int radius3 = WandSpellConfig.scaleInt(held, 3);
                    for (int dx3 = -radius3; dx3 <= radius3; dx3++) {
                        for (int dz3 = -radius3; dz3 <= radius3; dz3++) {
                            BlockPos crop = center3.m_7918_(dx3, 0, dz3);
                            BlockState bs = level.m_8055_(crop);
                            if (bs.m_60734_() instanceof BonemealableBlock bmb2) {
                                // Up to five rounds per block. bs is re-read after each m_214148_
                                // so the next m_7370_ check sees the grown state, while bmb2 stays
                                // the block found before the first round. At the base radius, that
                                // is at most 49 × 5 = 245 applications.
                                for (int t = 0; t < 5; t++) {
                                    if (bmb2.m_7370_(level, crop, bs, false)) {
                                        bmb2.m_214148_(level, level.f_46441_, crop, bs);
                                        bs = level.m_8055_(crop);
                                    }
                                }
                            }
                        }
                    }
                    level.m_8767_(ParticleTypes.f_123748_,
                        center3.m_123341_() + 0.5, center3.m_123342_() + 1, center3.m_123343_() + 0.5,
                        40, radius3, 0.5, radius3, 0.02);
                }
            }
            case "ultimatesmelt" -> {
                Vec3 eyeUS = player.m_20299_(1.0F);
                Vec3 lookUS = player.m_20154_();
                // Reach is a fixed 5 blocks.
                Vec3 endUS = eyeUS.m_82549_(lookUS.m_82490_(5.0));
                BlockHitResult hitUS = level.m_45547_(new ClipContext(
                    eyeUS, endUS, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitUS.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos center4 = hitUS.m_82425_();
                    // Visual only: a 5 × 5 × 5 cube around the hit block, 125 positions, each with
                    // its own small particle burst. No block changes, and the sound plays even on
                    // a miss.
                    for (int dx4 = -2; dx4 <= 2; dx4++) {
                        for (int dy4 = -2; dy4 <= 2; dy4++) {
                            for (int dz4 = -2; dz4 <= 2; dz4++) {
                                BlockPos bp4 = center4.m_7918_(dx4, dy4, dz4);
                                level.m_8767_(ParticleTypes.f_123744_,
                                    bp4.m_123341_() + 0.5, bp4.m_123342_() + 0.5, bp4.m_123343_() + 0.5,
                                    3, 0.2, 0.2, 0.2, 0.02);
                            }
                        }
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_11907_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }
            case "ultimatechop" -> {
                Vec3 eyeUCh = player.m_20299_(1.0F);
                Vec3 lookUCh = player.m_20154_();
                // Reach is a fixed 5 blocks.
                Vec3 endUCh = eyeUCh.m_82549_(lookUCh.m_82490_(5.0));
                BlockHitResult hitUCh = level.m_45547_(new ClipContext(
                    eyeUCh, endUCh, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
                if (hitUCh.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos start = hitUCh.m_82425_();
                    // Break upward from the hit block until air or 20 blocks
                    for (int dy5 = 0; dy5 < 20; dy5++) {
                        // Works bottom-up from the hit block itself at dy 0, with the m_60795_
                        // test before each break. A column of 6 solid blocks with a gap above
                        // breaks 6 and stops at dy 6; nothing below the hit block is touched.
                        BlockPos up = start.m_6630_(dy5);
                        BlockState bs2 = level.m_8055_(up);
                        if (bs2.m_60795_()) break;
                        level.m_46953_(up, true, player);
                    }
                }
                level.m_6263_(null, px, py, pz, SoundEvents.f_12630_, SoundSource.PLAYERS, 1.0F, 0.8F);
            }

            default -> {
                // Unknown names still get visible feedback, with the name echoed through m_5661_.
                // The branch then returns false so the caller can tell it apart from a handled
                // spell.
                player.m_5661_(Component.m_237113_("\u00a78Combo effect: " + spellName), true);
                level.m_8767_(ParticleTypes.f_123809_, px, py + 1, pz, 10, 0.5, 0.5, 0.5, 0.1);
                level.m_6263_(null, px, py, pz, SoundEvents.f_11887_, SoundSource.PLAYERS, 0.5F, 1.0F);
                return false;
            }
        }

        // Every named case reaches this return, including those that found no target, hit no
        // block, or only sent particles and sound.
        return true;
    }
}
