/*
 * Adds rider-steered flight to a tameable horse. On the server each tick, a tamed horse carrying a
 * player reads the stored flight mode to set this tick's vertical speed. Gravity is turned off
 * while it is airborne or a mode is active, and airborne horizontal speed is then scaled up. The
 * synced flying flag lets the client advance a faster wing phase. The tick only reads the flight
 * mode and never changes it, so whatever calls setFlightMode controls the behaviour until it calls
 * it again.
 */
package com.lorralia.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Pegasus — a tamed flying horse.
 *
 * While ridden, the flight mode set through setFlightMode() drives ascent,
 * level flight and descent. isFlying() is synced so the client can animate
 * the wings.
 */
public class PegasusEntity extends AbstractHorse {

    // ── Flight mode constants ──────────────────────────────────────────────────
    public static final int FLIGHT_NONE    = 0;
    /**
     * Modes are plain ints; any value other than 1–3 falls to the default drift branch in the
     * tick, the same as FLIGHT_NONE.
     */
    public static final int FLIGHT_ASCEND  = 1;
    public static final int FLIGHT_LEVEL   = 2;
    public static final int FLIGHT_DESCEND = 3;

    // ── Synced state ───────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> FLYING =
        SynchedEntityData.m_135353_(PegasusEntity.class, EntityDataSerializers.f_135035_);

    // ── Client animation ───────────────────────────────────────────────────────
    /** Wing flap phase; advances faster while flying. */
    public float wingAngle     = 0.0f;
    /**
     * Previous tick's wing angle, kept beside the current one so rendering can interpolate between
     * ticks.
     */
    public float prevWingAngle = 0.0f;

    // ── Flight mode (server-side) ──────────────────────────────────────────────
    private int flightMode = FLIGHT_NONE;

    public PegasusEntity(EntityType<? extends PegasusEntity> type, Level level) {
        super(type, level);
    }

    // ── Attribute supplier ─────────────────────────────────────────────────────
    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the horse base attribute set and overrides three values: max health 40,
        // movement speed 0.3375 and jump strength 1.2.
        return AbstractHorse.m_30627_()
            .m_22268_(Attributes.f_22276_,  40.0)
            .m_22268_(Attributes.f_22279_,  0.3375)
            .m_22268_(Attributes.f_22288_,  1.2);
    }

    // ── Synced data ────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The parent's synced entries are registered first. The flag starts false, so a new or
        // reloaded pegasus shows as grounded until the first server tick sets it.
        this.f_19804_.m_135372_(FLYING, false);
    }

    public boolean isFlying() { return this.f_19804_.m_135370_(FLYING); }
    public void setFlying(boolean flying) { this.f_19804_.m_135381_(FLYING, flying); }

    // ── Flight mode (server-side) ──────────────────────────────────────────────

    public void setFlightMode(int mode) { this.flightMode = mode; }

    /**
     * Returning false here and leaving the jump handler below empty means ridden vertical motion
     * comes only from the flight mode.
     */
    @Override public boolean m_7132_() { return false; }

    /** No-op: vertical movement comes from the flight mode. */
    @Override
    public void m_7888_(int jumpPower) {}

    // ── Tick ───────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Updated from ground contact on every server tick, ridden or not, so an unridden
            // pegasus that walks off a ledge is also flagged as flying.
            setFlying(!this.m_20096_());

            // Flight control applies only when the horse is tamed, has passengers, and its first
            // passenger is a player.
            if (m_30614_() && this.m_20160_() && m_146895_() instanceof Player rider) {
                // Fall distance is cleared on every controlled tick; the fall-damage override
                // below blocks damage on its own as well.
                this.f_19789_ = 0;

                // Gravity stays off while any mode is set, even on the ground, so choosing ascend
                // lifts off at once; with FLIGHT_NONE on the ground, gravity returns.
                boolean isInAir = flightMode != FLIGHT_NONE || !m_20096_();
                this.m_20242_(isInAir);

                switch (flightMode) {
                    case FLIGHT_ASCEND -> {
                        // Ascend + horizontal boost along the rider's look direction
                        Vec3 cur = this.m_20184_();
                        // Vertical speed is replaced with 0.7, not added to. Then 0.3 times the
                        // horizontal parts of the rider's look vector is added; looking due +X
                        // adds 0.3 to X on every tick before the boost below.
                        this.m_20334_(cur.f_82479_, 0.7, cur.f_82481_);
                        Vec3 look = rider.m_20154_();
                        this.m_20256_(this.m_20184_().m_82520_(
                            look.f_82479_ * 0.3, 0.0, look.f_82481_ * 0.3));
                    }
                    case FLIGHT_LEVEL -> {
                        // Hold altitude
                        Vec3 m = this.m_20184_();
                        // Vertical speed is zeroed on every tick; with gravity off this holds
                        // altitude while horizontal speed carries on.
                        this.m_20334_(m.f_82479_, 0.0, m.f_82481_);
                    }
                    case FLIGHT_DESCEND -> {
                        // Dive — descent assist + gentle forward nudge
                        Vec3 m = this.m_20184_();
                        // Sinks at a fixed -0.6 per tick, with a smaller 0.2 push along the look
                        // direction.
                        this.m_20334_(m.f_82479_, -0.6, m.f_82481_);
                        Vec3 look = rider.m_20154_();
                        this.m_20256_(this.m_20184_().m_82520_(
                            look.f_82479_ * 0.2, 0.0, look.f_82481_ * 0.2));
                    }
                    default -> {
                        // Default: gentle natural downward drift
                        if (!m_20096_()) {
                            Vec3 m = this.m_20184_();
                            // Gravity is also off in this case, because isInAir is true when
                            // airborne, so falling becomes a constant slow sink of 0.05 per tick.
                            this.m_20334_(m.f_82479_, -0.05, m.f_82481_);
                        }
                    }
                }

                // Speed boost: scale horizontal speed up toward 3 blocks/tick (at most ×3).
                if (!m_20096_()) {
                    Vec3 dm = this.m_20184_();
                    // Only the horizontal part is measured; the vertical speed chosen above is
                    // kept.
                    double hSpeed = Math.sqrt(dm.f_82479_ * dm.f_82479_ + dm.f_82481_ * dm.f_82481_);
                    if (hSpeed > 0.01 && hSpeed < 3.0) {
                        // The factor is 3 divided by the speed, capped at 3. At 0.5 the raw factor
                        // 6 is capped to 3, giving 1.5; at 1.5 the factor 2 gives exactly 3.0.
                        // Speeds at or above 3, or at or below 0.01, are left as they are.
                        double boost = Math.min(3.0 / hSpeed, 3.0);
                        this.m_20334_(dm.f_82479_ * boost, this.m_20184_().f_82480_, dm.f_82481_ * boost);
                    }
                }
            } else {
                // A pegasus that is not under flight control gets gravity back, including right
                // after a rider dismounts in mid-air.
                this.m_20242_(false);
            }
        }

        // Wing animation — client only
        if (this.m_9236_().f_46443_) {
            // Client-only flap phase: it advances 0.6 per tick while the synced flag reads flying
            // and 0.05 per tick otherwise.
            prevWingAngle = wingAngle;
            if (this.isFlying()) {
                wingAngle += 0.6f;
            } else {
                wingAngle += 0.05f;
            }
        }
    }

    // ── Interaction ────────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // A tamed, unsaddled pegasus takes a held saddle here before the horse base class handles
        // the click; in every other case the parent's handling runs.
        if (m_30614_() && !m_6254_() && held.m_150930_(Items.f_42450_)) {
            this.m_5853_(null);
            // Players with instant-build abilities keep the saddle item.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    // ── Misc ───────────────────────────────────────────────────────────────────

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Fall damage is never applied, whether ridden or not.
        return false;
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // Carries one passenger at most: a rider can be added only while the passenger list is
        // empty.
        return this.m_20197_().isEmpty();
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob other) {
        // No offspring is produced, so breeding yields no foal.
        return null;
    }

    // ── NBT ────────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // Flight mode and wing angles are not saved, so a reloaded pegasus starts in FLIGHT_NONE
        // with only the base horse data restored.
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }
}
