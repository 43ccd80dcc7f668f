package com.lorralia.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Expanding wall of cobwebs projected forward from the player's look direction.
 * A 3-block-tall, 3-block-wide vertical web column advances step-by-step,
 * preserving the shape. One column appears every {@code ADVANCE_INTERVAL}
 * ticks and is removed when the wave front has moved {@code WAVE_DEPTH} steps
 * ahead. All {@link BlockState}s are restored on death.
 */
public class WebWaveEntity extends Entity {

    /**
     * With ADVANCE_INTERVAL 5, advances land on ticks 5, 10, ... 60, so 12 columns (steps 0 to 11)
     * are placed. On tick 61 everything is restored and the entity is discarded.
     */
    private static final int TOTAL_TICKS = 60;
    /** How many steps deep the visible wall is (back layer is deleted once front reaches this). */
    private static final int WAVE_DEPTH = 2;
    private static final int WALL_WIDTH = 3;
    private static final int WALL_HEIGHT = 3;
    /** Ticks between each wave-column advance. */
    private static final int ADVANCE_INTERVAL = 5;
    /** Minecraft blocks per shoot step (direction is normalised). */
    private static final double STEP_SIZE = 1.0;

    // Direction and perpendicular vectors (horizontal only)
    private Vec3 direction = Vec3.f_82478_;
    private Vec3 rightVec = Vec3.f_82478_;

    /** Anchor position the wave starts from. */
    private Vec3 origin = Vec3.f_82478_;

    private int ticksAlive = 0;
    /** How many columns have been placed so far. */
    private int currentStep = 0;

    /**
     * Parallel to originalStates: index i of both lists describes the same block. Add to and clear
     * both lists together so the indices stay aligned.
     */
    private final List<BlockPos> placedWebs = new ArrayList<>();
    private final List<BlockState> originalStates = new ArrayList<>();

    public WebWaveEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Must run before the first server tick. Until then direction and rightVec are zero, so every
     * column would land on origin. A look straight up or down leaves no horizontal part to
     * normalise.
     */
    public void setup(Vec3 origin, Vec3 lookDir) {
        this.origin = origin;
        // Horizontal-only facing direction
        this.direction = new Vec3(lookDir.f_82479_, 0, lookDir.f_82481_).m_82541_();
        // Right vector (perpendicular to direction on the XZ plane)
        this.rightVec = new Vec3(-direction.f_82481_, 0, direction.f_82479_);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Blocks are only changed on the server. The client copy just exists.
        if (this.m_9236_().f_46443_) return;

        ticksAlive++;
        if (ticksAlive > TOTAL_TICKS) {
            cleanup();
            m_146870_();
            return;
        }

        // Step 0 goes down on tick 5. On tick 15 currentStep is 2, so step 0 is removed before
        // step 2 is placed. After that, only two columns stand at a time.
        if (ticksAlive % ADVANCE_INTERVAL == 0) {
            // Expire the back-most column once the wall is deep enough.
            if (currentStep >= WAVE_DEPTH) {
                removeColumn(currentStep - WAVE_DEPTH);
            }
            placeColumn(currentStep);
            currentStep++;
        }
    }

    private void placeColumn(int step) {
        // Centre of this column in world space
        Vec3 center = origin.m_82549_(direction.m_82490_(step * STEP_SIZE));
        // Integer division gives side offsets -1, 0 and 1 around the centre.
        int halfWidth = WALL_WIDTH / 2; // 1 for width=3

        for (int w = -halfWidth; w <= halfWidth; w++) {
            Vec3 base = center.m_82549_(rightVec.m_82490_(w));
            BlockPos basePos = BlockPos.m_274561_(base.f_82479_, base.f_82480_, base.f_82481_);
            for (int h = 0; h < WALL_HEIGHT; h++) {
                BlockPos pos = basePos.m_6630_(h);
                BlockState existing = m_9236_().m_8055_(pos);
                // Only air is replaced and recorded. Non-air blocks stay as they are and are never
                // touched on restore.
                if (existing.m_60795_()) {
                    originalStates.add(existing);
                    placedWebs.add(pos);
                    m_9236_().m_7731_(pos, Blocks.f_50033_.m_49966_(), 3);
                }
            }
        }
    }

    private void removeColumn(int step) {
        Vec3 center = origin.m_82549_(direction.m_82490_(step * STEP_SIZE));
        int halfWidth = WALL_WIDTH / 2;

        for (int w = -halfWidth; w <= halfWidth; w++) {
            Vec3 base = center.m_82549_(rightVec.m_82490_(w));
            BlockPos basePos = BlockPos.m_274561_(base.f_82479_, base.f_82480_, base.f_82481_);
            for (int h = 0; h < WALL_HEIGHT; h++) {
                BlockPos pos = basePos.m_6630_(h);
                if (m_9236_().m_8055_(pos).m_60713_(Blocks.f_50033_)) {
                    // A spot can be recorded more than once if a later column refills it after
                    // removal. indexOf returns the first entry.
                    int idx = placedWebs.indexOf(pos);
                    if (idx >= 0) {
                        m_9236_().m_7731_(pos, originalStates.get(idx), 3);
                    } else {
                        m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private void cleanup() {
        // Only spots that still hold a web are restored. Spots already restored by removeColumn
        // are skipped.
        for (int i = 0; i < placedWebs.size(); i++) {
            BlockPos pos = placedWebs.get(i);
            if (m_9236_().m_8055_(pos).m_60713_(Blocks.f_50033_)) {
                m_9236_().m_7731_(pos, originalStates.get(i), 3);
            }
        }
        // Clearing turns the second call into a no-op. Discarding on tick 61 also calls cleanup
        // through the removal hook.
        placedWebs.clear();
        originalStates.clear();
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        if (!m_9236_().f_46443_) cleanup();
        super.m_142687_(reason);
    }

    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6097_() { return false; }
}
