package com.lorralia.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * ──────────────────────────────────────────────────────────────────────────────
 *  THE ROTTING MAW  –  boss mob
 * ──────────────────────────────────────────────────────────────────────────────
 *
 * ROLE
 *   Boss encounter.  No ambient, hurt or death sounds.  All behaviour is driven
 *   by the attack state machine below and by the entity's synched data fields.
 *
 * ATTACK ROSTER
 *
 *   STATE_TELEPORT_DANCE
 *       Blinks around the player a few times.  Repositions resolve upward to
 *       a safe standing position.  Ends with a blink to 3.5 blocks from the
 *       player, transitioning into arm-raising.
 *       Visual: white vapor at source + destination.
 *
 *   STATE_ARM_RAISING  — telegraph (40 ticks, always preceded by teleport)
 *       No movement during the telegraph.
 *       Ends → ARM_SLAMMING (8 ticks).
 *       Damage: 10 HP + strong knockback to players within 10 blocks.
 *
 *   STATE_BEAM_WINDUP  — telegraph (40 ticks)
 *       A faint aim line marks the start of the 120° sweep arc.
 *       No movement.  Ends → BEAM_SWEEPING.
 *
 *   STATE_BEAM_SWEEPING  — long-range attack (60 ticks)
 *       Beam sweeps ±60° out to 22 blocks.
 *       Damage: 300 HP on contact.
 *
 *   STATE_GRAB_WINDUP / STATE_GRABBING
 *       Blinks next to the player, raises a hand and grabs a player in front
 *       of it.  The held player takes 3 HP and wither every second; 7 hits on
 *       the Maw break the grip, otherwise it lets go after 400 ticks.
 *
 *   STATE_CHARGE_WINDUP  — telegraph (30 ticks)
 *       Locks direction and draws hazard lines.  Ends → CHARGING.
 *
 *   STATE_CHARGING  — directional dash
 *       Runs up to 15 blocks or 80 ticks.
 *       Damage: 6 HP every 10 ticks to anything it touches.
 *
 * DROPS: MAWS_HEART always; BREADS_WAND, SKOGS_ROD and SAMS_ROD at 5% each.
 */
public class HorrorEntity extends Monster {

    private static final EntityDataAccessor<Integer> DATA_ATTACK_STATE =
            SynchedEntityData.m_135353_(HorrorEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> DATA_ATTACK_TIMER =
            SynchedEntityData.m_135353_(HorrorEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Float> DATA_BEAM_ANGLE =
            SynchedEntityData.m_135353_(HorrorEntity.class, EntityDataSerializers.f_135029_);

    // ── Attack states ─────────────────────────────────────────────────────────
    public static final int STATE_IDLE          = 0;
    public static final int STATE_TELEPORT_DANCE = 1;  // blinks around the player
    public static final int STATE_ARM_RAISING   = 2;   // telegraph: arms up
    public static final int STATE_ARM_SLAMMING  = 3;   // impact: AoE around the Maw (10 HP, knockback)
    public static final int STATE_BEAM_WINDUP   = 4;   // telegraph: aim line previews arc
    public static final int STATE_BEAM_SWEEPING = 5;   // attack: full 120 deg sweep, 300 HP
    public static final int STATE_GRAB_WINDUP   = 6;   // telegraph: hand raised, locks onto player
    public static final int STATE_GRABBING      = 7;   // attack: player held in front of the Maw, 3 HP/sec damage; 7 hits breaks grip
    public static final int STATE_CHARGE_WINDUP = 8;   // telegraph: locks charge lane and row markers
    public static final int STATE_CHARGING      = 9;   // attack: gore rush along the locked lane

    // ── Tuning ────────────────────────────────────────────────────────────────
    private static final int ATTACK_COOLDOWN      = 80;    // 4 sec between attacks
    private static final int TELEPORT_INTERVAL    = 12;    // ticks between dance blinks (0.6 s)
    private static final int ARM_RAISE_TICKS      = 40;   // 2.0 s telegraph
    private static final int ARM_SLAM_TICKS       = 8;
    private static final int BEAM_WINDUP_TICKS    = 40;    // 2.0 s telegraph
    private static final int BEAM_SWEEP_TICKS     = 60;    // 3.0 s sweep
    private static final int GRAB_WINDUP_TICKS    = 16;   // 0.8 s raise-hand telegraph
    private static final int GRAB_MAX_TICKS       = 400;  // 20 s grab timer
    private static final int GRAB_HITS_TO_BREAK   = 7;    // punch-escape threshold
    private static final int CHARGE_WINDUP_TICKS  = 30;   // 1.5 s readable ram telegraph
    private static final int CHARGE_DASH_MAX_TICKS = 80;  // 4.0 s commitment window
    private static final double CHARGE_SPEED      = 0.6;
    private static final double CHARGE_DISTANCE   = 15.0; // required before considering the charge naturally settled
    private static final double BEAM_RANGE        = 22.0;
    /**
     * 60° is about 1.047 radians; the full arc is twice this.
     */
    private static final float BEAM_HALF_ARC      = (float) Math.toRadians(60.0);

    private int  attackCooldown     = 0;
    private int  teleportsRemaining = 0;                 // blink countdown during STATE_TELEPORT_DANCE
    private java.util.UUID grabbedPlayer = null;
    private int  grabHitCount       = 0;
    private Vec3 beamOrigin         = null;
    private float beamBaseYaw       = 0;
    private Vec3  chargeDir         = null;              // locked direction of STATE_CHARGING rush
    private Vec3  chargeStart       = null;              // position at charge start, for distance check

    // ── Boss bar ──────────────────────────────────────────────────────────────
    private final ServerBossEvent bossEvent =
            (ServerBossEvent)(Object) new ServerBossEvent(
                    Component.m_237115_("entity.lorralia.rotting_maw"),
                    BossEvent.BossBarColor.RED,
                    BossEvent.BossBarOverlay.PROGRESS
            ).m_7003_(true);

    public HorrorEntity(EntityType<? extends HorrorEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 80;
        this.m_274367_(1.0F); // 1-block step height so it can always walk up 1-block ledges
        this.m_21530_();
    }

    /**
     * Returns false for every distance.
     */
    @Override public boolean m_6785_(double distanceSq) { return false; }

    // ── Synced data ───────────────────────────────────────────────────────────
    @Override protected void m_8097_() {
        super.m_8097_();
        // Defaults match STATE_IDLE and a fresh timer.
        f_19804_.m_135372_(DATA_ATTACK_STATE, 0);
        f_19804_.m_135372_(DATA_ATTACK_TIMER, 0);
        f_19804_.m_135372_(DATA_BEAM_ANGLE,   0.0F);
    }

    public int   getAttackState() { return f_19804_.m_135370_(DATA_ATTACK_STATE); }
    public int   getAttackTimer() { return f_19804_.m_135370_(DATA_ATTACK_TIMER); }
    public float getBeamAngle()   { return f_19804_.m_135370_(DATA_BEAM_ANGLE); }

    /**
     * Writes go through synched data so clients see state changes; only the server-side tick calls
     * these setters.
     */
    private void setAttackState(int s)  { f_19804_.m_135381_(DATA_ATTACK_STATE, s); }
    private void setAttackTimer(int t)  { f_19804_.m_135381_(DATA_ATTACK_TIMER, t); }
    private void setBeamAngle(float a)  { f_19804_.m_135381_(DATA_BEAM_ANGLE,   a); }

    // ── AI ────────────────────────────────────────────────────────────────────
    @Override protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 0.6D) {
            // no stroll during an attack: it would turn and move the Maw in the middle of a telegraph
            @Override public boolean m_8036_() { return getAttackState() == STATE_IDLE && super.m_8036_(); }
        });
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // FOLLOW_RANGE is also the maximum chase/pathfinding range.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,  250.0D)  // max HP: 250
                .m_22268_(Attributes.f_22279_,   0.26D)
                .m_22268_(Attributes.f_22281_,  10.0D)
                .m_22268_(Attributes.f_22282_,   2.0D)
                .m_22268_(Attributes.f_22284_,  8.0D)
                .m_22268_(Attributes.f_22278_,   0.7D)
                .m_22268_(Attributes.f_22277_,  48.0D);
    }

    // ── Server tick: attack state machine ─────────────────────────────────────
    @Override
    public void m_8107_() {
        super.m_8107_();
        // The state machine runs only on the server; clients see it through the synched fields.
        if (m_9236_().f_46443_) return;

        int state = getAttackState();
        int timer = getAttackTimer();
        LivingEntity target = this.m_5448_();

        // Face target (skip during beam sweep)
        if (target != null && state != STATE_BEAM_SWEEPING) {
            this.m_21563_().m_24960_(target, 30f, 30f);
        }

        if (state == STATE_IDLE) {
            // ── AI-driven attack selection ────────────────────────────────────
            if (attackCooldown > 0) attackCooldown -= 1;

            // While cooling down, the Maw is neither attacking nor steered here; only the goals
            // move it.
            if (target != null && target.m_6084_() && attackCooldown <= 0) {
                double dist = m_20270_(target);
                if (dist < 40.0 && m_142582_(target)) {
                    beginNextAttack(target);
                } else if (dist > 3.0) {
                    this.m_21573_().m_5624_(target, 1.0D);
                }
            }
            // Idle returns before the timer increment, so the timer stays 0 until an attack
            // starts.
            return;
        }

        // Freeze movement during every attack state except the charge
        if (state != STATE_CHARGING) {
            // Vertical velocity is kept so the Maw still falls during attacks.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
        }
        // The stored timer advances before dispatch, but each handler gets the value read at the
        // top of the tick, so the first tick in any state sees 0. A handler that switches state
        // calls setAttackTimer(0) after this, overwriting the increment, so the next state also
        // starts at 0.
        setAttackTimer(timer + 1);

        switch (state) {
            case STATE_TELEPORT_DANCE -> tickTeleportDance(target, timer);
            case STATE_ARM_RAISING   -> tickArmRaising(target, timer);
            case STATE_ARM_SLAMMING  -> tickArmSlamming(target, timer);
            case STATE_BEAM_WINDUP   -> tickBeamWindup(target, timer);
            case STATE_BEAM_SWEEPING -> tickBeamSweeping(timer);
            case STATE_GRAB_WINDUP   -> tickGrabWindup(target, timer);
            case STATE_GRABBING      -> tickGrabbing(timer);
            case STATE_CHARGE_WINDUP -> tickChargeWindup(target, timer);
            case STATE_CHARGING      -> tickCharging(timer);
        }
    }

    /** Randomly picks and starts the next attack when the Maw is idle. */
    private void beginNextAttack(LivingEntity target) {
        int pick = f_19796_.m_188503_(4); // 0=TELEPORT_DANCE, 1=BEAM, 2=GRAB, 3=CHARGE
        this.m_21573_().m_26573_(); // a walk in progress would turn the Maw off its aim next tick
        switch (pick) {
            case 0 -> {
                // 2 plus a draw of 0 to 3 gives 2 to 5 regular blinks before the closing one.
                teleportsRemaining = 2 + f_19796_.m_188503_(4); // 2-5 blinks
                setAttackState(STATE_TELEPORT_DANCE);
                setAttackTimer(0);
                m_5496_(SoundEvents.f_11899_, 1.5f, 0.6f);
            }
            case 1 -> {
                // Beam angles are radians measured from +X toward +Z, matching the (cos, 0, sin)
                // direction built from them during the sweep; they are not entity yaw degrees. The
                // base is locked here, so the arc never follows the target once the attack starts.
                beamBaseYaw = (float) Math.atan2(
                        target.m_20189_() - this.m_20189_(),
                        target.m_20185_() - this.m_20185_());
                // Set now so clients can read the arc start during the windup.
                setBeamAngle(beamBaseYaw - BEAM_HALF_ARC);
                setAttackState(STATE_BEAM_WINDUP);
                setAttackTimer(0);
                m_5496_(SoundEvents.f_11736_, 1.8f, 0.5f);
            }
            case 2 -> {
                // Teleport to 2.8 blocks from the player so the grab connects
                ServerLevel sl = (ServerLevel) this.m_9236_();
                net.minecraft.world.phys.Vec3 toTgt = target.m_20182_().m_82546_(this.m_20182_());
                // Only horizontal distance counts. The 0.1 floor avoids dividing by zero when the
                // Maw is directly above or below the target.
                double len = Math.max(0.1, Math.sqrt(toTgt.f_82479_ * toTgt.f_82479_ + toTgt.f_82481_ * toTgt.f_82481_));
                double nx = toTgt.f_82479_ / len, nz = toTgt.f_82481_ / len;
                // The unit vector points from the Maw to the target, so subtracting it lands the
                // Maw 2.8 blocks short, on its own side. Example: Maw at x 0 and target at x 10
                // give x 7.2.
                double tx = target.m_20185_() - nx * 2.8, tz = target.m_20189_() - nz * 2.8;
                // blinkTo can lift the Maw up to 7 blocks, so the facing below is worked out from
                // the position after the blink.
                blinkTo(tx, target.m_20186_(), tz, sl);
                // Face the target
                double dx = target.m_20185_() - this.m_20185_(), dz = target.m_20189_() - this.m_20189_();
                // Converts the atan2 angle, measured from +X, to entity yaw degrees. It gives the
                // same result as the atan2(-x, z) form used while charging; a +X direction gives
                // -90 in both.
                float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
                this.m_146922_(yaw); this.f_20883_ = yaw; this.f_20885_ = yaw;
                setAttackState(STATE_GRAB_WINDUP); setAttackTimer(0);
                m_5496_(SoundEvents.f_12554_, 1.8f, 0.5f);
            }
            case 3 -> {
                setAttackState(STATE_CHARGE_WINDUP); setAttackTimer(0);
                m_5496_(SoundEvents.f_12363_, 1.5f, 0.6f);
            }
        }
    }

    // ── TELEPORT_DANCE ────────────────────────────────────────────────────────
    /**
     * Rapid-blinks the Maw around the player.
     * Each blink lands on solid ground and shows a white vapor poof.
     * When the last blink fires, it transitions into ARM_RAISING, landing
     * 3.5 blocks from the player on the side the Maw was on.
     */
    private void tickTeleportDance(LivingEntity target, int timer) {
        // Losing the target ends the attack and still starts the cooldown. The slam and beam
        // states do not check the target and always run to completion.
        if (target == null) { endAttack(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();

        // timer > 0 skips tick 0, so blinks land on ticks 12, 24, 36 and so on. With n regular
        // blinks, the closing blink into arm-raising fires on tick (n + 1) × 12: tick 36 for 2
        // blinks and tick 72 for 5.
        if (timer > 0 && timer % TELEPORT_INTERVAL == 0) {
            if (teleportsRemaining <= 0) {
                // Last blink: land 3.5 blocks from the player and begin arm raise
                double angle = Math.atan2(m_20189_() - target.m_20189_(),
                                          m_20185_() - target.m_20185_());
                double r  = 3.5;
                double tx = target.m_20185_() + Math.cos(angle) * r;
                double tz = target.m_20189_() + Math.sin(angle) * r;
                blinkTo(tx, target.m_20186_(), tz, sl);
                setAttackState(STATE_ARM_RAISING);
                setAttackTimer(0);
                m_5496_(SoundEvents.f_11852_, 1.5f, 0.4f);
                return;
            }
            // Regular blink: random side at 4-6.5 block range
            double a = f_19796_.m_188500_() * Math.PI * 2;
            // Radius spans 4.0 to 6.5 blocks, in any direction.
            double r = 4.0 + f_19796_.m_188500_() * 2.5;
            double tx = target.m_20185_() + Math.cos(a) * r;
            double tz = target.m_20189_() + Math.sin(a) * r;
            blinkTo(tx, target.m_20186_(), tz, sl);
            teleportsRemaining--;
            m_5496_(SoundEvents.f_11852_, 1.2f, 0.5f + f_19796_.m_188501_() * 0.2f);
        }

        // Ambient white shimmer
        DustParticleOptions white = new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.0f);
        sl.m_8767_(white, m_20185_(), m_20186_() + 4.0, m_20189_(), 3, 0.4, 1.5, 0.4, 0.0);
    }

    /**
     * Sets position directly (no lerp) after snapping to clear ground.
     * Searches up to 7 blocks above the target Y to handle stairs and 1-block ledges.
     * Spawns a white vapor poof at both the source and destination.
     */
    private void blinkTo(double x, double y, double z, ServerLevel sl) {
        // The first poof uses the position before the move and the second the position after it.
        // Swapping the order would put both at the destination.
        whitePoof(sl, m_20185_(), m_20186_() + 4.0, m_20189_());
        BlockPos base = BlockPos.m_274561_(x, y, z);
        int tryY;
        // Scans upward only, from the requested Y to 7 above, for two open blocks over one that is
        // not open. The first match wins and is snapped to the block centre. The counter is
        // declared outside the loop so the fallback can tell a failed search from a hit.
        for (tryY = 0; tryY < 8; tryY++) {
            BlockPos p = base.m_6630_(tryY);
            if (m_9236_().m_8055_(p).m_60795_()
                    && m_9236_().m_8055_(p.m_7494_()).m_60795_()
                    && !m_9236_().m_8055_(p.m_7495_()).m_60795_()) {
                m_6021_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
                break;
            }
        }
        // tryY reaches 8 only when the loop never breaks. The raw coordinates are then used even
        // if they lie inside a block.
        if (tryY >= 8) m_6021_(x, y, z); // fallback: raw position
        whitePoof(sl, m_20185_(), m_20186_() + 4.0, m_20189_());
    }

    /** White vapor poof used for blink entries/exits. */
    private static void whitePoof(ServerLevel sl, double x, double y, double z) {
        DustParticleOptions white = new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.2f);
        sl.m_8767_(white, x, y, z, 60, 0.6, 2.2, 0.6, 0.0);
        sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 20, 0.4, 1.8, 0.4, 0.05);
    }

    // ── ARM_RAISING ───────────────────────────────────────────────────────────
    /**
     * Telegraph before the slam: the Maw stays in place while red dust
     * spirals overhead, then switches to ARM_SLAMMING.
     */
    private void tickArmRaising(LivingEntity target, int timer) {
        if (target == null) { endAttack(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();

        // Spiral dust around the raised clubs
        if (timer % 2 == 0) {
            // One orbit of radius 2.5 takes about 21 ticks (2π / 0.3), and the height bobs twice
            // per orbit.
            double a = timer * 0.3;
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.8f, 0f, 0f), 2.0f),
                    m_20185_() + Math.cos(a) * 2.5,
                    m_20186_() + 6.0 + Math.sin(a * 2) * 0.5,
                    m_20189_() + Math.sin(a) * 2.5,
                    2, 0.1, 0.1, 0.1, 0.0);
        }

        // Timer 40 is reached on the 41st tick in this state.
        if (timer >= ARM_RAISE_TICKS) {
            setAttackState(STATE_ARM_SLAMMING);
            setAttackTimer(0);
            m_5496_(SoundEvents.f_11894_, 1.2f, 0.4f);
        }
    }

    // ── ARM_SLAMMING ──────────────────────────────────────────────────────────
    private void tickArmSlamming(LivingEntity target, int timer) {
        ServerLevel sl = (ServerLevel) m_9236_();

        if (timer >= ARM_SLAM_TICKS) {
            sl.m_8767_(ParticleTypes.f_123813_,  m_20185_(), m_20186_() + 0.2, m_20189_(), 6,  1.5, 0.2, 1.5, 0);
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.2, m_20189_(), 30, 2.0, 0.5, 2.0, 0.1);
            m_5496_(SoundEvents.f_11913_, 1.5f, 0.6f);

            // Reach extends from the edges of the Maw's box, inflated 10 sideways and 3 up and
            // down, so corners reach farther than 10 blocks. Damage happens once, on the tick the
            // timer reaches 8, and then the attack ends.
            for (Player p : m_9236_().m_6443_(Player.class,
                    m_20191_().m_82377_(10, 3, 10), LivingEntity::m_6084_)) {
                p.m_6469_(m_9236_().m_269111_().m_269333_(this), 10.0f);
                // Horizontal push of 2.2 away from the Maw; the vertical part is replaced by 0.6.
                Vec3 push = p.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(2.2);
                p.m_5997_(push.f_82479_, 0.6, push.f_82481_);
                p.f_19864_ = true;
            }

            endAttack();
        }
    }

    // ── BEAM_WINDUP ───────────────────────────────────────────────────────────
    private void tickBeamWindup(LivingEntity target, int timer) {
        ServerLevel sl = (ServerLevel) m_9236_();

        // Same angle as the sweep's first tick, so the preview marks where the sweep begins.
        float angle = beamBaseYaw - BEAM_HALF_ARC;
        drawBeamTelegraph(sl, angle, 0.3f);

        if (timer % 2 == 0) {
            sl.m_8767_(ParticleTypes.f_123810_,
                    m_20185_(), m_20186_() + 5.5, m_20189_(), 2, 0.3, 0.3, 0.3, 0.05);
        }

        if (timer >= BEAM_WINDUP_TICKS) {
            // The origin is captured once and reused for the whole sweep, so the beam fires from
            // the windup spot even if the Maw is moved. The sweep falls back to the current
            // position only when this is missing.
            beamOrigin = new Vec3(m_20185_(), m_20186_() + 5.5, m_20189_());
            setAttackState(STATE_BEAM_SWEEPING);
            setAttackTimer(0);
            m_5496_(SoundEvents.f_11862_, 2.0f, 0.5f);
        }
    }

    // ── BEAM_SWEEPING ─────────────────────────────────────────────────────────
    private void tickBeamSweeping(int timer) {
        ServerLevel sl = (ServerLevel) m_9236_();

        // Linear sweep across the full ±HALF_ARC
        float t   = (float) timer / BEAM_SWEEP_TICKS;
        float angle = beamBaseYaw - BEAM_HALF_ARC + t * (2.0f * BEAM_HALF_ARC);
        setBeamAngle(angle);

        Vec3 origin = beamOrigin != null ? beamOrigin
                : new Vec3(m_20185_(), m_20186_() + 5.5, m_20189_());
        Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle));

        // Dense horizontal beam visual
        for (int i = 1; i <= (int) BEAM_RANGE; i++) {
            double bx = origin.f_82479_ + dir.f_82479_ * i;
            double bz = origin.f_82481_ + dir.f_82481_ * i;
            for (int yOff = -10; yOff <= 18; yOff += 2) {
                sl.m_8767_(ParticleTypes.f_123810_, bx, m_20186_() + yOff, bz, 1, 0.05, 0.05, 0.05, 0);
            }
        }

        // Damage check: tube radius 1.5 blocks along the beam range
        for (LivingEntity le : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82377_(BEAM_RANGE, 20, BEAM_RANGE),
                e -> e != this && e.m_6084_())) {
            double dx       = le.m_20185_() - origin.f_82479_;
            double dz       = le.m_20189_() - origin.f_82481_;
            double along    = dx * dir.f_82479_ + dz * dir.f_82481_;
            // Skips entities behind the origin or more than 22 blocks along the axis.
            if (along < 0 || along > BEAM_RANGE) continue;
            // dir is a unit vector, so this is the squared distance from the beam axis. Example:
            // dx 3 and dz 4 along dir (1, 0) give along 3 and perpSq 25 - 9 = 16. That is four
            // blocks off axis, which the 1.5-block tube misses.
            double perpSq   = dx * dx + dz * dz - along * along;
            if (perpSq >= 1.5 * 1.5) continue;
            // Only hit entities within the beam's vertical extent
            double eyeY = le.m_20186_() + le.m_20206_() * 0.5;
            if (eyeY < m_20186_() - 10 || eyeY > m_20186_() + 18) continue;
            // Any living entity in the tube is hit on every tick it stays there, not only players.
            le.m_6469_(m_9236_().m_269111_().m_269425_(), 300.0F);
        }

        if (timer % 8 == 0) {
            m_5496_(SoundEvents.f_11737_, 1.2f, 1.4f);
        }

        if (timer >= BEAM_SWEEP_TICKS) {
            endAttack();
        }
    }

    /**
     * Draws a faint forward aim line for the beam telegraph.
     * Density is a probability threshold per point (higher = denser fill).
     */
    private void drawBeamTelegraph(ServerLevel sl, float angle, float density) {
        Vec3 origin = new Vec3(m_20185_(), m_20186_() + 5.5, m_20189_());
        Vec3 dir    = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        // Points every 2 blocks from 1 to 21, 11 in all. With density 0.3, about three show each
        // tick, so the line flickers.
        for (int i = 1; i <= (int) BEAM_RANGE; i += 2) {
            Vec3 p = origin.m_82549_(dir.m_82490_(i));
            if (f_19796_.m_188501_() < density) {
                sl.m_8767_(new DustParticleOptions(new Vector3f(1f, 1f, 1f), 0.8f),
                        p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            }
        }
    }

    // ── GRAB ──────────────────────────────────────────────────────────────────
    /**
     * Telegraph: the hand raises, then grabs the target if it is a player
     * within 5.5 blocks in front of the Maw.  Otherwise the Maw resumes idle.
     */
    private void tickGrabWindup(LivingEntity target, int timer) {
        if (target == null) { endAttack(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();

        if (timer % 2 == 0) {
            Vec3 look = Vec3.m_82498_(0, m_146908_());
            Vec3 hand = m_20182_().m_82520_(0, 4, 0).m_82549_(look.m_82490_(3.0));
            sl.m_8767_(ParticleTypes.f_123745_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 3, 0.3, 0.3, 0.3, 0.02);
        }

        if (timer >= GRAB_WINDUP_TICKS) {
            // Grab lands only if the target is in the wind-up direction this tick
            Vec3 toT = target.m_20182_().m_82546_(m_20182_()).m_82541_();
            Vec3 look = Vec3.m_82498_(0, m_146908_());
            // look has no pitch while toT includes height, so the dot product is the cosine of the
            // angle off the facing. Above 0.3 means within about 72° on level ground. A target
            // that is not a player always misses and ends the attack.
            if (m_20270_(target) < 5.5 && look.m_82526_(toT) > 0.3 && target instanceof Player p) {
                grabbedPlayer = p.m_20148_();
                grabHitCount  = 0;
                setAttackState(STATE_GRABBING);
                setAttackTimer(0);
                m_5496_(SoundEvents.f_12558_, 1.8f, 0.6f);
            } else {
                m_5496_(SoundEvents.f_12557_, 1.0f, 0.8f);
                endAttack();
            }
        }
    }

    /**
     * Holds the grabbed player in front of the Maw at chest height by
     * teleporting them there every tick, damaging them every second.
     */
    private void tickGrabbing(int timer) {
        ServerLevel sl = (ServerLevel) m_9236_();
        if (grabbedPlayer == null) { endAttack(); return; }

        Entity e = sl.m_8791_(grabbedPlayer);
        // Also covers a player no longer found in this level; releaseGrab then only clears the
        // state.
        if (!(e instanceof Player p) || !p.m_6084_()) {
            releaseGrab();
            return;
        }

        // Move player to the hold point each tick
        Vec3 look = Vec3.m_82498_(0, m_146908_());
        Vec3 hold = m_20182_().m_82549_(look.m_82490_(2.5)).m_82520_(0, 3.5, 0);
        p.m_6021_(hold.f_82479_, hold.f_82480_, hold.f_82481_);
        p.m_20334_(0, 0, 0);
        p.f_19864_ = true;
        p.f_19789_ = 0.0F;

        // Also fires on tick 0, so damage starts the moment the grab lands. The 60-tick effect is
        // renewed every 20 ticks and never lapses while the player is held. Over the full 400
        // ticks this fires 21 times (0, 20, ..., 400), for 63 HP of direct damage.
        if (timer % 20 == 0) {
            p.m_6469_(m_9236_().m_269111_().m_269251_(), 3.0F);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 1, false, true));
            sl.m_8767_(ParticleTypes.f_123762_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 20, 0.4, 0.6, 0.4, 0.05);
        }
        if (timer % 4 == 0) {
            sl.m_8767_(ParticleTypes.f_123745_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 3, 0.3, 0.4, 0.3, 0.02);
        }
        // On tick 400 the damage above still applies before the release.
        if (timer >= GRAB_MAX_TICKS) releaseGrab();
    }

    private void releaseGrab() {
        if (grabbedPlayer != null && m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(grabbedPlayer);
            if (e instanceof Player p) {
                // The player-to-Maw vector is reversed, so the toss points away from the Maw. Its
                // vertical part is replaced by a fixed 0.5.
                Vec3 toss = m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(-1.0);
                p.m_5997_(toss.f_82479_, 0.5, toss.f_82481_);
                p.f_19864_ = true;
            }
        }
        grabbedPlayer = null;
        grabHitCount  = 0;
        endAttack();
    }

    // ── CHARGE ───────────────────────────────────────────────────────────────
    private void tickChargeWindup(LivingEntity target, int timer) {
        if (target == null) { endAttack(); return; }
        ServerLevel sl = (ServerLevel) m_9236_();

        // endAttack clears chargeDir, so the lane is locked on the first windup tick of each
        // charge. Later turning toward the target does not move it.
        if (chargeDir == null) {
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            // The floor avoids dividing by zero when the target is straight above or below.
            double len = Math.max(0.0001, Math.sqrt(dx * dx + dz * dz));
            chargeDir = new Vec3(dx / len, 0, dz / len);

            float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
            m_146922_(yaw);
            f_20883_ = yaw;
            f_20885_ = yaw;
        }

        DustParticleOptions red = new DustParticleOptions(new Vector3f(1f, 0.15f, 0.15f), 1.4f);
        // Draws 30 points at 0.5-block spacing out to 15 blocks, at two heights. Each tick they
        // start from the Maw's current position.
        for (double i = 0.5; i <= CHARGE_DISTANCE; i += 0.5) {
            double px = m_20185_() + chargeDir.f_82479_ * i;
            double pz = m_20189_() + chargeDir.f_82481_ * i;
            sl.m_8767_(red, px, m_20186_() + 0.3, pz, 1, 0.15, 0.10, 0.15, 0.0);
            sl.m_8767_(red, px, m_20186_() + 2.0, pz, 1, 0.15, 0.10, 0.15, 0.0);
        }

        if (timer >= CHARGE_WINDUP_TICKS) {
            // Travel is measured from where the windup ended.
            chargeStart = m_20182_();
            setAttackState(STATE_CHARGING);
            setAttackTimer(0);
            m_5496_(SoundEvents.f_12357_, 1.8f, 0.6f);
        }
    }

    private void tickCharging(int timer) {
        ServerLevel sl = (ServerLevel) m_9236_();
        if (chargeDir == null || chargeStart == null) {
            endAttack();
            return;
        }

        // Vertical velocity is kept so gravity still acts. At 0.6 blocks per tick, an unobstructed
        // dash covers 15 blocks in about 25 ticks. The 80-tick cap ends dashes that a wall stops
        // short.
        m_20334_(chargeDir.f_82479_ * CHARGE_SPEED, this.m_20184_().f_82480_, chargeDir.f_82481_ * CHARGE_SPEED);
        this.f_19812_ = true;

        float lockYaw = (float) Math.toDegrees(Math.atan2(-chargeDir.f_82479_, chargeDir.f_82481_));
        m_146922_(lockYaw);
        // Current and previous rotation values are all pinned to the lane, so the body cannot
        // swing mid-dash.
        f_20883_ = lockYaw; f_20884_ = lockYaw; f_20885_ = lockYaw; f_20886_ = lockYaw;
        m_21573_().m_26573_();

        // Hits land on ticks 10, 20, and so on up to 80, at most 8 times. They strike any living
        // entity in a box 2 blocks wider than the Maw's own, not only players.
        if (timer > 0 && timer % 10 == 0) {
            for (LivingEntity le : m_9236_().m_6443_(LivingEntity.class,
                    m_20191_().m_82377_(2.0, 1.0, 2.0),
                    e -> e != this && e.m_6084_())) {
                le.m_6469_(m_9236_().m_269111_().m_269333_(this), 6.0F);
            }
        }

        DustParticleOptions red = new DustParticleOptions(new Vector3f(1f, 0.3f, 0.3f), 1.5f);
        sl.m_8767_(red, m_20185_(), m_20186_() + 0.8, m_20189_(), 6, 1.2, 0.6, 1.2, 0.02);
        sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.2, m_20189_(), 2, 1.0, 0.2, 1.0, 0.01);

        // Horizontal only, so falling or climbing does not count toward the 15 blocks.
        double traveled = Math.hypot(m_20185_() - chargeStart.f_82479_, m_20189_() - chargeStart.f_82481_);
        if (traveled >= CHARGE_DISTANCE || timer >= CHARGE_DASH_MAX_TICKS) {
            // Horizontal speed is dropped so the Maw does not keep sliding after going idle.
            m_20334_(0, this.m_20184_().f_82480_, 0);
            endAttack();
        }
    }

    // ── Grab hit counter ─────────────────────────────────────────────────────
    /**
     * Intercept incoming damage to count hits from the grabbed player.
     * After GRAB_HITS_TO_BREAK hits the grip is released.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The base method runs first, and only hits it accepts are counted. Only damage whose
        // source entity is the held player counts, so hits from others never loosen the grip. The
        // seventh hit releases at once and starts the cooldown.
        boolean result = super.m_6469_(source, amount);
        if (result
                && getAttackState() == STATE_GRABBING
                && grabbedPlayer != null
                && source.m_7639_() instanceof Player p
                && p.m_20148_().equals(grabbedPlayer)) {
            grabHitCount++;
            if (grabHitCount >= GRAB_HITS_TO_BREAK) releaseGrab();
        }
        return result;
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────
    private void endAttack() {
        setAttackState(STATE_IDLE);
        setAttackTimer(0);
        attackCooldown = ATTACK_COOLDOWN;
        beamOrigin      = null;
        chargeDir       = null;
        chargeStart     = null;
    }

    // ── NBT ───────────────────────────────────────────────────────────────────
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AttackCooldown", attackCooldown);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        attackCooldown = tag.m_128451_("AttackCooldown");
    }

    // ── Boss bar ──────────────────────────────────────────────────────────────
    @Override protected void m_8024_() {
        super.m_8024_();
        bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
    }
    @Override public void m_6457_(net.minecraft.server.level.ServerPlayer p) {
        super.m_6457_(p); bossEvent.m_6543_(p);
    }
    @Override public void m_6452_(net.minecraft.server.level.ServerPlayer p) {
        super.m_6452_(p); bossEvent.m_6539_(p);
    }
    @Override public void m_6593_(Component n) {
        super.m_6593_(n); bossEvent.m_6456_(this.m_5446_());
    }

    // ── Death reward ──────────────────────────────────────────────────────────
    @Override public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        super.m_6667_(source);
        if (!m_9236_().f_46443_) {
            m_19983_(new net.minecraft.world.item.ItemStack(
                    (net.minecraft.world.level.ItemLike) com.lorralia.ModItems.MAWS_HEART.get()));
            // Each roll is independent, so the chance of at least one rare drop is 1 - 0.95³,
            // about 14%.
            if (m_217043_().m_188501_() < 0.05F && com.lorralia.ModItems.BREADS_WAND.isPresent())
                m_19983_(new net.minecraft.world.item.ItemStack(
                        (net.minecraft.world.level.ItemLike) com.lorralia.ModItems.BREADS_WAND.get()));
            if (m_217043_().m_188501_() < 0.05F && com.lorralia.ModItems.SKOGS_ROD.isPresent())
                m_19983_(new net.minecraft.world.item.ItemStack(
                        (net.minecraft.world.level.ItemLike) com.lorralia.ModItems.SKOGS_ROD.get()));
            if (m_217043_().m_188501_() < 0.05F && com.lorralia.ModItems.SAMS_ROD.isPresent())
                m_19983_(new net.minecraft.world.item.ItemStack(
                        (net.minecraft.world.level.ItemLike) com.lorralia.ModItems.SAMS_ROD.get()));
            // Heavy XP blast
            net.minecraft.world.entity.ExperienceOrb.m_147082_(
                    (net.minecraft.server.level.ServerLevel) m_9236_(), m_20182_(), 300);
            // Grant Ring That Elden advancement to all nearby players
            ResourceLocation advId = new ResourceLocation("lorralia", "ring_that_elden");
            net.minecraft.advancements.Advancement adv = ((ServerLevel) m_9236_())
                    .m_7654_().m_129889_().m_136041_(advId);
            // If the advancement is not found, nothing is granted.
            if (adv != null) {
                // The search area is a box inflated 30 around the Maw's own box, not a sphere.
                for (Player p : m_9236_().m_45976_(Player.class,
                        m_20191_().m_82400_(30))) {
                    if (p instanceof net.minecraft.server.level.ServerPlayer sp) {
                        net.minecraft.advancements.AdvancementProgress prog =
                                sp.m_8960_().m_135996_(adv);
                        // Players who already completed it are skipped; everyone else gets every
                        // remaining criterion.
                        if (!prog.m_8193_()) {
                            for (String criterion : prog.m_8219_()) {
                                sp.m_8960_().m_135988_(adv, criterion);
                            }
                        }
                    }
                }
            }
        }
    }

    // ── Sounds — no ambient, hurt or death sounds from the Maw ────────────────
    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return null; }
    @Override protected net.minecraft.sounds.SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource s) { return null; }
    @Override protected net.minecraft.sounds.SoundEvent m_5592_()   { return null; }

    // ── Boss music event (0x43 = 67) ──────────────────────────────────────────
    private static final byte EVENT_PLAY_MAW_SOUND = 67;

    /**
     * Broadcasts entity event 67 to clients when a player is within 50 blocks.
     * The client handles it in m_7822_ and dispatches to MawClientSound.
     */
    @Override
    public void m_8032_() {
        if (m_9236_().f_46443_) return; // server-only via this override
        // No event is sent unless a player is within 50 blocks.
        Player nearest = m_9236_().m_45930_(this, 50.0);
        if (nearest == null) return;
        m_9236_().m_7605_(this, EVENT_PLAY_MAW_SOUND);
    }

    @Override
    public void m_7822_(byte id) {
        // Other ids go to the base handler so built-in entity events keep working; 67 must not
        // clash with one of them.
        if (id == EVENT_PLAY_MAW_SOUND) {
            // DistExecutor keeps the client-only sound class from being touched on a dedicated
            // server.
            net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> com.lorralia.client.MawClientSound.startAmbient(this));
        } else {
            super.m_7822_(id);
        }
    }

    @Override protected void m_7355_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Plays the same sound for every step, whatever the block.
        m_5496_(SoundEvents.f_12383_, 0.7f, 0.5f);
    }
}
