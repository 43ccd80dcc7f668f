package com.lorralia.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Strokes and cast flashes drawn by other players (DrawSyncS2CPacket), rendered by SpellGestureRenderer.
 * They live as long as the local ones in SpellGestureTracker: strokes linger 12 s and fade over the
 * last 3.6 s, flashes last 5 s. Ages are counted in wall-clock time since tick() runs from the renderer.
 */
@OnlyIn(Dist.CLIENT)
public class RemoteStrokeManager {

    private static final long MS_PER_TICK = 50;
    private static final long LINGER_MS = SpellGestureTracker.LINGER_TICKS * MS_PER_TICK; // 12 seconds
    private static final long FADE_START_MS = LINGER_MS - 72 * MS_PER_TICK;             // 3.6 s fade window
    private static final long FLASH_MS = 100 * MS_PER_TICK;                             // 5 seconds
    private static final int MAX_REMOTE_STROKES = 64;
    private static final int MAX_REMOTE_FLASHES = 3;

    /** One finished stroke of another player. */
    public static class RemoteStroke {
        public final List<Vec3> points;
        public final long birthTime;

        public RemoteStroke(List<Vec3> points, long birthTime) {
            this.points = points;
            this.birthTime = birthTime;
        }
    }

    /** One cast flash of another player. */
    public static class RemoteFlash {
        public final List<List<Vec3>> strokes;
        public final long birthTime;

        public RemoteFlash(List<List<Vec3>> strokes, long birthTime) {
            this.strokes = strokes;
            this.birthTime = birthTime;
        }
    }

    public static final List<RemoteStroke> remoteStrokes = new ArrayList<>();
    public static final List<RemoteFlash> remoteFlashes = new ArrayList<>();

    public static void addStroke(List<Vec3> points) {
        if (points.size() < 2) return;
        if (remoteStrokes.size() >= MAX_REMOTE_STROKES) remoteStrokes.remove(0);
        remoteStrokes.add(new RemoteStroke(new ArrayList<>(points), System.currentTimeMillis()));
    }

    public static void addFlash(List<List<Vec3>> strokes) {
        if (strokes.isEmpty()) return;
        List<List<Vec3>> snapshot = new ArrayList<>();
        for (List<Vec3> stroke : strokes) snapshot.add(new ArrayList<>(stroke));
        // The flash replaces the strokes it was cast from
        remoteStrokes.removeIf(rs -> snapshot.contains(rs.points));
        if (remoteFlashes.size() >= MAX_REMOTE_FLASHES) remoteFlashes.remove(0);
        remoteFlashes.add(new RemoteFlash(snapshot, System.currentTimeMillis()));
    }

    /** Drops strokes and flashes that have fully faded. */
    public static void tick() {
        long now = System.currentTimeMillis();
        remoteStrokes.removeIf(rs -> now - rs.birthTime > LINGER_MS);
        remoteFlashes.removeIf(rf -> now - rf.birthTime > FLASH_MS);
    }

    /** 0.0–1.0 fade alpha of a remote stroke (1.0 = fully opaque). */
    public static float getStrokeFade(RemoteStroke rs) {
        long age = System.currentTimeMillis() - rs.birthTime;
        if (age < FADE_START_MS) return 1.0f;
        return Math.max(0f, 1.0f - (float) (age - FADE_START_MS) / (LINGER_MS - FADE_START_MS));
    }

    /** Alpha of a remote flash: full for the first 60% of its life, then fading out. */
    public static float getFlashAlpha(RemoteFlash rf) {
        float life = 1.0f - (float) (System.currentTimeMillis() - rf.birthTime) / FLASH_MS;
        if (life <= 0) return 0f;
        return life > 0.4f ? 1.0f : life / 0.4f;
    }
}
