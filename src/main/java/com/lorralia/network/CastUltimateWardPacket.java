/*
 * Raises one server-wide Ultimate Ward from four corner points stored on a NoviceWandItem stack.
 * The handler checks the corner count, scans every level for an existing UltimateWardEntity,
 * applies a per-player cooldown and rejects corner sets with any two corners more than 150 blocks
 * apart. Only then does it spend mana and build the entity. Before spawning it fills a heightmap
 * over the corners' bounding box: cells outside the polygon get the generator's surface height,
 * and cells inside blend toward the real world height near the edges using distToPolygonEdge. The
 * stored corner tag is removed both on success and on the range failure.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.UltimateWardEntity;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.network.NetworkEvent;

public class CastUltimateWardPacket {

    /**
     * 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 600; // 30 seconds

    /** Vertical extent from the player's Y at cast time. */
    private static final int EXTENT_UP = 40;
    /**
     * With a cast Y of 64, the ward spans Y 44 to 104.
     */
    private static final int EXTENT_DOWN = 20;
    /** Maximum allowed distance between any two corners. */
    private static final double MAX_RANGE = 150.0;

    /**
     * Maps each player to the world time of their last successful cast; clearCooldown removes the
     * entry so the next cast is not limited.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID playerId) {
        lastCastTime.remove(playerId);
    }

    /**
     * The packet has no payload, so the corners and all other inputs are read from the held stack
     * on the server.
     */
    public static void encode(CastUltimateWardPacket msg, FriendlyByteBuf buf) {}
    public static CastUltimateWardPacket decode(FriendlyByteBuf buf) { return new CastUltimateWardPacket(); }

    public static void handle(CastUltimateWardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();
            if (!WandSpellConfig.isWand(stack)) return;
            if (!(stack.m_41720_() instanceof NoviceWandItem)) return;

            ListTag pts = NoviceWandItem.getUltimateWardPoints(stack);
            // With a null list or fewer than four points, the message shows the current count and
            // the tag is kept so placement can continue; only the first four points are read
            // later.
            if (pts == null || pts.size() < 4) {
                player.m_5661_(
                        Component.m_237113_("Place 4 corners first (" +
                                (pts == null ? 0 : pts.size()) + "/4)"), true);
                return;
            }

            // Check: only one Ultimate Ward per server
            UltimateWardEntity existingUW = null;
            // Every entity in every server level is scanned, and finding the first ward ends both
            // loops.
            for (ServerLevel sl : player.m_20194_().m_129785_()) {
                for (Entity e : sl.m_8583_()) {
                    if (e instanceof UltimateWardEntity u) { existingUW = u; break; }
                }
                if (existingUW != null) break;
            }
            if (existingUW != null) {
                // Ownership only changes the message text; the cast is refused either way.
                boolean isOwner = player.m_20148_().equals(existingUW.getOwnerUUID());
                player.m_5661_(Component.m_237113_(
                        isOwner ? "You already have an Ultimate Ward (hold B to reset)"
                                : "An Ultimate Ward is already active"), true);
                return;
            }

            // Cooldown (30s base, scales with cooldown enhancement)
            long time = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, stack, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: cd 600 with 250 ticks elapsed leaves 350 ticks, shown as 17s.
            if (last != null && (time - last) < cd) {
                int remaining = (int) ((cd - (time - last)) / 20);
                player.m_5661_(Component.m_237113_(
                        "Ultimate Ward on cooldown (" + remaining + "s)"), true);
                return;
            }

            // Validate max range between corners
            int[][] corners = new int[4][2]; // [i][0]=X, [i][1]=Z
            // Copies X and Z of the first four tags into corners in stored order, which later also
            // sets the polygon's edge order.
            for (int i = 0; i < 4; i++) {
                CompoundTag pt = pts.m_128728_(i);
                corners[i][0] = pt.m_128451_("X");
                corners[i][1] = pt.m_128451_("Z");
            }
            // All six pairs are checked, diagonals included, e.g. (0,0) and (120,100) are
            // sqrt(14400 + 10000) ≈ 156.2 apart, so the points are cleared before any mana or
            // cooldown is spent.
            for (int a = 0; a < 4; a++) {
                for (int b = a + 1; b < 4; b++) {
                    double dx = corners[a][0] - corners[b][0];
                    double dz = corners[a][1] - corners[b][1];
                    if (Math.sqrt(dx * dx + dz * dz) > MAX_RANGE) {
                        player.m_5661_(Component.m_237113_(
                                "Corners too far apart (max " + (int) MAX_RANGE + ") - cleared"), true);
                        stack.m_41784_().m_128473_("lorralia:ultimate_ward_points");
                        return;
                    }
                }
            }

            // If mana runs short it returns silently, keeping the corner points and recording no
            // cooldown.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("ultimateward"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimateward");
            lastCastTime.put(player.m_20148_(), time);

            int castY = player.m_20183_().m_123342_();
            int topY = castY + EXTENT_UP;
            int bottomY = castY - EXTENT_DOWN;

            // Compute centroid spawn position
            double cx = 0, cz = 0;
            // The spawn point is the plain average of the four corners, e.g. (0,0), (10,0),
            // (10,10), (0,10) give (5,5), placed at the cast Y.
            for (int[] c : corners) { cx += c[0]; cz += c[1]; }
            cx /= 4; cz /= 4;

            ServerLevel level = player.m_284548_();
            UltimateWardEntity ward = new UltimateWardEntity(ModEntities.ULTIMATE_WARD.get(), level);
            // setWardData must run before the heightmap loop, because ward.isInside there relies
            // on the corners set here.
            ward.m_6034_(cx, castY, cz);
            ward.setWardData(corners, topY, bottomY);
            ward.setOwner(player.m_20148_());
            // The ward's maximum health is 800 scaled by the wand through scaleInt.
            ward.setMaxHealth(WandSpellConfig.scaleInt(stack, 800));

            // -- Precompute heightmap --
            // Bounding box of all corners
            int minX = corners[0][0], maxX = minX;
            // Bounds are inclusive, so X from 0 to 10 gives width 11; heights is row-major by Z,
            // indexed dz * width + dx.
            int minZ = corners[0][1], maxZ = minZ;
            for (int i = 1; i < 4; i++) {
                minX = Math.min(minX, corners[i][0]);
                maxX = Math.max(maxX, corners[i][0]);
                minZ = Math.min(minZ, corners[i][1]);
                maxZ = Math.max(maxZ, corners[i][1]);
            }
            int width = maxX - minX + 1;
            int depth = maxZ - minZ + 1;
            int[] heights = new int[width * depth];

            // The chunk generator and its random state supply WORLD_SURFACE_WG heights computed
            // from world generation, separate from the live heightmap read below.
            ChunkGenerator generator = level.m_7726_().m_8481_();
            RandomState randomState = level.m_7726_().m_214994_();

            for (int dz = 0; dz < depth; dz++) {
                for (int dx = 0; dx < width; dx++) {
                    int wx = minX + dx;
                    int wz = minZ + dz;

                    // Synthetic terrain height from the world generator
                    int seedH = generator.m_214096_(
                            wx, wz, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);

                    // Each cell is sampled at its block centre, matching the +0.5 offset
                    // distToPolygonEdge applies to the corners.
                    double px = wx + 0.5, pz = wz + 0.5;

                    // Points outside the polygon just get the synthetic height
                    if (!ward.isInside(px, pz)) {
                        // Cells in the bounding box but outside the polygon still need a value
                        // because the array covers the whole rectangle.
                        heights[dz * width + dx] = seedH;
                        continue;
                    }

                    // Near the ward edge, blend between the seed terrain
                    // and the actual world heightmap.
                    double edgeDist = distToPolygonEdge(px, pz, corners);
                    // Within 3 blocks of an edge the height is interpolated linearly, e.g. actual
                    // 70, generated 64 and edgeDist 1.5 give t 0.5 and a height of 67; at the edge
                    // the actual height is used fully.
                    double blendRadius = 3.0;
                    if (edgeDist < blendRadius) {
                        int actualH = level.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz) - 1;
                        double t = edgeDist / blendRadius; // 0 at edge → 1 at blendRadius
                        seedH = (int) Math.round(actualH * (1 - t) + seedH * t);
                    }
                    heights[dz * width + dx] = seedH;
                }
            }

            // The heightmap is attached before the entity is added to the level, so it is present
            // from the first moment the ward exists.
            ward.setHeightmap(minX, minZ, width, depth, heights);

            level.m_7967_(ward);

            // Removing the corner tag means the next ward needs four fresh corners.
            stack.m_41784_().m_128473_("lorralia:ultimate_ward_points");
            player.m_5661_(Component.m_237113_("Ultimate Ward erected!"), true);

            level.m_8767_(ParticleTypes.f_123809_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    120, 2, 1.5, 2, 0.3);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2f, 0.7f);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Minimum distance from (px, pz) to any polygon edge.
     */
    private static double distToPolygonEdge(double px, double pz, int[][] corners) {
        double best = Double.MAX_VALUE;
        // j trails i, starting at 3, so the edges are (0,3), (1,0), (2,1) and (3,2), closing the
        // quadrilateral in stored corner order.
        for (int i = 0, j = 3; i < 4; j = i++) {
            double ax = corners[i][0] + 0.5, az = corners[i][1] + 0.5;
            double bx = corners[j][0] + 0.5, bz = corners[j][1] + 0.5;
            double dx = bx - ax, dz = bz - az;
            double lenSq = dx * dx + dz * dz;
            // Edges of near-zero length, from duplicate corners, are skipped; if every edge is
            // skipped the result stays Double.MAX_VALUE, which makes the caller skip blending.
            if (lenSq < 1e-6) continue;
            // Projecting onto the segment and clamping t to 0..1 gives the nearest point on the
            // edge itself, e.g. from (0.5,0.5) to (10.5,0.5) with p (3.5,2.5) gives t 0.3, nearest
            // point (3.5,0.5), and distance 2.
            double t = ((px - ax) * dx + (pz - az) * dz) / lenSq;
            t = Math.max(0, Math.min(1, t));
            double cx = ax + t * dx, cz = az + t * dz;
            double dist = Math.sqrt((px - cx) * (px - cx) + (pz - cz) * (pz - cz));
            if (dist < best) best = dist;
        }
        return best;
    }
}
