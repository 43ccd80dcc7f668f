/*
 * Hides each ward's area from the local player on the client. Each end-of-tick, onClientTick
 * collects the valid ward entities into activeWards, and onRenderLiving reads that list to cancel
 * drawing of other living entities inside a ward while the player stands outside it. For wards
 * with a heightmap, stepCloak replaces real blocks in the ward's column with biome-based phantom
 * blocks and keeps the real states in a per-ward CloakState. When the ward's owner steps inside,
 * stepBurnReveal restores those blocks in a ring that grows from the entry point. Wards that drop
 * out of a tick's list get every saved block written back by restoreCloak.
 */
package com.lorralia.client;

import com.lorralia.entity.UltimateWardEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed only on the client side, so both handlers run only in the client.
 */
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
public class UltimateWardClientManager {

    // ─── Custom cloak ─────────────────────────────────────────────────────────────
    private static class CloakState {
        /**
         * True once a scan has covered every column; a finished reveal or restoreCloak clears it,
         * so the next outside tick scans again.
         */
        boolean applied    = false;
        /**
         * Set while a scan is under way; scanCursor is the index of the next heightmap column to
         * process.
         */
        boolean scanInProgress = false;
        int     scanCursor = 0;
        /**
         * Real states of blocks currently replaced, keyed by position; only blocks whose real
         * state differed from the phantom are stored, and stepBurnReveal removes entries as it
         * restores them.
         */
        final Map<BlockPos, BlockState> saved = new HashMap<>();

        // ── expanding "burn" reveal (set when the owner re-enters) ──
        List<BlockPos> restoreQueue = null;
        /**
         * Index of the next entry in restoreQueue; the queue is sorted nearest-first from
         * (burnCenterX, burnCenterZ), and burnRadius grows by BURN_SPEED each reveal step.
         */
        int     restoreCursor = 0;
        boolean burnActive    = false;
        double  burnCenterX, burnCenterZ;
        double  burnRadius    = 0.0;
    }

    /**
     * Entries are created the first time a ward with a heightmap is seen, and dropped after their
     * blocks are restored once the ward is missing from a tick's list.
     */
    private static final Map<UUID, CloakState> cloaks = new HashMap<>();

    // Number of columns to process per active scan each client tick.
    // Increase for faster initial scan, decrease to reduce startup tick cost.
        private static final int COLUMNS_PER_TICK  = Integer.MAX_VALUE;

    // Blocks per tick that the burn sweep expands outward.
    private static final double BURN_SPEED = 8.0;

    // ─── Client tick: build + restore cloak ───────────────────────────────────────
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in two phases; work is done only in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player loaded, nothing is cloaked, restored or listed this tick.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        ClientLevel level = mc.f_91073_;
        Vec3 cam = mc.f_91074_.m_20182_();

        // A new list is built and then published by one assignment to the volatile field, so
        // readers never see a list that is still being filled.
        List<UltimateWardEntity> snapshot = new ArrayList<>();
        for (Entity e : level.m_104735_()) {
            if (e instanceof UltimateWardEntity uw && uw.hasValidData()) snapshot.add(uw);
        }
        activeWards = snapshot;

        Set<UUID> seen = new HashSet<>();
        for (UltimateWardEntity uw : snapshot) {
            // Wards without a heightmap still hide entities but get no block cloak, and leaving
            // them out of seen means any CloakState they had is restored and removed below.
            if (!uw.hasHeightmap()) continue;
            seen.add(uw.m_20148_());
            boolean outside = !insideCuboid(uw, cam.f_82479_, cam.f_82480_, cam.f_82481_);
            CloakState cs = cloaks.computeIfAbsent(uw.m_20148_(), k -> new CloakState());
            // A ward with a null owner UUID never counts the player as its owner, so no reveal
            // fires for it.
            boolean isOwner = uw.getOwnerUUID() != null
                    && uw.getOwnerUUID().equals(mc.f_91074_.m_20148_());

            // Owner re-entering — fire the expanding reveal
                if (!outside && isOwner) {
                // A new reveal starts only when none is running and something is hidden;
                // re-entering with an empty saved map does nothing.
                if (!cs.burnActive && !cs.saved.isEmpty()) {
                    cs.burnCenterX = cam.f_82479_;
                    cs.burnCenterZ = cam.f_82481_;
                    cs.restoreQueue = new ArrayList<>(cs.saved.keySet());
                    // Nearest-first order lets stepBurnReveal stop at the first block beyond the
                    // radius. Example: entry at (0.2, 0.2) and block (3, 4) give 3.3² + 4.3² =
                    // 29.38, a distance of about 5.42, so the block is restored on the first step
                    // (radius 8).
                    cs.restoreQueue.sort((a, b) -> {
                        double da = distSqXZ(a, cs.burnCenterX, cs.burnCenterZ);
                        double db = distSqXZ(b, cs.burnCenterX, cs.burnCenterZ);
                        return Double.compare(da, db);
                    });
                    cs.restoreCursor = 0;
                    cs.burnRadius    = 0;
                    cs.burnActive    = true;
                    // Any unfinished scan is abandoned so it cannot phantom blocks again during
                    // the reveal.
                    cs.scanInProgress = false;
                }
                if (cs.burnActive) stepBurnReveal(level, cs);
                // Skipping the scan below ensures the owner is never re-cloaked while inside.
                continue;
            }

            // Outside (or non-owner inside) — stop any running reveal and keep cloaking
            if (cs.burnActive) {
                cs.burnActive     = false;
                cs.restoreQueue   = null;
                cs.restoreCursor  = 0;
            }

            // A scan starts only when the ward is not cloaked and no scan is running; a finished
            // reveal clears applied, so stepping outside cloaks the ward again.
            if (!cs.applied && !cs.scanInProgress) {
                cs.scanInProgress = true;
                cs.scanCursor = 0;
            }
            if (cs.scanInProgress) stepCloak(level, uw, cs);
        }

        // The iterator's remove deletes entries during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, CloakState>> it = cloaks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, CloakState> e = it.next();
            if (!seen.contains(e.getKey())) {
                restoreCloak(level, e.getValue());
                it.remove();
            }
        }
    }

    // ─── Render interceptor ────────────────────────────────────────────────
    // Cancels rendering of any *other* living entity whose mid-height point is
    // inside an active ward's column (XZ inside the ward's outline, Y between
    // bottom and top), as long as the local player is outside that ward.

    private static volatile List<UltimateWardEntity> activeWards = new ArrayList<>();

    /**
     * Highest priority cancels the event before lower-priority listeners, which are skipped unless
     * they accept cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Entity ent = event.getEntity();
        // The local player is never hidden from itself.
        if (ent instanceof Player p && p == mc.f_91074_) return;
        Vec3 cam = mc.f_91074_.m_20182_();
        for (UltimateWardEntity uw : activeWards) {
            // A ward that contains the player's position hides nothing for this player; otherwise
            // any ward hides entities, whoever owns it.
            if (insideCuboid(uw, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            if (isInsideCuboidEntity(uw, ent)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Y must lie in [bottomY, topY] inclusive; the XZ test is left to the ward's isInside.
     */
    private static boolean insideCuboid(UltimateWardEntity uw, double x, double y, double z) {
        if (y < uw.getBottomY() || y > uw.getTopY()) return false;
        return uw.isInside(x, z);
    }

    private static boolean isInsideCuboidEntity(UltimateWardEntity uw, Entity ent) {
        // The entity is tested at half its height. Example: base Y 63.5 and height 1.8 give 64.4,
        // so a mob whose feet are just below bottomY 64 still counts.
        double ey = ent.m_20186_() + ent.m_20206_() * 0.5;
        if (ey < uw.getBottomY() || ey > uw.getTopY()) return false;
        return uw.isInside(ent.m_20185_(), ent.m_20189_());
    }

    /**
     * Walks heightmap columns from scanCursor. For each column inside the outline, every block
     * from bottomY to topY is compared with its phantom, and any that differ are saved and
     * overwritten.
     */
    private static void stepCloak(ClientLevel level, UltimateWardEntity uw, CloakState cs) {
        int minX = uw.getHmMinX();
        int minZ = uw.getHmMinZ();
        int width = uw.getHmWidth();
        int depth = uw.getHmDepth();
        int[] heights = uw.getHeights();
        int topY = uw.getTopY();
        int bottomY = uw.getBottomY();
        // heights is a width-by-depth grid in row-major order; if its length does not match, the
        // method returns without moving the cursor, so it retries every tick.
        int total = width * depth;
        if (heights.length != total) return;

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int flags = 18; // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
        int end = Math.min(total, cs.scanCursor + COLUMNS_PER_TICK);

        for (int idx = cs.scanCursor; idx < end; idx++) {
            // Row-major decode, e.g. width 10 and idx 23 give dx 3 and dz 2.
            int dx = idx % width;
            int dz = idx / width;
            int wx = minX + dx;
            int wz = minZ + dz;
            // Block centres are tested, so grid columns outside the ward's outline stay untouched.
            if (!uw.isInside(wx + 0.5, wz + 0.5)) continue;
            int natural = heights[idx];

            for (int y = bottomY; y <= topY; y++) {
                mp.m_122178_(wx, y, wz);
                BlockState real    = level.m_8055_(mp);
                BlockState phantom = phantomBlock(level, wx, y, wz, natural);
                if (!real.equals(phantom)) {
                    // An immutable copy is needed as the map key because mp is reused for every y.
                    BlockPos imm = mp.m_7949_();
                    cs.saved.put(imm, real);
                    level.m_7731_(imm, phantom, flags);
                }
            }
        }

        cs.scanCursor = end;
        if (cs.scanCursor >= total) {
            cs.applied = true;
            cs.scanInProgress = false;
        }
    }

    /**
     * Writes back every saved state, then resets the scan and queue fields so a later scan starts
     * from scratch.
     */
    private static void restoreCloak(ClientLevel level, CloakState cs) {
        int flags = 18; // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
        for (Map.Entry<BlockPos, BlockState> e : cs.saved.entrySet()) {
            level.m_7731_(e.getKey(), e.getValue(), flags);
        }
        cs.saved.clear();
        cs.applied           = false;
        cs.scanInProgress    = false;
        cs.scanCursor        = 0;
        cs.restoreQueue      = null;
        cs.restoreCursor     = 0;
    }

    // ─── Expanding-burn reveal ────────────────────────────────────────────────────
    // Each call advances the burn radius and restores every block from the saved
    // queue whose XZ distance from the entry point is within the current radius.
    // Blocks are removed from {cs.saved} as they are restored so the map only
    // holds still-phantomed blocks.
    private static void stepBurnReveal(ClientLevel level, CloakState cs) {
        int    flags   = 18; // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
        // Example: a block 20 blocks from the entry point is restored on the third step, when the
        // radius reaches 24.
        cs.burnRadius += BURN_SPEED;
        double rSq      = cs.burnRadius * cs.burnRadius;
        int    total    = cs.restoreQueue.size();

        while (cs.restoreCursor < total) {
            BlockPos pos = cs.restoreQueue.get(cs.restoreCursor);
            double dSq = distSqXZ(pos, cs.burnCenterX, cs.burnCenterZ);
            if (dSq > rSq) break;           // hasn't reached this block yet — wait
            // remove returns null for a position no longer saved, and that position is skipped.
            BlockState real = cs.saved.remove(pos);
            if (real != null) level.m_7731_(pos, real, flags);
            cs.restoreCursor++;
        }

        // The reveal ends only when the whole queue has been passed.
        if (cs.restoreCursor >= total) {
            cs.restoreQueue = null;
            cs.restoreCursor = 0;
            cs.burnActive    = false;
            cs.applied       = false;       // phantom gone — re-cloak on next outside tick
        }
    }

    private static double distSqXZ(BlockPos pos, double cx, double cz) {
        // Measures from the block's centre, +0.5 on X and Z.
        double dx = pos.m_123341_() + 0.5 - cx;
        double dz = pos.m_123343_() + 0.5 - cz;
        return dx * dx + dz * dz;
    }

    // phantomBlock: picks a natural-looking replacement block based on biome and
    // depth relative to the column's natural surface height.
    private static BlockState phantomBlock(ClientLevel level, int x, int y, int z, int naturalHeight) {
        // Layers are set by height relative to the column's natural height h. Example: h 70 gives
        // the first state at 71 and above, the surface block at 70, the subsurface block at 67 to
        // 69, and the fixed block at 66 and below.
        if (y > naturalHeight) return Blocks.f_50016_.m_49966_();
        if (y == naturalHeight) return getSurfaceBlock(level, x, z);
        if (y >= naturalHeight - 3) return getSubSurfaceBlock(level, x, z);
        return Blocks.f_50069_.m_49966_();
    }

    private static BlockState getSurfaceBlock(ClientLevel level, int x, int z) {
        // Sample the biome at a fixed Y of 64
        Holder<Biome> biome = level.m_204166_(new BlockPos(x, 64, z));
        // Checks run in order and the first match wins, so a biome caught by an earlier tag never
        // reaches later checks; unmatched biomes get the final default.
        if (biome.m_203656_(BiomeTags.f_207607_)) return Blocks.f_49993_.m_49966_();
        if (biome.m_203565_(Biomes.f_48203_)) return Blocks.f_49992_.m_49966_();
        if (biome.m_203565_(Biomes.f_48217_) || biome.m_203565_(Biomes.f_48148_)) return Blocks.f_49992_.m_49966_();
        if (biome.m_203565_(Biomes.f_48215_)) return Blocks.f_50195_.m_49966_();
        if (biome.m_203656_(BiomeTags.f_207609_) || biome.m_203565_(Biomes.f_186763_)
                || biome.m_203565_(Biomes.f_186764_))
            return Blocks.f_50599_.m_49966_();
        if (biome.m_203565_(Biomes.f_186761_) || biome.m_203565_(Biomes.f_186756_) || biome.m_203565_(Biomes.f_48152_)
                || biome.m_203565_(Biomes.f_48182_)
                || biome.m_203565_(Biomes.f_186757_) || biome.m_203565_(Biomes.f_186755_))
            return Blocks.f_50127_.m_49966_();
        if (biome.m_203565_(Biomes.f_186759_) || biome.m_203565_(Biomes.f_186760_) || biome.m_203565_(Biomes.f_186758_))
            return Blocks.f_50069_.m_49966_();
        if (biome.m_203565_(Biomes.f_48199_)) return Blocks.f_50135_.m_49966_();
        if (biome.m_203565_(Biomes.f_48201_)) return Blocks.f_50690_.m_49966_();
        if (biome.m_203565_(Biomes.f_48200_)) return Blocks.f_50699_.m_49966_();
        if (biome.m_203565_(Biomes.f_48175_)) return Blocks.f_50137_.m_49966_();
        if (biome.m_203656_(BiomeTags.f_207612_)) return Blocks.f_50134_.m_49966_();
        if (biome.m_203656_(BiomeTags.f_215818_)) return Blocks.f_50259_.m_49966_();
        return Blocks.f_50440_.m_49966_();
    }

    private static BlockState getSubSurfaceBlock(ClientLevel level, int x, int z) {
        // Like getSurfaceBlock, samples the biome at Y 64 whatever the column's height.
        Holder<Biome> biome = level.m_204166_(new BlockPos(x, 64, z));
        if (biome.m_203656_(BiomeTags.f_207607_)) return Blocks.f_50394_.m_49966_();
        if (biome.m_203565_(Biomes.f_48203_) || biome.m_203565_(Biomes.f_48217_) || biome.m_203565_(Biomes.f_48148_))
            return Blocks.f_50062_.m_49966_();
        if (biome.m_203656_(BiomeTags.f_207612_)) return Blocks.f_50134_.m_49966_();
        if (biome.m_203656_(BiomeTags.f_215818_)) return Blocks.f_50259_.m_49966_();
        return Blocks.f_50493_.m_49966_();
    }

}
