/*
 * Runs a boss fight as a server-side state machine, keeping the attack state, its tick counter and
 * an underground flag in synced entity data so the client can read them through the public
 * getters. While idle, the tick override counts down a cooldown, then beginNextAttack picks dive,
 * slam or chase at random. Each tick handler receives the counter and hands off to the next state,
 * and every attack finishes in endAttack, which clears the shared fields and restarts the
 * cooldown. Chase and swing alternate until enough hits land or a tick budget runs out.
 */
package com.lorralia.entity;

import com.lorralia.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class ForgottenDwarfEntity extends Monster
{
    // Server -> Client sync
    private static final EntityDataAccessor<Integer> DATA_ATTACK_STATE =
            SynchedEntityData.m_135353_(ForgottenDwarfEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks spent in the current state. The tick override reads it before adding one, so a handler
     * sees 0 on its first tick; a handler that changes state writes 0 after that increment, so the
     * next state also starts from 0.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TIMER =
            SynchedEntityData.m_135353_(ForgottenDwarfEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Set when the dive submerges and cleared when it emerges; m_7380_ reads it to decide whether
     * to clear the saved Invulnerable flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_UNDERGROUND =
            SynchedEntityData.m_135353_(ForgottenDwarfEntity.class, EntityDataSerializers.f_135035_);

    // ── Attack states ────────────────────────────────────────────────────────
    public static final int STATE_IDLE        = 0;
    public static final int STATE_DIVE_WINDUP = 1;  // crouch + epic boom
    public static final int STATE_DIVE_UNDER  = 2;  // underground, tracking player
    public static final int STATE_DIVE_EMERGE = 3;  // fly up, hit ground
    public static final int STATE_SLAM_WINDUP = 4;  // aggressive crouch
    public static final int STATE_SLAM_HIT    = 5;  // ground slam
    public static final int STATE_CHASE       = 6;  // chase player (multi-hit chance)
    public static final int STATE_SWING       = 7;  // horizontal choke swing

    // ── Timing (ticks) ───────────────────────────────────────────────────────
    /** Idle window between attacks. */
    private static final int ATTACK_COOLDOWN    = 60;

    /**
     * Handlers see 0 first and switch once the timer reaches the limit, so a windup of 20 lasts 21
     * ticks (timer 0 to 20); the emerge, slam and underground limits count the same way.
     */
    private static final int DIVE_WINDUP_TICKS  = 20;
    private static final int DIVE_EMERGE_TICKS  = 10;

    private static final int SLAM_WINDUP_TICKS  = 20;
    private static final int SLAM_HIT_TICKS     = 8;
    private static final int SLAM_JUMP_WINDOW_START = 14;
    private static final int SLAM_JUMP_WINDOW_END   = 20;

    /**
     * A swing strikes on timer 3 and ends on timer 6, so one swing takes 7 ticks.
     */
    private static final int SWING_TICKS        = 6;

    /** How long the dwarf stays underground. */
    private static final int DIVE_UNDER_TICKS   = 40;

    /**
     * chaseTicks is not reset when a swing returns to chase, so this bounds the chasing time of
     * the whole burst; it is compared before its post-increment, so the burst ends on the call
     * where the counter is 141.
     */
    private static final int CHASE_MAX_TICKS    = 140;

    // ── State ────────────────────────────────────────────────────────────────
    private int attackCooldown = 0;
    /**
     * Lock point for the dive: set at the end of the windup, refreshed during the first 30
     * underground ticks, cleared by endAttack.
     */
    private Vec3 emergeTarget  = null;

    /** Total hits in current chase burst (2-5). */
    private int hitsRemaining = 0;
    private int hitsLanded    = 0;
    private int chaseTicks    = 0;

    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.lorralia.forgotten_dwarf"),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS)
            .m_7003_(false);

    public ForgottenDwarfEntity(EntityType<? extends ForgottenDwarfEntity> type, Level level)
    {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21530_();
        this.m_274367_(1.0F);
    }

    /**
     * After the superclass handling, and only when f_46443_ is false, drops one dwarven metal,
     * makes three independent 5% rolls for extra items, and hands 500 experience to
     * ExperienceOrb.m_147082_ at the current position.
     */
    @Override
    public void m_6667_(DamageSource source)
    {
        super.m_6667_(source);
        if (m_9236_().f_46443_) return;

        m_19983_(new ItemStack(ModItems.DWARVEN_METAL.get(), 1));
        // Each roll draws a new float before the presence check, so several extras can drop
        // together; with all three items registered, the chance of at least one is 1 − 0.95³ ≈
        // 14.3%.
        if (m_217043_().m_188501_() < 0.05F && ModItems.BREADS_WAND.isPresent())
            m_19983_(new ItemStack(ModItems.BREADS_WAND.get()));
        if (m_217043_().m_188501_() < 0.05F && ModItems.SKOGS_ROD.isPresent())
            m_19983_(new ItemStack(ModItems.SKOGS_ROD.get()));
        if (m_217043_().m_188501_() < 0.05F && ModItems.SAMS_ROD.isPresent())
            m_19983_(new ItemStack(ModItems.SAMS_ROD.get()));
        ExperienceOrb.m_147082_((net.minecraft.server.level.ServerLevel) m_9236_(), m_20182_(), 500);
    }

    @Override public boolean m_6785_(double distance) { return false; }

    @Override public boolean m_5825_() { return true; }

    // ── Entity data ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        f_19804_.m_135372_(DATA_ATTACK_STATE, STATE_IDLE);
        f_19804_.m_135372_(DATA_ATTACK_TIMER, 0);
        f_19804_.m_135372_(DATA_UNDERGROUND, false);
    }

    public int getAttackState()  { return f_19804_.m_135370_(DATA_ATTACK_STATE); }
    public int getAttackTimer()  { return f_19804_.m_135370_(DATA_ATTACK_TIMER); }
    public boolean isUnderground() { return f_19804_.m_135370_(DATA_UNDERGROUND); }

    private void setAttackState(int s) { f_19804_.m_135381_(DATA_ATTACK_STATE, s); }
    private void setAttackTimer(int t) { f_19804_.m_135381_(DATA_ATTACK_TIMER, t); }
    private void setUnderground(boolean v) { f_19804_.m_135381_(DATA_UNDERGROUND, v); }

    @Override
    public void m_7380_(CompoundTag tag)
    {
        // The key is written after the superclass call, so this false is the value left in the tag
        // for an entity saved mid-dive.
        super.m_7380_(tag);
        // Dive state is not saved, so do not persist its temporary invulnerability
        if (isUnderground()) tag.m_128379_("Invulnerable", false);
    }

    // ── AI goals ─────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_()
    {
        // None of these goals moves the dwarf toward a target; all approach movement comes from
        // the navigation calls in the tick override and tickChase.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 350.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22282_, 1.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.8)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8107_()
    {
        super.m_8107_();
        // The combat logic below runs only when f_46443_ is false; the ServerLevel casts in every
        // tick handler rely on this return.
        if (m_9236_().f_46443_) return;

        int state = getAttackState();
        int timer = getAttackTimer();
        LivingEntity target = this.m_5448_();

        if (target != null)
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // ── Idle: trigger next attack ────────────────────────────────────────
        if (state == STATE_IDLE)
        {
            // The cooldown only counts down while idle, so all 60 ticks after endAttack are spent
            // idle before the next pick.
            if (attackCooldown > 0) attackCooldown--;
            if (target != null && target.m_6084_() && attackCooldown <= 0)
            {
                double dist = m_20270_(target);
                // Within 32 blocks an attack starts at once; farther away the dwarf paths toward
                // the target instead.
                if (dist < 32.0) beginNextAttack(target, dist);
                else if (dist > 3.0) this.m_21573_().m_5624_(target, 1.0);
            }
            else if (target != null && target.m_6084_() && this.m_20270_(target) > 3.0)
            {
                this.m_21573_().m_5624_(target, 1.0);
            }
            return;
        }

        // ── Active attack: tick timer ────────────────────────────────────────
        setAttackTimer(timer + 1);

        switch (state)
        {
            case STATE_DIVE_WINDUP -> tickDiveWindup(target, timer);
            case STATE_DIVE_UNDER  -> tickDiveUnder(target, timer);
            case STATE_DIVE_EMERGE -> tickDiveEmerge(target, timer);
            case STATE_SLAM_WINDUP -> tickSlamWindup(target, timer);
            case STATE_SLAM_HIT    -> tickSlamHit(target, timer);
            case STATE_CHASE       -> tickChase(target, timer);
            case STATE_SWING       -> tickSwing(target, timer);
        }
    }

    // ── Attack selection ─────────────────────────────────────────────────────

    private void beginNextAttack(LivingEntity target, double dist)
    {
        // Random: 1/3 dive, 1/3 slam, 1/3 chase (which can chain into swings)
        int pick = m_217043_().m_188503_(3);
        // Each case sets the state and zeroes the timer on an idle tick, so the new state's
        // handler first runs on the next tick with timer 0; the distance argument plays no part in
        // the pick.
        switch (pick)
        {
            case 0 -> {
                setAttackState(STATE_DIVE_WINDUP);
                setAttackTimer(0);
                m_5496_(net.minecraft.sounds.SoundEvents.f_11668_, 0.8F, 0.6F);
            }
            case 1 -> {
                setAttackState(STATE_SLAM_WINDUP);
                setAttackTimer(0);
                m_5496_(net.minecraft.sounds.SoundEvents.f_12362_, 1.2F, 0.7F);
            }
            default -> {
                // m_188503_(4) adds 0 to 3, so a roll of 1 means the burst ends after the third
                // connecting swing; hitsRemaining is a target total and never counts down.
                hitsRemaining = 2 + m_217043_().m_188503_(4);
                hitsLanded = 0;
                chaseTicks = 0;
                setAttackState(STATE_CHASE);
                setAttackTimer(0);
                m_5496_(net.minecraft.sounds.SoundEvents.f_12576_, 1.0F, 0.7F);
            }
        }
    }

    // ── Dive Attack ──────────────────────────────────────────────────────────

    private void tickDiveWindup(LivingEntity target, int timer)
    {
        ServerLevel sl = (ServerLevel) m_9236_();
        // Keeps only the y component of m_20184_() and stops navigation every tick, so the dwarf
        // holds its ground through the crouch.
        this.m_20334_(0, m_20184_().f_82480_, 0);
        this.m_21573_().m_26573_();

        // Energetic dust ring around feet
        sl.m_8767_(ParticleTypes.f_123756_,
                m_20185_(), m_20186_() + 0.2, m_20189_(),
                2, 0.4, 0.1, 0.4, 0.05);
        sl.m_8767_(ParticleTypes.f_123801_,
                m_20185_(), m_20186_() + 0.2, m_20189_(), 3, 0.4, 0.1, 0.4, 0.0);

        if (timer >= DIVE_WINDUP_TICKS)
        {
            // Lock target position before submerging — dwarf will emerge near here
            if (target != null) emergeTarget = target.m_20182_();
            else                emergeTarget = m_20182_();

            // From here until emergence the dwarf is flagged underground, hidden and invulnerable;
            // the emerge branch in tickDiveUnder undoes all three together.
            setUnderground(true);
            // Hide model + make invulnerable
            m_6842_(true);
            m_20331_(true);
            setAttackState(STATE_DIVE_UNDER);
            setAttackTimer(0);
            m_5496_(net.minecraft.sounds.SoundEvents.f_11993_, 1.2F, 0.5F);
        }
    }

    /**
     * Every tick sprays particles at the lock point; once the timer reaches 40 it moves the dwarf
     * to a spot found there, restores it and damages players close by.
     */
    private void tickDiveUnder(LivingEntity target, int timer)
    {
        ServerLevel sl = (ServerLevel) m_9236_();

        // Keep tracking player while underground
        if (target != null && timer < 30)
            emergeTarget = target.m_20182_();

        // The point follows the target only while timer is below 30, so the last ticks before
        // emerging aim at a fixed spot. Null here leaves nowhere to emerge, and the attack ends
        // instead.
        if (emergeTarget == null) { endAttack(); return; }
        double tx = emergeTarget.f_82479_;
        double ty = emergeTarget.f_82480_;
        double tz = emergeTarget.f_82481_;

        // Continuously spray dirt/sand on surface above
        sl.m_8767_(ParticleTypes.f_123756_, tx, ty + 0.1, tz, 14, 1.5, 0.1, 1.5, 0.02);
        sl.m_8767_(ParticleTypes.f_123744_, tx, ty + 0.1, tz, 20, 1.5, 0.2, 1.5, 0.01);
        sl.m_8767_(ParticleTypes.f_123755_, tx, ty + 0.1, tz, 8,  1.2, 0.3, 1.2, 0.02);

        if (timer >= DIVE_UNDER_TICKS)
        {
            // Pop out at lock position
            BlockPos landing = findSurfacePos(sl, tx, ty, tz);
            m_6021_(landing.m_123341_() + 0.5, landing.m_123342_(), landing.m_123343_() + 0.5);

            setUnderground(false);
            // Restore visibility + vulnerability
            m_6842_(false);
            m_20331_(false);
            setAttackState(STATE_DIVE_EMERGE);
            setAttackTimer(0);

            sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_(), m_20189_(),
                    30, 0.8, 0.4, 0.8, 0.25);
            sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(),
                    40, 0.8, 0.5, 0.8, 0.15);
            m_5496_(net.minecraft.sounds.SoundEvents.f_11913_, 1.8F, 0.8F);

            // Checked after the move, so the box is the dwarf's bounding box grown by 2.5 sideways
            // and 2 vertically at the landing spot; each player passing m_6084_ takes 10 damage
            // attributed to this entity and a small upward knockback of 0.4.
            for (Player p : m_9236_().m_6443_(Player.class,
                    m_20191_().m_82377_(2.5, 2.0, 2.5), LivingEntity::m_6084_))
            {
                p.m_6469_(m_9236_().m_269111_().m_269333_(this), 10.0F);
                p.m_5997_(0, 0.4, 0);
                p.f_19864_ = true;
            }
        }
    }

    /**
     * Scans nine positions in the column at floored x and z, from 2 below to 6 above the floored y
     * (62 to 70 for y 64.7), returning the first that matches, else the floored start. Math.floor
     * matters for negatives: −0.3 becomes −1, where a plain int cast gives 0.
     */
    private BlockPos findSurfacePos(ServerLevel sl, double x, double y, double z)
    {
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        int iy = (int) Math.floor(y);

        for (int dy = -2; dy <= 6; dy++)
        {
            BlockPos p = new BlockPos(ix, iy + dy, iz);
            if (sl.m_8055_(p).m_60795_()
                    && sl.m_8055_(p.m_7494_()).m_60795_()
                    && !sl.m_8055_(p.m_7495_()).m_60795_())
            {
                return p;
            }
        }
        return new BlockPos(ix, iy, iz);
    }

    /**
     * Only waits: the impact happened on the transition tick in tickDiveUnder, so this state is an
     * 11-tick recovery (timer 0 to 10) before endAttack.
     */
    private void tickDiveEmerge(LivingEntity target, int timer)
    {
        if (timer >= DIVE_EMERGE_TICKS) endAttack();
    }

    // ── Slam Attack ──────────────────────────────────────────────────────────

    private void tickSlamWindup(LivingEntity target, int timer)
    {
        ServerLevel sl = (ServerLevel) m_9236_();
        this.m_20334_(0, m_20184_().f_82480_, 0);
        this.m_21573_().m_26573_();

        sl.m_8767_(ParticleTypes.f_123744_,
                m_20185_(), m_20186_() + 1.4, m_20189_(), 2, 0.3, 0.1, 0.3, 0.0);

        if (timer >= SLAM_WINDUP_TICKS)
        {
            setAttackState(STATE_SLAM_HIT);
            setAttackTimer(0);
            m_5496_(net.minecraft.sounds.SoundEvents.f_11913_, 1.3F, 0.5F);
        }
    }

    private void tickSlamHit(LivingEntity target, int timer)
    {
        ServerLevel sl = (ServerLevel) m_9236_();

        // The impact runs once, on the state's second tick (timer 1), not its first; the state
        // then runs until timer 8 before endAttack.
        if (timer == 1)
        {
            // Wide ground explosion
            sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.1, m_20189_(),
                    3, 0.8, 0.1, 0.8, 0.0);
            sl.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_() + 0.1, m_20189_(),
                    15, 1.4, 0.2, 1.4, 0.1);

            // AOE knockback — players rising mid-air dodge it
            for (Player p : m_9236_().m_6443_(Player.class,
                    this.m_20191_().m_82377_(8.0, 2.0, 8.0), LivingEntity::m_6084_))
            {
                // Only a player who is not m_20096_ and moving upward faster than 0.05 escapes;
                // one who is airborne but already falling is still hit.
                boolean dodged = !p.m_20096_() && p.m_20184_().f_82480_ > 0.05;
                if (!dodged)
                {
                    // Inside a box widened by 8 sideways, a hit deals only 2 damage but a strong
                    // upward knockback of 1.8.
                    p.m_6469_(p.m_9236_().m_269111_().m_269333_(this), 2.0F);
                    p.m_5997_(0, 1.8, 0);
                    p.f_19864_ = true;
                }
            }
        }

        if (timer >= SLAM_HIT_TICKS) endAttack();
    }

    // ── Chase (multi-hit) ────────────────────────────────────────────────────

    private void tickChase(LivingEntity target, int timer)
    {
        if (target == null || hitsLanded >= hitsRemaining || chaseTicks++ > CHASE_MAX_TICKS)
        {
            endAttack();
            return;
        }

        // Charge toward the player
        this.m_21573_().m_5624_(target, 1.5);

        // When close enough — start swinging
        if (m_20270_(target) <= 2.3)
        {
            // Swinging starts at 2.3 blocks while the hit accepts up to 2.8, so a target that
            // backs off by up to 0.5 before the strike is still struck.
            setAttackState(STATE_SWING);
            setAttackTimer(0);
        }
    }

    // ── Swing (choke) ────────────────────────────────────────────────────────

    private void tickSwing(LivingEntity target, int timer)
    {
        if (target == null) { endAttack(); return; }

        // Damage is checked once per swing, on its fourth tick; a miss still uses the whole swing
        // but does not count toward the burst.
        if (timer == 3 && m_20270_(target) <= 2.8)
        {
            target.m_6469_(m_9236_().m_269111_().m_269333_(this), 2.0F);
            hitsLanded++;
            m_5496_(net.minecraft.sounds.SoundEvents.f_12317_, 0.8F, 1.3F);
        }

        if (timer >= SWING_TICKS)
        {
            // A missed swing sends the dwarf back to chase, so a burst ends only by landing enough
            // hits, losing the target, or using up the shared chaseTicks budget.
            if (hitsLanded < hitsRemaining)
            {
                // Continue chasing for next hit
                setAttackState(STATE_CHASE);
                setAttackTimer(0);
            }
            else endAttack();
        }
    }

    /**
     * The exit of every attack: returns to idle with timer 0, starts the 60-tick cooldown and
     * clears the per-attack fields so the next pick starts fresh.
     */
    private void endAttack()
    {
        setAttackState(STATE_IDLE);
        setAttackTimer(0);
        attackCooldown = ATTACK_COOLDOWN;
        emergeTarget   = null;
        hitsLanded = 0;
        hitsRemaining = 0;
        chaseTicks     = 0;
    }

    // ── Boss bar ─────────────────────────────────────────────────────────────

    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossEvent.m_6543_(player); }
    /**
     * Like the override above, passes the same ServerPlayer to the boss bar after the superclass
     * call, keeping the bar's viewers in step.
     */
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossEvent.m_6539_(player); }

    @Override protected void m_8024_()
    {
        super.m_8024_();
        // Progress is recomputed from m_21223_() / m_21233_() each time this runs, after the
        // superclass step.
        bossEvent.m_142711_(m_21223_() / m_21233_());
    }

    @Override public void m_6593_(net.minecraft.network.chat.Component name) { super.m_6593_(name); bossEvent.m_6456_(m_5446_()); }

    // ── Sounds ───────────────────────────────────────────────────────────────

    @Override protected net.minecraft.sounds.SoundEvent m_7515_() { return null; }
    @Override protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source)
    {
        return net.minecraft.sounds.SoundEvents.f_12579_;
    }
    @Override protected net.minecraft.sounds.SoundEvent m_5592_()
    {
        return net.minecraft.sounds.SoundEvents.f_12578_;
    }

    @Override public int m_8100_() { return 300; }

    // ── Ambient chance-based forge sound ─────────────────────────────────────
    private static final byte EVENT_PLAY_DWARF_SOUND = 68;

    /**
     * Needs both a one-in-three roll and a non-null result from m_45930_ with 50.0 before it
     * broadcasts the event; the sound itself starts only where m_7822_ receives the byte.
     */
    @Override
    public void m_8032_()
    {
        // Server decides whether to start a new ambient burst (1/3 chance)
        if (m_9236_().f_46443_) return;
        if (m_217043_().m_188503_(3) != 0) return;

        Player nearest = m_9236_().m_45930_(this, 50.0D);
        if (nearest == null) return;

        m_9236_().m_7605_(this, EVENT_PLAY_DWARF_SOUND);
    }

    @Override
    public void m_7822_(byte id)
    {
        if (id == EVENT_PLAY_DWARF_SOUND)
        {
            // DistExecutor runs the inner supplier only on Dist.CLIENT, so DwarfClientSound is not
            // loaded on a dedicated server; the nested lambda defers touching it until that check
            // passes.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    com.lorralia.client.DwarfClientSound.startAmbient(this));
            return;
        }
        super.m_7822_(id);
    }
}
