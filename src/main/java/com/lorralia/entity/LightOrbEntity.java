/*
 * A floating orb that keeps a light block at its own position for a limited lifetime. Its age is
 * held in synced entity data and goes up by one every tick. For the last 600 ticks of its
 * 6000-tick life it blinks, turning invisible and removing its light in 10-tick steps. Orbs whose
 * persistent data is flagged "permanent" never blink or expire. The server tracks where the last
 * light block was placed so it can remove that block later, and it saves that position together
 * with the age.
 */
package com.lorralia.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class LightOrbEntity extends Entity {

    /**
     * The age lives in synced data rather than a plain field, so clients see the same value the
     * server counts.
     */
    private static final EntityDataAccessor<Integer> DATA_AGE =
            SynchedEntityData.m_135353_(LightOrbEntity.class, EntityDataSerializers.f_135028_);

    private static final int MAX_LIFETIME = 6000;
    private static final int BLINK_START = 5400;

    private BlockPos lightBlockPos;

    public LightOrbEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_AGE, 0);
    }

    public int getOrbAge() {
        return this.f_19804_.m_135370_(DATA_AGE);
    }

    private void setOrbAge(int age) {
        this.f_19804_.m_135381_(DATA_AGE, age);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Age is 1 on the first tick, because it starts at 0 and is incremented before any check.
        int age = getOrbAge() + 1;
        setOrbAge(age);
        // the Ultimate Light's orb is marked permanent: it neither fades nor goes out
        boolean permanent = this.getPersistentData().m_128471_("permanent");

        if (age >= MAX_LIFETIME && !permanent) {
            this.m_146870_();
            return;
        }

        if (!this.m_9236_().f_46443_) {
            boolean isBlinking = age >= BLINK_START && !permanent;

            if (isBlinking) {
                // Near the end of its life the orb toggles visibility and light every 10 ticks
                boolean visible = ((age - BLINK_START) / 10) % 2 == 0;
                this.m_6842_(!visible);

                // The light only changes on the first tick of each 10-tick step, not on every
                // tick.
                if ((age - BLINK_START) % 10 == 0) {
                    if (visible) {
                        placeLightBlock();
                    } else {
                        removeLightBlock();
                    }
                }
            } else {
                // Outside the blinking phase, the light is placed on the first tick and then every
                // 20 ticks, so it follows the orb if it moves.
                if (age == 1 || age % 20 == 0) {
                    placeLightBlock();
                }
            }

            if (age % 5 == 0 && this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123810_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        1, 0.15, 0.15, 0.15, 0.01);
                sl.m_8767_(ParticleTypes.f_175830_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        1, 0.2, 0.2, 0.2, 0.02);
            }
        }
    }

    private void placeLightBlock() {
        BlockPos pos = this.m_20183_();

        // When the orb has moved, the old light is cleared only if it is still a light block, so
        // any block that has replaced it stays.
        if (!pos.equals(lightBlockPos) && lightBlockPos != null) {
            if (this.m_9236_().m_8055_(lightBlockPos).m_60713_(Blocks.f_152480_)) {
                this.m_9236_().m_7471_(lightBlockPos, false);
            }
        }

        // The light is placed only into air or an existing light block, and the saved position is
        // only updated when placement succeeds.
        if (this.m_9236_().m_8055_(pos).m_60795_()
                || this.m_9236_().m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            this.m_9236_().m_7731_(pos,
                    Blocks.f_152480_.m_49966_().m_61124_(
                            BlockStateProperties.f_61422_, 15), 3);
            lightBlockPos = pos;
        }
    }

    private void removeLightBlock() {
        if (lightBlockPos != null
                && this.m_9236_().m_8055_(lightBlockPos).m_60713_(Blocks.f_152480_)) {
            this.m_9236_().m_7471_(lightBlockPos, false);
        }
    }

    @Override
    public boolean m_142038_() {
        return false;
    }

    @Override
    public AABB m_6921_() {
        // Returns the base box grown by 2.0 on every side.
        return super.m_6921_().m_82400_(2.0);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The limit is 128 squared, so the argument is treated as a squared distance, which gives
        // a 128-block range.
        return distance < 128.0 * 128.0;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The orb's light block is cleared on the server before removal, so it does not stay in
        // the world after the orb is gone.
        if (!this.m_9236_().f_46443_) {
            removeLightBlock();
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setOrbAge(tag.m_128451_("OrbAge"));
        // The position is restored only when LightX exists, so an orb saved without a light keeps
        // a null position.
        if (tag.m_128441_("LightX")) {
            this.lightBlockPos = new BlockPos(
                    tag.m_128451_("LightX"),
                    tag.m_128451_("LightY"),
                    tag.m_128451_("LightZ")
            );
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("OrbAge", getOrbAge());
        if (lightBlockPos != null) {
            tag.m_128405_("LightX", lightBlockPos.m_123341_());
            tag.m_128405_("LightY", lightBlockPos.m_123342_());
            tag.m_128405_("LightZ", lightBlockPos.m_123343_());
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's entity spawning packet so clients create this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
