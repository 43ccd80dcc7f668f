package com.lorralia.client;

import com.lorralia.LorraLia;
import com.lorralia.network.DrawSyncC2SPacket;
import com.lorralia.network.ModPackets;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tracks the player's wand movements as 3D strokes and detects spell gestures from them.
 *
 *   - Each stroke is sampled on a vertical plane in front of the player
 *   - Finalized strokes linger for 12 seconds, fading out over the last 3.6 seconds
 *   - confirmCast() runs detection in the background; matched strokes turn into a cast flash
 */
@OnlyIn(Dist.CLIENT)
public class SpellGestureTracker {

    // ─── Data structures ──────────────────────────────────────────────────────

    /** One continuous stroke. */
    public static class Stroke {
        /**
         * points and points2d are parallel lists: samplePoint always appends to both together,
         * interpolated points included. Index i in one matches index i in the other, and the
         * interpolation step relies on this when it reads the last 3D point.
         */
        public final List<Vec3> points = new ArrayList<>();    // 3D world positions
        public final List<double[]> points2d = new ArrayList<>(); // 2D plane coordinates for pattern detection
        /**
         * Set only when finalizeStroke accepts the stroke, and stays 0 until then. Expiry, fading
         * and the multi-stroke gap in confirmCast are all measured from it.
         */
        public int birthTick;
        public boolean finalized = false;
        public Vec3 lookDir = null; // horizontal look direction at stroke start (for consistent 2D projection)
    }

    // ─── State ───────────────────────────────────────────────────────────────

    public static final List<Stroke> strokes = new ArrayList<>();
    /**
     * Non-null only while a stroke is being drawn. samplePoint ignores calls while it is null, and
     * cancelStroke and finalizeStroke both reset it.
     */
    public static Stroke currentStroke = null;
    public static boolean drawing = false;

    // stroke plane — fixed at player's look direction when stroke starts
    private static Vec3 planeCenter  = null;
    private static Vec3 planeNormal  = null;  // horizontal look direction at stroke start
    private static Vec3 planeBasisX  = null;
    private static Vec3 planeBasisY  = null;
    private static Vec3 fixedEyePos  = null;  // eye position at stroke start (for correct plane-hit during movement)
    private static final double PLANE_DISTANCE = 1.5;  // blocks in front of the player
    /**
     * Used only by the fallback in samplePoint, which scales look components by twice this value.
     * A look component of 0.5 along basis X places the sample 2.0 blocks from the center.
     */
    private static final double PLANE_HALF_SIZE = 2.0;
    /**
     * Serves as two limits: the ray distance t in samplePoint must lie in [0.5, 15], and every
     * sample is pulled back to within 15 blocks of planeCenter.
     */
    private static final double MAX_DRAW_RADIUS = 15.0; // max ray distance and max distance from plane center

    // ─── Cast flash ───────────────────────────────────────────────────────────

    /** A single saved cast flash that renders its strokes with a color effect. */
    public static class CastFlash {
        public final List<List<Vec3>> strokes;
        /**
         * Counted down once per tickFlash call. A flash created with 100 is removed on the 100th
         * call.
         */
        public int ticksLeft;
        /** Color mode flags for the renderer. */
        public boolean green;
        public boolean white;
        public boolean golden;
        public CastFlash(List<List<Vec3>> strokes, int ticksLeft) {
            this.strokes   = strokes;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Oldest first, newest last. triggerFlash appends and drops index 0 at the cap, and tickFlash
     * mirrors the last element.
     */
    public static final List<CastFlash> castFlashes = new ArrayList<>();
    private static final int MAX_CAST_FLASHES = 3;

    // Strokes and remaining ticks of the newest flash
    public static List<List<Vec3>> castSnapshot = null;
    public static int castFlashTicks = 0;
    private static final int CAST_FLASH_DURATION = 100; // 5 seconds

    // ─── Limits ───────────────────────────────────────────────────────────────

    private static final double MIN_SAMPLE_DIST_2D = 0.015;   // minimum 2D distance between samples
    private static final int    MAX_POINTS    = 350;
    /**
     * At 20 ticks per second, 240 ticks are the 12 s in the class comment. getStrokeFade starts
     * fading 72 ticks before this limit.
     */
    public static final int LINGER_TICKS = 240;        // blobs linger 12 seconds
    /**
     * Counted on points2d after interpolation, so a short fast flick can still pass. Smaller
     * strokes are dropped by finalizeStroke without being captured.
     */
    private static final int MIN_STROKE_POINTS = 4;             // min 2D points to keep a stroke
    private static final int MULTI_STROKE_GAP = 200;            // 10 seconds max between strokes for multi-stroke

    // ─── Captured stroke — for external script ────────────────────────────────

    /** When ON, confirmCast skips spell detection. */
    public static boolean debugCaptureMode = false;

    /**
     * Also caps how many recent strokes confirmCast lets the detectors combine.
     */
    private static final int STROKE_BUFFER_SIZE = 10;

    /** Ring buffer of the last N finalized stroke 2D points in normalized [0,1] UV space. */
    public static final double[][][] capturedStrokes = new double[STROKE_BUFFER_SIZE][][];

    /** Ring buffer of the last N finalized stroke RAW 2D points (pre-normalization). */
    public static final double[][][] capturedRaws = new double[STROKE_BUFFER_SIZE][][];
    /**
     * Total number of strokes ever captured, not the fill level. The write slot is capturedCount %
     * 10.
     */
    private static int capturedCount = 0;

    // Ring buffer accessors (getCapturedStroke(0) = most recent, (1) = second-most-recent)
    public static double[][] getCapturedStroke(int ago) {
        // Null when fewer than ago + 1 strokes have been captured, or when ago reaches past the
        // buffer, whose older slots have been overwritten.
        if (ago >= capturedCount || ago >= STROKE_BUFFER_SIZE) return null;
        // The guard above keeps this index non-negative. For example, with capturedCount = 13, ago
        // 0 reads slot 2 and ago 2 reads slot 0.
        int idx = (capturedCount - 1 - ago) % STROKE_BUFFER_SIZE;
        return capturedStrokes[idx];
    }
    /**
     * Same indexing as getCapturedStroke, but reads the pre-normalization buffer.
     */
    public static double[][] getCapturedRaw(int ago) {
        if (ago >= capturedCount || ago >= STROKE_BUFFER_SIZE) return null;
        int idx = (capturedCount - 1 - ago) % STROKE_BUFFER_SIZE;
        return capturedRaws[idx];
    }

    // Latest stroke
    public static double[][] lastCapturedStroke = null;
    public static double[][] lastCapturedRaw = null;
    // Previous strokes
    public static double[][] prevCapturedStroke = null;
    public static double[][] prevCapturedRaw = null;
    public static double[][] prev2CapturedStroke = null;
    public static double[][] prev2CapturedRaw = null;

    // ─── Results ──────────────────────────────────────────────────────────────

    public enum DetectedPattern {
        /**
         * Constants are looked up with valueOf from template file names and lowercased to find
         * reference PNGs, so renaming one silently drops its templates and bitmap. NONE means "no
         * match" and gets no bitmap.
         */
        NONE, FIREBALL, WARD, INVISIBILITY, HEAL, LEVITATION, TELEPORT, ACTIVATE, LIGHTNING,
        STUN, MAGICMISSLE, SMELT, LIGHT, ECHO, MEND, SHIELD, GROWTH, VEINMINE, CHOP, FEED,
        HOME, HARVEST, FREEZE, BLESS, AVADA_KEDAVRA, IMPRISM, CAGE, GUST, WEB, STUPIFY,
        CUTOFF, GODLESSCREATION, SIXFEETUNDER, SUNLESS, MOONLESS, PORTAL, COPY, BIND,
        CRAFTIO, ENDERBAG, MAGIBAG, SELFISH, SKYBOUND, BACKUP, MIMICRY, MANATAKETH,
        DIVIDE, SILK, BANISH, SUMMON, LOCKON, ABSORB, STORMCALL, ARCANEBLADE,
        PROTEGO, FLAMINGWINDS, ARCANEBARRAGE, PERCEVIA, REVELIO, GEOMANCY, MANHATTAN,
        HAWKING, PROTECTIVERUNE, DIVINITY, ARCANEEXPLOSION, ARCTICBLAST, FIREBREATH,
        DARKNESS, WEEPING, ULTIMATEWARD, ULTIMATEFIREBALL, ULTIMATEHEAL, ULTIMATELIGHT,
        ULTIMATEMEND, ULTIMATESKYBOUND, ULTIMATESHIELD, ULTIMATETELEPORT, ULTIMATECUTOFF,
        ULTIMATEVEINMINE, ULTIMATEMAGIBAG, ULTIMATEBACKUP, ULTIMATELIGHTNING,
        ULTIMATEGROWTH, ULTIMATESMELT, ULTIMATECHOP,
        HORSEBACK, SUPER, HASTE, DEADLY
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    /** Begin a new stroke. No point is added yet — first sample comes from first movement. */
    public static void startStroke(LocalPlayer player) {
        // Replaces any stroke in progress without committing it.
        currentStroke = new Stroke();
        drawing = true;

        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        // Project onto XZ plane so the drawing plane is always vertically oriented
        Vec3 horizLook = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When looking almost straight up or down, the horizontal part is too short to give a
        // direction. The full look vector is used instead, so the plane is then no longer
        // vertical.
        if (horizLook.m_82556_() < 0.01) horizLook = look; // fallback if looking straight up/down
        horizLook = horizLook.m_82541_();

        planeNormal = horizLook;
        fixedEyePos = eye;  // lock eye position so plane hit is correct even if player moves
        // The plane center sits 1.5 blocks ahead of the eye along the horizontal normal, not along
        // the actual look.
        planeCenter = eye.m_82549_(planeNormal.m_82490_(PLANE_DISTANCE));

        // Store look direction on the stroke for consistent 2D projection
        currentStroke.lookDir = horizLook;

        // Build orthonormal basis for 2D projection (always vertical plane)
        Vec3 worldUp = new Vec3(0, 1, 0);
        // With a horizontal normal, world up is already perpendicular, so basis Y stays straight
        // up. Only the straight-up/down fallback above can leave nothing here.
        planeBasisY = worldUp.m_82546_(planeNormal.m_82490_(worldUp.m_82526_(planeNormal)));
        if (planeBasisY.m_82556_() < 1e-6) {
            // Z axis fallback for a near-vertical normal, where world up has nothing left once its
            // part along the normal is removed.
            planeBasisY = new Vec3(0, 0, 1).m_82546_(planeNormal.m_82490_(new Vec3(0, 0, 1).m_82526_(planeNormal)));
        }
        planeBasisY = planeBasisY.m_82541_();
        // samplePoint projects onto this X, Y pair, so both must be unit length and perpendicular
        // to the normal and to each other.
        planeBasisX = planeBasisY.m_82537_(planeNormal).m_82541_();
    }

    /** Begin stroke without player context. Clears the plane, so samplePoint adds no points. */
    public static void startStroke() {
        // Leaves the basis vectors and fixedEyePos from the previous stroke in place. Only
        // planeCenter and planeNormal are cleared, which is what samplePoint checks. Such a stroke
        // never gets points, and finalizeStroke discards it.
        currentStroke = new Stroke();
        drawing = true;
        planeCenter = null;
        planeNormal = null;
    }

    /** Sample the look-ray, intersect with the stroke plane, project onto 2D plane coordinates. */
    public static void samplePoint(LocalPlayer player) {
        // After cancelStroke, or after the no-argument startStroke, nothing is sampled.
        if (currentStroke == null || planeCenter == null) return;

        // Use fixed eye position so the ray uses a stable origin even if the player moves
        Vec3 eye  = (fixedEyePos != null) ? fixedEyePos : player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);

        // Fallback when the ray is parallel to the plane or hits it too close/far
        Vec3 sample;
        // Zero when the look ray runs along the plane. Near zero, the intersection distance t
        // would grow without bound.
        double denom = look.m_82526_(planeNormal);
        // The sample is placed on the plane from the look direction's components along the two
        // basis vectors, scaled by 4 blocks, instead of a real ray hit.
        if (Math.abs(denom) < 0.001) {
            sample = planeCenter
                    .m_82549_(planeBasisX.m_82490_(look.m_82526_(planeBasisX) * PLANE_HALF_SIZE * 2.0))
                    .m_82549_(planeBasisY.m_82490_(look.m_82526_(planeBasisY) * PLANE_HALF_SIZE * 2.0));
        } else {
            // t is the distance along the look ray from the fixed eye to the plane. It is negative
            // when the plane lies behind the ray.
            double t = planeCenter.m_82546_(eye).m_82526_(planeNormal) / denom;
            // Hits that are too close (under 0.5), too far (over 15) or behind the eye (negative
            // t) use the same fallback as the parallel case.
            if (t < 0.5 || t > MAX_DRAW_RADIUS) {
                sample = planeCenter
                        .m_82549_(planeBasisX.m_82490_(look.m_82526_(planeBasisX) * PLANE_HALF_SIZE * 2.0))
                        .m_82549_(planeBasisY.m_82490_(look.m_82526_(planeBasisY) * PLANE_HALF_SIZE * 2.0));
            } else {
                sample = eye.m_82549_(look.m_82490_(t));
            }
        }

        // Clamp to MAX_DRAW_RADIUS from center
        double dist = sample.m_82546_(planeCenter).m_82553_();
        // The sample is clamped along its own direction from the center, so the 2D coordinates
        // below never exceed 15 in length.
        if (dist > MAX_DRAW_RADIUS) {
            sample = planeCenter.m_82549_(sample.m_82546_(planeCenter).m_82541_().m_82490_(MAX_DRAW_RADIUS));
        }

        // Project onto 2D plane coordinates (in blocks from the plane center)
        double nx = sample.m_82546_(planeCenter).m_82526_(planeBasisX);
        double ny = sample.m_82546_(planeCenter).m_82526_(planeBasisY);

        // Skip if movement is too small (in 2D space)
        if (!currentStroke.points2d.isEmpty()) {
            double[] last = currentStroke.points2d.get(currentStroke.points2d.size() - 1);
            double dx2d = nx - last[0];
            double dy2d = ny - last[1];
            double dist2d = Math.sqrt(dx2d * dx2d + dy2d * dy2d);
            // Dropped samples leave both lists unchanged, so jitter under 0.015 blocks does not
            // inflate the point count.
            if (dist2d < MIN_SAMPLE_DIST_2D) return;

            // Interpolate if jump is too large (prevents jagged strokes)
            double maxStep = 0.075;
            // For example, a 0.3 jump gives steps = 4, so three points at 1/4, 2/4 and 3/4 are
            // inserted before the sample itself.
            if (dist2d > maxStep) {
                int steps = (int) Math.ceil(dist2d / maxStep);
                // Get the 3D position of last point for interpolation
                Vec3 lastPt = currentStroke.points.get(currentStroke.points.size() - 1);
                Vec3 segDir = sample.m_82546_(lastPt);
                for (int s = 1; s < steps; s++) {
                    double frac = (double) s / steps;
                    double ix = last[0] + dx2d * frac;
                    double iy = last[1] + dy2d * frac;
                    currentStroke.points2d.add(new double[]{ix, iy});
                    // Also interpolate 3D for rendering
                    currentStroke.points.add(lastPt.m_82549_(segDir.m_82490_(frac)));
                }
            }
        }

        currentStroke.points2d.add(new double[]{nx, ny});
        currentStroke.points.add(sample);

        // Interpolated points count toward the limit. Going over 350 drops the whole stroke
        // instead of truncating it, and later calls do nothing because currentStroke is then null.
        if (currentStroke.points2d.size() > MAX_POINTS) {
            cancelStroke();
        }
    }

    /** Cancel the in-progress stroke without committing it. */
    public static void cancelStroke() {
        currentStroke = null;
        drawing = false;
    }

    /**
     * Finalize the in-progress stroke, add it to the visible list and capture its
     * 2D representation. Detection itself happens in confirmCast().
     */
    public static DetectedPattern finalizeStroke(int gameTick) {
        // Strokes under 4 points, and a null stroke, are thrown away without touching the capture
        // buffers or sending anything.
        if (currentStroke == null || currentStroke.points2d.size() < MIN_STROKE_POINTS) {
            currentStroke = null;
            drawing = false;
            return DetectedPattern.NONE;
        }

        currentStroke.birthTick = gameTick;
        currentStroke.finalized = true;
        strokes.add(currentStroke);

        // Sync stroke to server for multiplayer visibility
        ModPackets.CHANNEL.sendToServer(new DrawSyncC2SPacket(0, List.of(new ArrayList<>(currentStroke.points))));

        // Rotate buffers: shift prev→prev2, last→prev
        prev2CapturedStroke = prevCapturedStroke;
        prev2CapturedRaw    = prevCapturedRaw;
        prevCapturedStroke  = lastCapturedStroke;
        prevCapturedRaw     = lastCapturedRaw;

        // Capture raw 2D points (pre-normalization), resample, then normalize
        double[][] raw2d = currentStroke.points2d.toArray(new double[0][]);
        // The rotation above must run before this overwrite. Otherwise the new stroke would end up
        // in prev as well.
        lastCapturedRaw = raw2d;
        // Resampled by arc length first, so normalization and matching see evenly spaced points
        // whatever the drawing speed.
        double[][] resampled = resampleEquidistant(raw2d, RESAMPLE_N);
        lastCapturedStroke = normalizePoints(resampled);

        // Also store in ring buffer
        int bufIdx = capturedCount % STROKE_BUFFER_SIZE;
        capturedStrokes[bufIdx] = lastCapturedStroke;
        capturedRaws[bufIdx] = raw2d;
        capturedCount++;
        LorraLia.LOGGER.debug("[GestureCapture] Captured stroke: {} raw points, {} normalized",
                raw2d.length, lastCapturedStroke.length);

        currentStroke = null;
        drawing = false;

        // Remove expired strokes
        strokes.removeIf(s -> gameTick - s.birthTick > LINGER_TICKS);

        // Always NONE. Callers get a spell only through confirmCast and pollAsyncResult.
        return DetectedPattern.NONE; // detection deferred to confirmCast()
    }

    // ─── Tick / render data ───────────────────────────────────────────────────

    /** Removes strokes that have fully faded. */
    public static void tickStrokes(int gameTick) {
        // Removal happens strictly after 240 ticks. getStrokeFade already reaches 0 at exactly age
        // 240.
        strokes.removeIf(s -> s.finalized && (gameTick - s.birthTick) > LINGER_TICKS);
    }

    /** Tick all active cast flashes, removing expired ones and syncing the latest to castSnapshot. */
    public static void tickFlash() {
        castFlashes.removeIf(f -> {
            // The decrement happens inside the predicate, so each flash loses one tick per call
            // and is removed on the call where it reaches 0.
            f.ticksLeft--;
            return f.ticksLeft <= 0;
        });
        // Mirror the newest flash into castSnapshot/castFlashTicks
        if (!castFlashes.isEmpty()) {
            // The last element is the newest, because triggerFlash appends.
            CastFlash newest = castFlashes.get(castFlashes.size() - 1);
            castSnapshot   = newest.strokes;
            castFlashTicks = newest.ticksLeft;
        } else {
            castSnapshot   = null;
            castFlashTicks = 0;
        }
        // Tick cooldown
        if (castCooldownTicks > 0) castCooldownTicks--;
    }

    // ─── Async spell detection ────────────────────────────────────────────────

    /**
     * Result holder for async detection — written by background thread, read by main thread.
     * If non-NONE, a spell was detected and the flash should be triggered on the main thread.
     */
    private static volatile DetectedPattern asyncResult = DetectedPattern.NONE;
    /** The strokes that were matched (passed back to main thread for triggerFlash). */
    private static volatile List<Stroke> asyncMatchedStrokes = null;
    /** True while a background detection is running. */
    private static volatile boolean asyncRunning = false;

    /** Single reusable thread pool for parallel detection tasks. */
    private static final ExecutorService DETECTION_POOL =
            Executors.newCachedThreadPool(r -> {
                // Daemon threads never keep the JVM alive at shutdown. A cached pool grows on
                // demand, so detectNStroke can submit batch tasks from inside a pool task without
                // waiting for a free thread.
                Thread t = new Thread(r, "SpellDetect-Worker");
                t.setDaemon(true);
                return t;
            });

    /**
     * Kick off spell detection on a background thread.
     * Returns NONE immediately. The main thread should poll {@link #pollAsyncResult()} each tick.
     */
    public static DetectedPattern confirmCast() {
        // Debug capture takes priority over every other check, so no detection runs while it is
        // on.
        if (debugCaptureMode) {
            LorraLia.LOGGER.info("[GestureCapture] Debug mode ON — no spell detection. Use /savecast <name> to save.");
            return DetectedPattern.NONE;
        }
        if (strokes.isEmpty()) return DetectedPattern.NONE;
        // Refuses instead of waiting, so the calling thread never blocks on template loading.
        // invalidateTemplates makes this check fail while a reload runs.
        if (!areTemplatesReady()) {
            LorraLia.LOGGER.info("[StrokeDetect] Templates still loading — try again in a moment.");
            return DetectedPattern.NONE;
        }
        // Only one detection runs at a time. Calls made meanwhile are ignored, not queued.
        if (asyncRunning) return DetectedPattern.NONE; // already detecting

        // Snapshot the strokes we need for detection
        List<Stroke> snapshot = new ArrayList<>(strokes);

        // Count the trailing strokes drawn within 10s of each other; they are combined for detection
        int recentCount = 1;
        // Walks back from the newest stroke and stops at the first gap over 200 ticks. For
        // example, birth ticks 0, 150, 500, 600: 600 − 500 = 100 counts, 500 − 150 = 350 stops, so
        // recentCount = 2. With a single stroke it stays 1.
        for (int i = snapshot.size() - 1; i >= 1; i--) {
            int gap = snapshot.get(i).birthTick - snapshot.get(i - 1).birthTick;
            if (gap <= 200) recentCount++;
            else break;
        }
        int maxStrokes = Math.min(recentCount, STROKE_BUFFER_SIZE);

        // Set before the thread starts, so a second call in the same tick already sees it. The
        // worker clears it in finally, even after an exception.
        asyncRunning = true;
        final int finalMaxStrokes = maxStrokes;

        // Run detection on background thread
        new Thread(() -> {
            try {
                DetectedPattern result = runDetection(snapshot, finalMaxStrokes);
                // Only a real match is published. NONE never overwrites a result the main thread
                // has not polled yet.
                if (result != DetectedPattern.NONE) {
                    asyncResult = result;
                }
            } catch (Exception e) {
                LorraLia.LOGGER.error("[StrokeDetect] Async detection failed", e);
            } finally {
                asyncRunning = false;
            }
        }, "SpellDetection").start();

        return DetectedPattern.NONE; // always async
    }

    /**
     * Called by the main thread every tick to check if background detection found a spell.
     * If a spell was found, triggers the flash effect on the main thread.
     * Returns the detected pattern, or NONE if still detecting or no match.
     */
    public static DetectedPattern pollAsyncResult() {
        // A single read of the volatile field, so the check and the returned value agree.
        DetectedPattern result = asyncResult;
        if (result == DetectedPattern.NONE) return DetectedPattern.NONE;

        // Consume the result
        asyncResult = DetectedPattern.NONE;
        // The detectors write asyncMatchedStrokes before the worker writes asyncResult, so writes
        // made before the result are visible once the result is seen here.
        List<Stroke> matched = asyncMatchedStrokes;
        asyncMatchedStrokes = null;

        // When no matched strokes were recorded, the spell is still returned, just without a flash
        // and without clearing strokes.
        if (matched != null) {
            triggerFlash(matched);
        }
        LorraLia.LOGGER.info(">>> ASYNC CAST: {}", result);
        return result;
    }

    /**
     * Runs N-stroke (and, for up to 3 strokes, single-stroke) template matching in parallel
     * with image-based matching. The image result is only used if no template matcher found a spell.
     */
    private static DetectedPattern runDetection(List<Stroke> strokeSnapshot, int maxStrokes) {
        // Points every detector in this run at the snapshot. It is cleared in finally, so later
        // callers fall back to the live list.
        detectionStrokes = strokeSnapshot;
        long t0 = System.currentTimeMillis();
        try {
            int minStrokes = 2;
            // Single-stroke matching only runs when the session has at most 3 recent strokes.
            boolean trySingle = maxStrokes <= 3;
            // For example, maxStrokes 5 gives tasks N = 5, 4, 3, 2 and no single (4 tasks).
            // maxStrokes 3 gives N = 3, 2 plus single (3 tasks). maxStrokes 1 gives no N-stroke
            // task, only single.
            int multiCount = maxStrokes - minStrokes + 1;
            int taskCount = multiCount + (trySingle ? 1 : 0);
            @SuppressWarnings("unchecked")
            Future<DetectedPattern>[] futures = new Future[taskCount];

            // N-stroke tasks, largest N first
            for (int n = maxStrokes; n >= minStrokes; n--) {
                final int strokeCount = n;
                // Slot 0 holds the largest N, so the result loop prefers the interpretation that
                // uses the most strokes.
                futures[maxStrokes - n] = DETECTION_POOL.submit(() -> {
                    long tn = System.currentTimeMillis();
                    DetectedPattern found = detectNStroke(strokeCount);
                    LorraLia.LOGGER.info("[StrokeDetect] detectNStroke({}) took {}ms => {}",
                            strokeCount, System.currentTimeMillis() - tn, found);
                    return found;
                });
            }
            if (trySingle) {
                futures[taskCount - 1] = DETECTION_POOL.submit(() -> {
                    long ts = System.currentTimeMillis();
                    DetectedPattern found = detectPattern();
                    LorraLia.LOGGER.info("[StrokeDetect] detectPattern() took {}ms => {}",
                            System.currentTimeMillis() - ts, found);
                    return found;
                });
            }
            // Image matching starts at the same time, but it is read only after every template
            // task returned NONE or failed.
            Future<DetectedPattern> imageFuture = DETECTION_POOL.submit(() -> {
                long ti = System.currentTimeMillis();
                DetectedPattern found = detectByImage(strokeSnapshot, maxStrokes);
                LorraLia.LOGGER.info("[StrokeDetect] detectByImage() took {}ms => {}",
                        System.currentTimeMillis() - ti, found);
                return found;
            });
            LorraLia.LOGGER.info("[StrokeDetect] Session: {} strokes, trying N={}..{}{} + image",
                    maxStrokes, maxStrokes, minStrokes, trySingle ? " + single" : "");

            // First template match in task order wins
            for (int i = 0; i < taskCount; i++) {
                try {
                    // Each wait is capped at 10 s. A timeout or task exception is logged and that
                    // task is skipped. A timed-out task is not cancelled and keeps running.
                    DetectedPattern result = futures[i].get(10, TimeUnit.SECONDS);
                    if (result != DetectedPattern.NONE) return result;
                } catch (Exception e) {
                    LorraLia.LOGGER.error("[StrokeDetect] Parallel detection error", e);
                }
            }

            // Image fallback
            try {
                DetectedPattern imgResult = imageFuture.get(10, TimeUnit.SECONDS);
                if (imgResult != DetectedPattern.NONE) {
                    LorraLia.LOGGER.info("[StrokeDetect] Image fallback matched: {}", imgResult);
                    return imgResult;
                }
            } catch (Exception e) {
                LorraLia.LOGGER.error("[StrokeDetect] Image detection error", e);
            }
            return DetectedPattern.NONE;
        } finally {
            detectionStrokes = null;
            LorraLia.LOGGER.info("[StrokeDetect] Total detection took {}ms",
                    System.currentTimeMillis() - t0);
        }
    }

    /** Clears strokes, flashes, cooldown, primed spell and drawing plane. */
    public static void clearAll() {
        strokes.clear();
        currentStroke = null;
        drawing       = false;
        castFlashes.clear();
        castSnapshot   = null;
        castFlashTicks = 0;
        // Zeroing the cooldown lets the very next detection match at once.
        castCooldownTicks = 0;
        primedSpell = DetectedPattern.NONE;
        primedComboName = "";
        primedTick = 0;
        // Reset drawing plane
        planeCenter = null; planeNormal = null;
        planeBasisX = null; planeBasisY = null;
        fixedEyePos = null;
    }

    // ─── Spell priming ─────────────────────────────────────────────────────────

    public static DetectedPattern primedSpell  = DetectedPattern.NONE;
    /**
     * Must never be null, because isSpellPrimed calls isEmpty on it. Every reset uses "".
     */
    public static String primedComboName       = "";
    public static int    primedTick            = 0;
    /** Grace ticks, counted down every tick in tickPrimed. */
    public static int primedGraceTicks = 0;

    /** Ticks after which a primed spell expires (10 seconds) */
    private static final int PRIME_TIMEOUT_TICKS = 200;
    /** Longer prime window for wards (30 seconds) */
    private static final int WARD_PRIME_TIMEOUT_TICKS = 600;

    /** Returns true if there's a spell OR combo primed and waiting to be fired. */
    public static boolean isSpellPrimed() {
        return primedSpell != DetectedPattern.NONE || !primedComboName.isEmpty();
    }

    /** Clears any primed spell/combo without casting anything. */
    public static void consumePrimed() {
        primedSpell     = DetectedPattern.NONE;
        primedComboName = "";
        primedTick      = 0;
    }

    /**
     * Called every client tick to expire a primed spell that was never fired.
     * Resets primedSpell/primedComboName if the timeout has elapsed.
     */
    public static void tickPrimed(int gameTick) {
        // Grace ticks count down on every call, even when nothing is primed.
        if (primedGraceTicks > 0) primedGraceTicks--;
        if (!isSpellPrimed()) return;
        int timeout = (primedSpell == DetectedPattern.WARD || primedSpell == DetectedPattern.ULTIMATEWARD)
                ? WARD_PRIME_TIMEOUT_TICKS : PRIME_TIMEOUT_TICKS;
        // The comparison is strictly greater: a spell primed at tick 1000 is dropped at tick 1201,
        // or 1601 for wards.
        if (gameTick - primedTick > timeout) {
            consumePrimed();
        }
    }

    // ─── Rendering helpers ────────────────────────────────────────────────────

    /** Returns 0.0–1.0 fade alpha for a saved stroke (1.0 = fully opaque). */
    public static float getStrokeFade(Stroke s, int currentTick) {
        // Strokes still being drawn are shown at full opacity.
        if (!s.finalized) return 1.0f;
        int age = currentTick - s.birthTick;
        // 240 − 72 = 168. The stroke is fully opaque until age 168, then fades linearly: age 204
        // gives 1 − 36/72 = 0.5, and age 240 gives 0.
        int fadeStart = LINGER_TICKS - 72; // 3.6 s fade window
        if (age < fadeStart) return 1.0f;
        return Math.max(0f, 1.0f - (float)(age - fadeStart) / (LINGER_TICKS - fadeStart));
    }

    // ─── Image-based detection fallback ────────────────────────────────────────

    /** Spell reference bitmaps loaded from PNG files. 32x32 boolean grids. */
    private static final Map<DetectedPattern, boolean[]> spellBitmaps = new ConcurrentHashMap<>();
    /**
     * Set after the load loop even when no PNG was found, and loadSpellBitmaps does not retry once
     * it is set.
     */
    private static volatile boolean bitmapsLoaded = false;

    // ─── Template-based stroke detection ────────────────────────────────────

    private static final int RESAMPLE_N = 64;                    // points to resample each stroke to
    /**
     * The multi-stroke detectors require half of this per stroke, i.e. 4 points.
     */
    private static final int MIN_DETECTION_POINTS = 8;           // minimum raw points to attempt detection
    /**
     * Average per-point distance in normalized [0,1] units, after cyclic alignment.
     */
    private static final double MAX_AVG_DIST      = 0.13;        // general distance gate
    /**
     * Applies when the second-best spell lies beyond MAX_AVG_DIST. The ratio test is then skipped
     * and only this tighter absolute gate applies.
     */
    private static final double SOLO_MAX_AVG_DIST = 0.12;        // when only 1 spell passes the gate, require tighter agreement
    /**
     * For example, a best of 0.06 needs a second of at least 0.09. A second of 0.08 gives a ratio
     * of 1.33 and fails.
     */
    private static final double MIN_DIST_RATIO    = 1.5;         // second-best spell distance must be ≥ this × best
    private static final double MIN_BBOX_DIAG     = 0.03;        // reject strokes with bbox diagonal < this (noise)

    /** Active stroke buffer used by detection. Defaults to live {@code strokes}; overridden during async detection. */
    private static volatile List<Stroke> detectionStrokes = null;

    private static List<Stroke> getDetectionStrokes() {
        List<Stroke> snapshot = detectionStrokes;
        return snapshot != null ? snapshot : strokes;
    }

    /**
     * Reference bitmaps and rendered strokes must share this size, because bitmapJaccard compares
     * them cell by cell.
     */
    private static final int    IMG_SIZE = 32;                    // bitmap size (IMG_SIZE x IMG_SIZE)
    /** Minimum bitmap similarity (Jaccard). Below this = NONE. */
    private static final double IMG_MATCH_THRESHOLD = 0.30;

    /**
     * Preload spell templates and reference bitmaps in the background.
     * Call from mod init so first detection after spawn is instant.
     */
    private static boolean preloaded = false;
    public static void preloadTemplates() {
        // Only the first call starts the loader thread. Later calls return at once, even while
        // loading is still in progress.
        if (preloaded) return;
        preloaded = true;
        new Thread(() -> {
            LorraLia.LOGGER.info("[StrokeDetect] Pre-loading spell templates...");
            getStrokeTemplates();
            loadSpellBitmaps();
            LorraLia.LOGGER.info("[StrokeDetect] Pre-load complete.");
        }, "SpellTemplatePreload").start();
    }

    /**
     * Invalidate templates so they reload from resources + Desktop.
     * Call after saving a new recording to ensure the new template is used for detection.
     */
    public static void invalidateTemplates() {
        // Both are cleared before the reload starts, so areTemplatesReady is false and confirmCast
        // refuses until getStrokeTemplates finishes.
        templatesLoaded = false;
        strokeTemplates = null;
        // Reload immediately in background
        new Thread(() -> {
            LorraLia.LOGGER.info("[StrokeDetect] Reloading spell templates...");
            getStrokeTemplates();
            LorraLia.LOGGER.info("[StrokeDetect] Reload complete.");
        }, "SpellTemplateReload").start();
    }

    /** A stored spell stroke template (normalized to [0,1] UV space). */
    private static class StrokeTemplate {
        final DetectedPattern spell;
        final String name;
        final double[][] points;
        /**
         * Layout is variants[angle * 4 + k], where k is 0 rotated, 1 mirrored, 2 reversed, 3
         * reversed mirror. 5 angles give 20 variants, and every detector compares against all of
         * them.
         */
        final double[][][] variants; // pre-computed rotation/flip/reversal variants
        final double sinuosity;      // path length / bbox diagonal (complexity measure)

        StrokeTemplate(DetectedPattern spell, String name, double[][] points) {
            this.spell = spell;
            this.name = name;
            this.points = points;
            // Pre-compute variants at 5 angles × (identity, flip, reversed, reversed flip)
            double[] angles = {0, 45, 90, 135, 180};
            this.variants = new double[angles.length * 4][][];
            for (int ri = 0; ri < angles.length; ri++) {
                // Rotating by 45° or 135° pushes corners outside [0,1], so every rotated copy is
                // renormalized. The 0° entry reuses the points as given.
                double[][] rotated = (angles[ri] == 0) ? points
                        : SpellGestureTracker.normalizePoints(SpellGestureTracker.rotatePoints(points, angles[ri]));
                double[][] flipped = SpellGestureTracker.flipHorizontal2D(rotated);
                variants[ri * 4 + 0] = rotated;
                variants[ri * 4 + 1] = flipped;
                variants[ri * 4 + 2] = SpellGestureTracker.reverseStroke(rotated);
                variants[ri * 4 + 3] = SpellGestureTracker.reverseStroke(flipped);
            }
            // Computed from the unrotated points. Used only by detectPattern's complexity
            // pre-filter.
            this.sinuosity = computeSinuosity(points);
        }
    }

    /** Compute sinuosity: total drawn path length / bounding box diagonal. Straight lines ≈ 1, wavy shapes higher. */
    private static double computeSinuosity(double[][] pts) {
        // Fewer than two points, or a diagonal under 0.001, count as a straight line (1.0).
        if (pts == null || pts.length < 2) return 1.0;
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double pathLen = 0;
        for (int i = 0; i < pts.length; i++) {
            if (pts[i][0] < minX) minX = pts[i][0];
            if (pts[i][0] > maxX) maxX = pts[i][0];
            if (pts[i][1] < minY) minY = pts[i][1];
            if (pts[i][1] > maxY) maxY = pts[i][1];
            if (i > 0) {
                double dx = pts[i][0] - pts[i-1][0];
                double dy = pts[i][1] - pts[i-1][1];
                pathLen += Math.sqrt(dx * dx + dy * dy);
            }
        }
        double diag = Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY));
        // For example, a unit square traced once has path 4 and diagonal √2, giving about 2.83.
        return diag > 0.001 ? pathLen / diag : 1.0;
    }

    /** All loaded stroke templates. */
    private static volatile List<StrokeTemplate> strokeTemplates = null;
    /**
     * areTemplatesReady needs both. getStrokeTemplates writes strokeTemplates before setting this
     * flag.
     */
    private static volatile boolean templatesLoaded = false;

    /** Returns true if spell templates have been loaded and are ready for detection. */
    public static boolean areTemplatesReady() {
        return templatesLoaded && strokeTemplates != null;
    }

    // ─── Bundled spell resources ─────────────────────────────────────────────
    // Filenames are read from spelldata/index.txt.
    private static final List<String> BUNDLED_SPELL_FILES = new ArrayList<>();
    private static volatile boolean bundledListBuilt = false;
    private static final Object bundledListLock = new Object();

    /** Build the bundled file list from index.txt (one filename per line). */
    private static void buildBundledFileList() {
        // Double-checked: the volatile flag lets later calls skip the lock entirely.
        if (bundledListBuilt) return;
        synchronized (bundledListLock) {
            if (bundledListBuilt) return;
            try (InputStream stream = SpellGestureTracker.class.getResourceAsStream(
                    "/assets/lorralia/spelldata/index.txt")) {
                if (stream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        // Only non-blank lines ending in ".txt" are kept. Anything else in the
                        // index is ignored.
                        if (!line.isEmpty() && line.endsWith(".txt")) {
                            BUNDLED_SPELL_FILES.add(line);
                        }
                    }
                    LorraLia.LOGGER.info("[StrokeDetect] Loaded {} filenames from spelldata index", BUNDLED_SPELL_FILES.size());
                } else {
                    LorraLia.LOGGER.warn("[StrokeDetect] spelldata/index.txt not found — no bundled spells");
                }
            } catch (Exception e) {
                LorraLia.LOGGER.error("[StrokeDetect] Failed to read spelldata index", e);
            }
            // Set even after a missing or unreadable index, so the index is read at most once.
            bundledListBuilt = true;
        }
    }

    /**
     * Load templates from bundled resources and the Desktop "saved cast" folder.
     * Desktop recordings replace bundled ones with the same name.
     */
    private static List<StrokeTemplate> getStrokeTemplates() {
        // invalidateTemplates clears both fields to force a full reload.
        if (templatesLoaded && strokeTemplates != null) return strokeTemplates;
        buildBundledFileList();
        Map<String, StrokeTemplate> templateMap = new LinkedHashMap<>();

        // Bundled resources
        for (String fileName : BUNDLED_SPELL_FILES) {
            // Strip stroke-count suffix (_m1, _t2, _s41) and index (_3) to get the spell name
            String baseName = fileName.replace(".txt", "").replaceAll("_(?:m|t|s\\d+)\\d+$", "")
                    .replaceAll("_\\d+$", "").toUpperCase();
            // The suffix strip turns "fireball_m0.txt" into "FIREBALL", "ward_3.txt" into "WARD"
            // and "ak_t2.txt" into "AK", which is mapped here. The template keeps the full name
            // with its suffix, and the N-stroke filters read that suffix.
            if (baseName.equals("6FEETUNDER")) baseName = "SIXFEETUNDER";
            if (baseName.equals("AVADAKEDAVRA")) baseName = "AVADA_KEDAVRA";
            if (baseName.equals("AK")) baseName = "AVADA_KEDAVRA";
            DetectedPattern pattern;
            // Names that are not enum constants are skipped without logging.
            try { pattern = DetectedPattern.valueOf(baseName); } catch (IllegalArgumentException e) { continue; }
            double[][] points = loadStrokeFromResource("/assets/lorralia/spelldata/" + fileName);
            // Files with fewer than 10 parsed points are ignored, as are files whose parsing
            // failed (null).
            if (points != null && points.length >= 10) {
                // Keyed by file name without ".txt", so a Desktop file with the same name replaces
                // this entry below. LinkedHashMap keeps the bundled entry's position.
                templateMap.put(fileName.replace(".txt", ""),
                        new StrokeTemplate(pattern, fileName.replace(".txt", ""), points));
            }
        }

        // Desktop recordings
        String dir = System.getProperty("user.home") + "/Desktop/saved cast";
        // When the folder is missing, only bundled templates are loaded.
        File folder = new File(dir);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles((d, n) -> n.endsWith(".txt"));
            if (files != null) {
                for (File f : files) {
                    // Same name rules and the same map key as the bundled loop, so replacement
                    // lines up.
                    String fileName = f.getName().replace(".txt", "");
                    String baseName = fileName.replaceAll("_(?:m|t|s\\d+)\\d+$", "").replaceAll("_\\d+$", "")
                            .toUpperCase();
                    if (baseName.equals("6FEETUNDER")) baseName = "SIXFEETUNDER";
                    if (baseName.equals("AVADAKEDAVRA")) baseName = "AVADA_KEDAVRA";
                    if (baseName.equals("AK")) baseName = "AVADA_KEDAVRA";
                    DetectedPattern pattern;
                    try { pattern = DetectedPattern.valueOf(baseName); } catch (IllegalArgumentException e) { continue; }
                    double[][] points = loadStrokeFromFile(f);
                    if (points != null && points.length >= 10) {
                        templateMap.put(fileName, new StrokeTemplate(pattern, fileName, points));
                    }
                }
            }
        }

        List<StrokeTemplate> templates = new ArrayList<>(templateMap.values());
        Map<DetectedPattern, Integer> counts = new LinkedHashMap<>();
        for (StrokeTemplate t : templates) {
            counts.merge(t.spell, 1, Integer::sum);
        }
        LorraLia.LOGGER.info("[StrokeDetect] Loaded {} references across {} spells",
                templates.size(), counts.size());
        // strokeTemplates is written before templatesLoaded, so a reader that sees the flag also
        // sees the list.
        strokeTemplates = templates;
        templatesLoaded = true;
        return templates;
    }

    /** Load stroke points from a classpath resource; null if missing or unreadable. */
    private static double[][] loadStrokeFromResource(String resourcePath) {
        try (InputStream stream = SpellGestureTracker.class.getResourceAsStream(resourcePath)) {
            // A missing resource yields null, which the caller skips, not an exception.
            if (stream == null) return null;
            return parseStrokePoints(new BufferedReader(new InputStreamReader(stream)));
        } catch (Exception e) {
            // A bad coordinate throws NumberFormatException, which lands here and drops the whole
            // file.
            LorraLia.LOGGER.error("[StrokeDetect] Failed to load resource {}: {}", resourcePath, e.getMessage());
            return null;
        }
    }

    /** Load stroke points from a file; null if unreadable. */
    private static double[][] loadStrokeFromFile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return parseStrokePoints(reader);
        } catch (Exception e) {
            LorraLia.LOGGER.error("[StrokeDetect] Failed to load {}: {}", file.getName(), e.getMessage());
            return null;
        }
    }

    /** Parse "(x, y)" lines between the NORMALIZED STROKE POINTS and KEY VERTICES headers. */
    private static double[][] parseStrokePoints(BufferedReader reader) throws Exception {
        List<double[]> points = new ArrayList<>();
        boolean inPoints = false;
        String line;
        while ((line = reader.readLine()) != null) {
            // Points are read only after this header. A file without it yields an empty array,
            // which the 10-point minimum rejects.
            if (line.contains("NORMALIZED STROKE POINTS")) { inPoints = true; continue; }
            // Everything after this header is ignored, even more point lines.
            if (line.contains("KEY VERTICES")) break;
            if (!inPoints) continue;
            int lp = line.indexOf('(');
            int rp = line.indexOf(')');
            // Lines without "( … )" and lines with anything other than exactly two comma-separated
            // parts are skipped. A non-numeric part throws and discards the file.
            if (lp >= 0 && rp > lp) {
                String[] parts = line.substring(lp + 1, rp).split(",");
                if (parts.length == 2) {
                    double x = Double.parseDouble(parts[0].trim());
                    double y = Double.parseDouble(parts[1].trim());
                    points.add(new double[]{x, y});
                }
            }
        }
        return points.toArray(new double[0][]);
    }

    /** Force sync all Desktop "saved cast" files to resources and reload templates. */
    public static void forceSyncToResources() {
        String dir = System.getProperty("user.home") + "/Desktop/saved cast";
        File folder = new File(dir);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles((d, n) -> n.endsWith(".txt"));
            if (files != null) {
                // Zeroing makes the 30 s throttle check in syncDesktopToResources pass.
                lastSyncTime = 0; // bypass interval check
                syncDesktopToResources(files);
            }
        }
        // Runs even when the Desktop folder is missing, so this also works as a plain reload.
        invalidateTemplates();
    }

    /** Tracks when last Desktop→resources sync happened (throttle to every 30s). */
    private static long lastSyncTime = 0;
    private static final long SYNC_INTERVAL = 30_000; // 30 seconds
    private static final int MULTI_RESAMPLE_PER_STROKE = 32;
    private static final int TRI_RESAMPLE_PER_STROKE = 21;

    /**
     * Copy any new/updated Desktop recordings to the resources folder.
     * Only syncs valid spell files, and only if the resource version is missing or older.
     */
    private static void syncDesktopToResources(File[] desktopFiles) {
        long now = System.currentTimeMillis();
        // For example, a call 10 s after the last sync is ignored. lastSyncTime only changes when
        // a sync passes this check.
        if (now - lastSyncTime < SYNC_INTERVAL) return; // too soon
        lastSyncTime = now;
        // Find the project resources directory
        String userDir = System.getProperty("user.dir");
        // Resolved against the working directory. Without that source tree, the sync returns
        // without copying.
        File resDir = new File(userDir, "src/main/resources/assets/lorralia/spelldata");
        if (!resDir.exists()) return;
        int copied = 0;
        for (File src : desktopFiles) {
            if (!src.getName().endsWith(".txt")) continue;
            // Only names that form an enum constant after stripping a trailing "_<digits>" are
            // copied, e.g. "heal_2.txt".
            String baseName = src.getName().replace(".txt", "").replaceAll("_\\d+$", "").toUpperCase();
            try { DetectedPattern.valueOf(baseName); } catch (IllegalArgumentException e) { continue; }
            File dest = new File(resDir, src.getName());
            // Copies only files missing from resources, or whose Desktop copy has a newer
            // modification time.
            if (!dest.exists() || src.lastModified() > dest.lastModified()) {
                try {
                    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    copied++;
                } catch (Exception e) {
                    LorraLia.LOGGER.error("[StrokeDetect] Failed to sync {}: {}", src.getName(), e.getMessage());
                }
            }
        }
        if (copied > 0) {
            LorraLia.LOGGER.info("[StrokeDetect] Synced {} spell files from Desktop to resources", copied);
        }
    }

    private static DetectedPattern detectPattern() {
        if (castCooldownTicks > 0) return DetectedPattern.NONE;

        List<StrokeTemplate> templates = getStrokeTemplates();
        if (templates.isEmpty()) return DetectedPattern.NONE;

        // Try each individual stroke separately
        for (Stroke s : getDetectionStrokes()) {
            // Prefer raw points2d, but fall back to projecting 3D points
            double[][] raw2d;
            // Plane coordinates are preferred. The 3D projection is only used for strokes that
            // have none.
            if (!s.points2d.isEmpty()) {
                raw2d = s.points2d.toArray(new double[0][]);
            } else if (s.points.size() >= MIN_DETECTION_POINTS) {
                raw2d = projectTo2D(s.points, s.lookDir);
            } else {
                continue;
            }
            if (raw2d.length < MIN_DETECTION_POINTS) continue;

            // Reject tiny/noise strokes via bbox diagonal
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            double pathLength = 0;
            for (int pi = 0; pi < raw2d.length; pi++) {
                double[] p = raw2d[pi];
                if (p[0] < minX) minX = p[0];
                if (p[0] > maxX) maxX = p[0];
                if (p[1] < minY) minY = p[1];
                if (p[1] > maxY) maxY = p[1];
                if (pi > 0) {
                    double dx = p[0] - raw2d[pi-1][0], dy = p[1] - raw2d[pi-1][1];
                    pathLength += Math.sqrt(dx * dx + dy * dy);
                }
            }
            double bboxW = maxX - minX, bboxH = maxY - minY;
            double bboxDiag = Math.sqrt(bboxW * bboxW + bboxH * bboxH);
            // Raw coordinates are in blocks, so strokes spanning under 0.03 blocks diagonally are
            // rejected.
            if (bboxDiag < MIN_BBOX_DIAG) {
                LorraLia.LOGGER.debug("[StrokeDetect] REJECTED tiny bbox: {}",
                        String.format("%.4f", bboxDiag));
                continue;
            }

            // Reject solid shapes — path length should be roughly ≥ bbox diagonal for strokes
            if (pathLength < bboxDiag * 0.8) {
                LorraLia.LOGGER.debug("[StrokeDetect] REJECTED short path: {} vs bbox {}",
                        String.format("%.4f", pathLength), String.format("%.4f", bboxDiag));
                continue;
            }

            // Normalize
            double[][] resampled = resampleEquidistant(raw2d, RESAMPLE_N);
            double[][] normalized = normalizePoints(resampled);

            // Complexity = path length / bbox diagonal (same formula as template sinuosity)
            double candidateSinuosity = pathLength / (bboxDiag > 0.001 ? bboxDiag : 0.001);

            // Pre-compute reversed variant
            double[][] reversedCandidate = reverseStroke(normalized);

            Map<DetectedPattern, Double> spellBestDist = new LinkedHashMap<>();
            // Match each interpretation against all templates
            for (StrokeTemplate tmpl : templates) {
                // Skip templates that are much more complex than the candidate, so that
                // wavy/multi-bump templates don't match simple strokes.
                double complexityRatio = tmpl.sinuosity / Math.max(candidateSinuosity, 0.1);
                // For example, template sinuosity 3.0 against a candidate at 1.2 gives 2.5, so the
                // template is skipped. Candidate sinuosity is floored at 0.1 before dividing.
                if (complexityRatio > 2.0) {
                    // Template is 2× more complex than candidate — reject outright.
                    continue;
                }

                double bestTmplDist = Double.MAX_VALUE;
                for (double[][] variant : tmpl.variants) {
                    // Passing the current best, capped at MAX_AVG_DIST, as the cutoff makes
                    // cyclicAvgDist abandon any alignment that cannot beat it. Such alignments
                    // return MAX_VALUE.
                    double d = cyclicAvgDist(normalized, variant, Math.min(bestTmplDist, MAX_AVG_DIST));
                    if (d < bestTmplDist) bestTmplDist = d;
                    // The reversed candidate is also tried against each rotated or mirrored
                    // variant, combinations the template's own reversed variants do not cover.
                    double dr = cyclicAvgDist(reversedCandidate, variant, Math.min(bestTmplDist, MAX_AVG_DIST));
                    if (dr < bestTmplDist) bestTmplDist = dr;
                    // Below 0.03, no further variant of this template is tried.
                    if (bestTmplDist < 0.03) break; // near-perfect match
                }
                Double existing = spellBestDist.get(tmpl.spell);
                // Keeps the smallest distance per spell over all its templates, so the second-best
                // entry is always a different spell.
                if (existing == null || bestTmplDist < existing) {
                    spellBestDist.put(tmpl.spell, bestTmplDist);
                }
            }

            // Find best spell
            DetectedPattern bestSpell = DetectedPattern.NONE;
            double bestDist = Double.MAX_VALUE, secondDist = Double.MAX_VALUE;
            for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
                if (entry.getValue() < bestDist) {
                    secondDist = bestDist; bestDist = entry.getValue(); bestSpell = entry.getKey();
                } else if (entry.getValue() < secondDist) {
                    secondDist = entry.getValue();
                }
            }
            // A best distance at or below 0.001 counts as unambiguous (ratio 999).
            double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
            // True when no other spell came within MAX_AVG_DIST. The ratio test is then skipped
            // and the tighter 0.12 gate applies.
            boolean onlyOneSpell = (secondDist > MAX_AVG_DIST);
            double effectiveMax = onlyOneSpell ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
            if (bestSpell != DetectedPattern.NONE && bestDist <= effectiveMax && (onlyOneSpell || ratio >= MIN_DIST_RATIO)) {
                LorraLia.LOGGER.info(">>> CAST: {} (dist={}, ratio={})", bestSpell,
                        String.format("%.4f", bestDist), String.format("%.2f", ratio));
                asyncMatchedStrokes = List.of(s);
                // Returns on the first stroke that passes. Strokes are tried in list order, oldest
                // first.
                return bestSpell;
            } else if (bestSpell != DetectedPattern.NONE && bestDist <= MAX_AVG_DIST && ratio < MIN_DIST_RATIO) {
                // Find which spell is second-best to log the mismatch
                DetectedPattern secondSpell = DetectedPattern.NONE;
                for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
                    // Exact double equality works here because secondDist was copied from one of
                    // these map values.
                    if (entry.getKey() != bestSpell && entry.getValue() == secondDist) {
                        secondSpell = entry.getKey(); break;
                    }
                }
                LorraLia.LOGGER.info("[StrokeDetect] RATIO FAIL — best={} (dist={}) vs second={} (dist={}) ratio={}",
                        bestSpell, String.format("%.4f", bestDist),
                        secondSpell, String.format("%.4f", secondDist),
                        String.format("%.2f", ratio));
            } else {
                LorraLia.LOGGER.debug("[StrokeDetect] NO MATCH — best={} dist={} ratio={}",
                        bestSpell, String.format("%.4f", bestDist), String.format("%.2f", ratio));
            }
        }
        return DetectedPattern.NONE;
    }

    /**
     * Check best vs second-best distance. Accept if best is close enough
     * AND meaningfully better than second-best.
     */
    private static DetectedPattern findBestMatch(Map<DetectedPattern, Double> spellBestDist) {
        // Same selection and acceptance rules as the inline versions in the detectors. This
        // version also tracks which spell came second, for the log.
        DetectedPattern bestSpell = DetectedPattern.NONE;
        double bestDist = Double.MAX_VALUE, secondDist = Double.MAX_VALUE;
        DetectedPattern secondSpell = DetectedPattern.NONE;
        for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
            if (entry.getValue() < bestDist) {
                secondDist = bestDist; secondSpell = bestSpell;
                bestDist = entry.getValue(); bestSpell = entry.getKey();
            } else if (entry.getValue() < secondDist) {
                secondDist = entry.getValue(); secondSpell = entry.getKey();
            }
        }
        double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
        boolean onlyOneSpell = (secondDist > MAX_AVG_DIST);
        double effectiveMax = onlyOneSpell ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
        LorraLia.LOGGER.info("[StrokeDetect] Best: {} dist={} | Second: {} dist={} | ratio={}",
                bestSpell, String.format("%.4f", bestDist),
                secondSpell, String.format("%.4f", secondDist),
                String.format("%.2f", ratio));
        if (bestSpell != DetectedPattern.NONE && bestDist <= effectiveMax && (onlyOneSpell || ratio >= MIN_DIST_RATIO)) {
            return bestSpell;
        }
        return DetectedPattern.NONE;
    }

    // ─── Stroke detection helpers ────────────────────────────────────────────

    /**
     * Cyclic alignment: try all starting-point offsets of candidate vs reference.
     * Returns the minimum average 2D distance found.
     * Uses early bail-out when partial sum exceeds {@code cutoff * n}.
     */
    private static double cyclicAvgDist(double[][] candidate, double[][] reference, double cutoff) {
        if (candidate.length == 0 || reference.length == 0) return Double.MAX_VALUE;
        // Only the first n points of each array are compared. With equal lengths, such as 64
        // against 64, nothing is dropped.
        int n = Math.min(candidate.length, reference.length);
        double bestAvg = Double.MAX_VALUE;
        // cutoff is a per-point average, so it is scaled by n to compare against running sums.
        double cutoffTotal = cutoff * n;

        // Tries all n shifts, up to n² point distances: 4096 for 64 points.
        for (int shift = 0; shift < n; shift++) {
            double total = 0;
            boolean bailed = false;
            for (int i = 0; i < n; i++) {
                // The modulo treats the candidate as closed: shift k compares candidate point (i +
                // k) mod n with reference point i.
                total += dist2d(candidate[(i + shift) % n], reference[i]);
                if (total > cutoffTotal) { bailed = true; break; }
            }
            if (!bailed) {
                double avg = total / n;
                if (avg < bestAvg) {
                    bestAvg = avg;
                    // After a complete alignment, later shifts only finish if they beat it.
                    cutoffTotal = avg * n; // tighten for subsequent shifts
                }
            }
        }
        // MAX_VALUE when every shift bailed, i.e. nothing came within the cutoff.
        return bestAvg;
    }

    /**
     * Compare two normalized strokes point-by-point.
     * Exits early if partial sum exceeds {@code cutoff * n} (returns MAX_VALUE).
     */
    private static double avgNearestDist(double[][] candidate, double[][] reference, double cutoff) {
        if (candidate.length == 0 || reference.length == 0) return Double.MAX_VALUE;
        // Compares index by index with no shift, so the start point and drawing direction must
        // already match.
        int n = Math.min(candidate.length, reference.length);
        double totalDist = 0;
        double cutoffTotal = cutoff * n;
        for (int i = 0; i < n; i++) {
            totalDist += dist2d(candidate[i], reference[i]);
            if (totalDist > cutoffTotal) return Double.MAX_VALUE; // bail early
        }
        return totalDist / n;
    }

    /**
     * Sparse cyclic alignment: probes shift 0, then every {@code n/8}th shift, then the shifts
     * around the best sparse shift. Early-bails at {@code cutoff * n}.
     */
    private static double sparseCyclicAvgDist(double[][] candidate, double[][] reference, double cutoff) {
        if (candidate.length == 0 || reference.length == 0) return Double.MAX_VALUE;
        int n = Math.min(candidate.length, reference.length);
        double cutoffTotal = cutoff * n;
        double bestAvg = Double.MAX_VALUE;

        // Phase 0: shift=0 (ordered comparison)
        int bestShift = 0;
        double orderedTotal = 0;
        boolean orderedBailed = false;
        for (int i = 0; i < n; i++) {
            orderedTotal += dist2d(candidate[i], reference[i]);
            if (orderedTotal > cutoffTotal) { orderedBailed = true; break; }
        }
        if (!orderedBailed) {
            bestAvg = orderedTotal / n;
            // A shift-0 result under 0.03 is accepted without trying other shifts.
            if (bestAvg < 0.03) return bestAvg; // already near-perfect
            cutoffTotal = bestAvg * n;
        }

        // Phase 1: sparse probe — step by n/8 (e.g. 4 for 32pt, 8 for 64pt)
        int step = Math.max(1, n / 8);
        for (int shift = step; shift < n; shift += step) {
            double total = 0;
            boolean bailed = false;
            for (int i = 0; i < n; i++) {
                total += dist2d(candidate[(i + shift) % n], reference[i]);
                if (total > cutoffTotal) { bailed = true; break; }
            }
            if (!bailed) {
                double avg = total / n;
                if (avg < bestAvg) { bestAvg = avg; bestShift = shift; cutoffTotal = avg * n; }
                if (bestAvg < 0.03) return bestAvg; // early exit
            }
        }

        // Phase 2: fine probe — all shifts near the best sparse shift (if found)
        if (bestAvg < Double.MAX_VALUE && bestShift > 0) {
            // Refines within ±step/2 of the best sparse shift: for step 8 and best shift 16,
            // shifts 12–20 except 16. No refinement runs if shift 0 stayed best.
            int lo = Math.max(1, bestShift - step / 2);
            int hi = Math.min(n - 1, bestShift + step / 2);
            for (int shift = lo; shift <= hi; shift++) {
                if (shift == bestShift) continue; // already done
                // Multiples of step were already measured in phase 1.
                if (shift % step == 0) continue;  // already done in phase 1
                double total = 0;
                boolean bailed = false;
                for (int i = 0; i < n; i++) {
                    total += dist2d(candidate[(i + shift) % n], reference[i]);
                    if (total > cutoffTotal) { bailed = true; break; }
                }
                if (!bailed) {
                    double avg = total / n;
                    if (avg < bestAvg) { bestAvg = avg; cutoffTotal = avg * n; }
                    if (bestAvg < 0.03) return bestAvg;
                }
            }
        }
        // The minimum over the probed shifts only, not necessarily over all shifts.
        return bestAvg;
    }

    /** Cyclic-shift a stroke by {@code shift} positions. */
    private static double[][] circularShift(double[][] stroke, int shift) {
        // Shift 0 returns the same array. Other shifts share the point arrays with the input.
        if (shift == 0) return stroke;
        int n = stroke.length;
        double[][] out = new double[n][2];
        for (int i = 0; i < n; i++) {
            out[i] = stroke[(i + shift) % n];
        }
        return out;
    }

    /** Reversed point order — models drawing a stroke in reverse direction. */
    private static double[][] reverseStroke(double[][] stroke) {
        // The point arrays are shared with the input; only their order is new. The inner arrays
        // allocated on this line are replaced.
        double[][] out = new double[stroke.length][2];
        for (int i = 0; i < stroke.length; i++) {
            out[i] = stroke[stroke.length - 1 - i];
        }
        return out;
    }

    /** 2D Euclidean distance. */
    private static double dist2d(double[] a, double[] b) {
        double dx = a[0] - b[0], dy = a[1] - b[1];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Mirror a 2D stroke horizontally: x → (1 - x), y unchanged. */
    private static double[][] flipHorizontal2D(double[][] pts) {
        double[][] out = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            // Assumes [0,1] coordinates, mirroring around x = 0.5.
            out[i][0] = 1.0 - pts[i][0];
            out[i][1] = pts[i][1];
        }
        return out;
    }

    /** Rotate 2D points around center (0.5, 0.5) by the given angle in degrees. */
    private static double[][] rotatePoints(double[][] pts, double angleDeg) {
        double rad = Math.toRadians(angleDeg);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        double[][] out = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            // Points can leave [0,1] after rotation. StrokeTemplate renormalizes the result.
            double dx = pts[i][0] - 0.5, dy = pts[i][1] - 0.5;
            out[i][0] = cos * dx - sin * dy + 0.5;
            out[i][1] = sin * dx + cos * dy + 0.5;
        }
        return out;
    }

    /** Resample a stroke to N equidistant points by arc-length. */
    private static double[][] resampleEquidistant(double[][] pts, int n) {
        // Cumulative arc-length
        double[] cumDist = new double[pts.length];
        // Needs at least one point. With an empty array, reading cumDist below throws.
        for (int i = 1; i < pts.length; i++) {
            double dx = pts[i][0] - pts[i-1][0];
            double dy = pts[i][1] - pts[i-1][1];
            cumDist[i] = cumDist[i-1] + Math.sqrt(dx * dx + dy * dy);
        }
        double totalLen = cumDist[pts.length - 1];
        // Zero-length strokes (a single point, or all points equal) come back unchanged, so the
        // result may have fewer or more than n points.
        if (totalLen < 1e-10) return pts;

        double[][] result = new double[n][2];
        result[0] = new double[] { pts[0][0], pts[0][1] };

        int pi = 0;
        for (int ri = 1; ri < n; ri++) {
            // Targets are evenly spaced from 0 to totalLen, so the first and last output points
            // equal the input's ends. For n = 64, target k is totalLen · k / 63.
            double target = totalLen * ri / (n - 1);
            while (pi < pts.length - 2 && cumDist[pi + 1] < target) pi++;
            // pi only moves forward because targets increase, so the whole resample is linear in
            // input size.
            int ni = Math.min(pi + 1, pts.length - 1);
            double segLen = cumDist[ni] - cumDist[pi];
            double frac = segLen > 1e-10 ? (target - cumDist[pi]) / segLen : 0;
            // The clamp absorbs rounding where target slightly overshoots a segment.
            frac = Math.max(0, Math.min(1, frac));
            result[ri] = new double[] {
                pts[pi][0] + (pts[ni][0] - pts[pi][0]) * frac,
                pts[pi][1] + (pts[ni][1] - pts[pi][1]) * frac
            };
        }
        return result;
    }

    /** Normalize points to fill [0,1] UV space (aspect-preserving, y flipped). */
    private static double[][] normalizePoints(double[][] pts) {
        double mnX = Double.MAX_VALUE, mxX = -Double.MAX_VALUE;
        double mnY = Double.MAX_VALUE, mxY = -Double.MAX_VALUE;
        for (double[] p : pts) {
            if (p[0] < mnX) mnX = p[0]; if (p[0] > mxX) mxX = p[0];
            if (p[1] < mnY) mnY = p[1]; if (p[1] > mxY) mxY = p[1];
        }
        double w = mxX - mnX, h = mxY - mnY;
        // Scaling by the larger side keeps the aspect ratio: width 2 and height 1 give x over
        // [0,1] and y over [0.25,0.75].
        double maxDim = Math.max(w, h);
        // A stroke with no extent maps every point to (0.5, 0.5).
        if (maxDim < 1e-10) maxDim = 1;
        double cx = (mnX + mxX) / 2, cy = (mnY + mxY) / 2;

        double[][] result = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            result[i][0] = (pts[i][0] - cx) / maxDim + 0.5;
            // y is flipped: larger plane y gives smaller output y.
            result[i][1] = (0.5 - (pts[i][1] - cy) / maxDim);
            result[i][0] = Math.max(0, Math.min(1, result[i][0]));
            result[i][1] = Math.max(0, Math.min(1, result[i][1]));
        }
        return result;
    }

    /**
     * Concatenate two strokes' raw 2D points into one shape, then resample + normalize.
     * Both strokes lie on the same drawing plane, so just concatenate.
     */
    public static double[][] combineStrokes(double[][] rawA, double[][] rawB) {
        // 32 + 32 = 64 points, the same length as single-stroke templates.
        double[][] resA = resampleEquidistant(rawA, 32);
        double[][] resB = resampleEquidistant(rawB, 32);
        double[][] combined = new double[resA.length + resB.length][2];
        System.arraycopy(resA, 0, combined, 0, resA.length);
        System.arraycopy(resB, 0, combined, resA.length, resB.length);
        return normalizePoints(combined);
    }

    /**
     * Concatenate three strokes' raw 2D points into one shape, then resample + normalize.
     * Each stroke gets 21 points (combined = 63 points).
     */
    public static double[][] combineThreeStrokes(double[][] rawA, double[][] rawB, double[][] rawC) {
        // 21 × 3 = 63 points.
        double[][] resA = resampleEquidistant(rawA, 21);
        double[][] resB = resampleEquidistant(rawB, 21);
        double[][] resC = resampleEquidistant(rawC, 21);
        double[][] combined = new double[resA.length + resB.length + resC.length][2];
        System.arraycopy(resA, 0, combined, 0, resA.length);
        System.arraycopy(resB, 0, combined, resA.length, resB.length);
        System.arraycopy(resC, 0, combined, resA.length + resB.length, resC.length);
        return normalizePoints(combined);
    }

    /**
     * Generate all permutations of indices [0..n-1].
     */
    private static void generatePermutations(int[] current, boolean[] used, int depth, int n, List<int[]> result) {
        // For n = 3 this yields {0,1,2}, {0,2,1}, {1,0,2}, {1,2,0}, {2,0,1}, {2,1,0} in that
        // order. That is n! arrays, 24 for n = 4.
        if (depth == n) {
            result.add(current.clone());
            return;
        }
        for (int i = 0; i < n; i++) {
            if (!used[i]) {
                used[i] = true;
                current[depth] = i;
                generatePermutations(current, used, depth + 1, n, result);
                used[i] = false;
            }
        }
    }

    // ═══ N-STROKE PERMUTATION SEARCH ═════════════════════════════════════════

    /**
     * Concatenate N strokes' raw 2D points into one shape, then resample + normalize.
     * Each stroke gets max(4, RESAMPLE_N/N) points.
     */
    public static double[][] combineNStrokes(double[][]... rawStrokes) {
        int n = rawStrokes.length;
        // For example, n = 5 gives 12 points each (60 total). For n = 20 the floor of 4 applies
        // (80 total).
        int ptsPerStroke = Math.max(4, RESAMPLE_N / n);
        double[][][] resampled = new double[n][][];
        int totalPts = 0;
        for (int i = 0; i < n; i++) {
            resampled[i] = resampleEquidistant(rawStrokes[i], ptsPerStroke);
            totalPts += resampled[i].length;
        }
        double[][] combined = new double[totalPts][2];
        int offset = 0;
        for (int i = 0; i < n; i++) {
            System.arraycopy(resampled[i], 0, combined, offset, resampled[i].length);
            offset += resampled[i].length;
        }
        return normalizePoints(combined);
    }

    /** Stroke-count suffix used in filenames: 2→"m", 3→"t", N→"sN" */
    public static String getStrokeSuffix(int count) {
        // For example, 4 gives "s4", so a 4-stroke template is named like "X_s40".
        return count == 2 ? "m" : count == 3 ? "t" : ("s" + count);
    }

    /** Whether a template name matches an N-stroke name (e.g. "AK_m0" for N=2) */
    public static boolean isNStrokeTemplate(String name, int count) {
        String suffix = getStrokeSuffix(count);
        // The suffix must follow an underscore and be followed by digits up to the end: "HEAL_t3"
        // matches for count 3.
        return name.matches(".*_" + suffix + "\\d+$");
    }

    /** Whether a template name matches a multi-stroke name pattern (e.g. "AK_m0") */
    private static boolean isMultiStrokeTemplate(String name) {
        return name.matches(".*_m\\d+$");
    }

    /** Whether a template name matches a tri-stroke name pattern (e.g. "SK_t0") */
    private static boolean isTriStrokeTemplate(String name) {
        return name.matches(".*_t\\d+$");
    }

    /**
     * Attempts to identify a 2-stroke pattern from the most recent pair of strokes.
     * Returns the best matching pattern, or NONE if no confident match found.
     */
    private static DetectedPattern detectMultiStroke() {
        if (castCooldownTicks > 0) return DetectedPattern.NONE;

        List<Stroke> ds = getDetectionStrokes();
        if (ds.size() < 2) return DetectedPattern.NONE;

        List<StrokeTemplate> templates = getStrokeTemplates();
        if (templates.isEmpty()) return DetectedPattern.NONE;

        // Collect only multi-stroke templates
        List<StrokeTemplate> multiTemplates = new ArrayList<>();
        for (StrokeTemplate t : templates) {
            if (isMultiStrokeTemplate(t.name)) multiTemplates.add(t);
        }
        if (multiTemplates.isEmpty()) return DetectedPattern.NONE;

        // Take the last 2 completed strokes
        Stroke s1 = ds.get(ds.size() - 2);
        // s1 is the older stroke of the pair. The combos below try both orders anyway.
        Stroke s2 = ds.get(ds.size() - 1);

        // Get raw 2D points from both strokes
        double[][] raw1 = s1.points2d.isEmpty() ? null : s1.points2d.toArray(new double[0][]);
        double[][] raw2 = s2.points2d.isEmpty() ? null : s2.points2d.toArray(new double[0][]);
        if (raw1 == null || raw2 == null) return DetectedPattern.NONE;
        // Each stroke needs at least 4 points, half of MIN_DETECTION_POINTS.
        if (raw1.length < MIN_DETECTION_POINTS / 2 || raw2.length < MIN_DETECTION_POINTS / 2) {
            return DetectedPattern.NONE;
        }

        // Reversed copies of each stroke
        double[][] rev1 = reverseStroke(raw1);
        double[][] rev2 = reverseStroke(raw2);

        // Combine in both orders, with both directions per stroke
        double[][][] combos = {
            combineStrokes(raw1, raw2),     // FF
            combineStrokes(raw2, raw1),     // FF swapped
            combineStrokes(rev1, raw2),     // RF
            combineStrokes(raw1, rev2),     // FR
            combineStrokes(rev1, rev2),     // RR
            combineStrokes(rev2, raw1),     // RF swapped
            combineStrokes(raw2, rev1),     // FR swapped
            combineStrokes(rev2, rev1),     // RR swapped
        };

        Map<DetectedPattern, Double> spellBestDist = new LinkedHashMap<>();
        // For each spell, find the template with lowest average distance
        for (StrokeTemplate tmpl : multiTemplates) {
            double bestTmplDist = Double.MAX_VALUE;
            for (double[][] variant : tmpl.variants) {
                for (double[][] combo : combos) {
                    // Uses the sparse search, because 8 combos × 20 variants run for every
                    // template.
                    double d = sparseCyclicAvgDist(combo, variant, MAX_AVG_DIST);
                    if (d < bestTmplDist) bestTmplDist = d;
                    // This break ends only the combo loop. The check below ends the remaining
                    // variants.
                    if (bestTmplDist < 0.03) break; // excellent match
                }
                if (bestTmplDist < 0.03) break; // excellent match
            }
            Double existing = spellBestDist.get(tmpl.spell);
            if (existing == null || bestTmplDist < existing) {
                spellBestDist.put(tmpl.spell, bestTmplDist);
            }
        }

        // Find best and second-best
        DetectedPattern bestSpell = DetectedPattern.NONE;
        double bestDist = Double.MAX_VALUE, secondDist = Double.MAX_VALUE;
        for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
            if (entry.getValue() < bestDist) {
                secondDist = bestDist; bestDist = entry.getValue(); bestSpell = entry.getKey();
            } else if (entry.getValue() < secondDist) {
                secondDist = entry.getValue();
            }
        }

        double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
        boolean onlyOneSpell = (secondDist > MAX_AVG_DIST);
        LorraLia.LOGGER.info("[StrokeDetect] MultiStroke best={} dist={} | second dist={} | ratio={}",
                bestSpell, String.format("%.4f", bestDist),
                String.format("%.4f", secondDist), String.format("%.2f", ratio));

        double effectiveMax = onlyOneSpell ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
        if (bestSpell != DetectedPattern.NONE && bestDist <= effectiveMax && (onlyOneSpell || ratio >= MIN_DIST_RATIO)) {
            LorraLia.LOGGER.info(">>> MULTI-STROKE CAST: {} (dist={}, ratio={})", bestSpell,
                    String.format("%.4f", bestDist), String.format("%.2f", ratio));
            asyncMatchedStrokes = List.of(s1, s2);
            return bestSpell;
        }

        LorraLia.LOGGER.debug("[MultiStroke] NO MATCH — best={} dist={} ratio={}",
                bestSpell, String.format("%.4f", bestDist), String.format("%.2f", ratio));
        return DetectedPattern.NONE;
    }

    /**
     * Attempts to identify a 3-stroke pattern from the 3 most recent strokes.
     * Tries all 6 permutations × 8 direction combos.
     */
    private static DetectedPattern detectTriStroke() {
        if (castCooldownTicks > 0) return DetectedPattern.NONE;

        List<Stroke> ds = getDetectionStrokes();
        if (ds.size() < 3) return DetectedPattern.NONE;

        List<StrokeTemplate> templates = getStrokeTemplates();
        if (templates.isEmpty()) return DetectedPattern.NONE;

        // Collect only tri-stroke templates
        List<StrokeTemplate> triTemplates = new ArrayList<>();
        for (StrokeTemplate t : templates) {
            if (isTriStrokeTemplate(t.name)) triTemplates.add(t);
        }
        if (triTemplates.isEmpty()) return DetectedPattern.NONE;

        // Take the last 3 completed strokes
        Stroke s1 = ds.get(ds.size() - 3);
        Stroke s2 = ds.get(ds.size() - 2);
        Stroke s3 = ds.get(ds.size() - 1);

        double[][] raw1 = s1.points2d.isEmpty() ? null : s1.points2d.toArray(new double[0][]);
        double[][] raw2 = s2.points2d.isEmpty() ? null : s2.points2d.toArray(new double[0][]);
        double[][] raw3 = s3.points2d.isEmpty() ? null : s3.points2d.toArray(new double[0][]);
        if (raw1 == null || raw2 == null || raw3 == null) return DetectedPattern.NONE;
        if (raw1.length < MIN_DETECTION_POINTS / 2 || raw2.length < MIN_DETECTION_POINTS / 2
                || raw3.length < MIN_DETECTION_POINTS / 2) {
            return DetectedPattern.NONE;
        }

        // Direction variants for each stroke
        double[][] r1 = reverseStroke(raw1);
        double[][] r2 = reverseStroke(raw2);
        double[][] r3 = reverseStroke(raw3);
        // Index i + 3 holds the reversed copy of stroke i, which the mask lookups below rely on.
        double[][][] rawSets = {raw1, raw2, raw3, r1, r2, r3};

        // 6 permutations × 8 direction combos = 48 pre-built stroke orderings
        List<double[][]> orderings = new ArrayList<>();
        int[][] perms3 = {{0,1,2},{0,2,1},{1,0,2},{1,2,0},{2,0,1},{2,1,0}};
        for (int[] p : perms3) {
            for (int mask = 0; mask < 8; mask++) {
                // Bit 0 of mask reverses the first stroke of the ordering, bit 1 the second, bit 2
                // the third.
                double[][] a = ((mask & 1) == 0) ? rawSets[p[0]] : rawSets[p[0]+3];
                double[][] b = ((mask & 2) == 0) ? rawSets[p[1]] : rawSets[p[1]+3];
                double[][] c = ((mask & 4) == 0) ? rawSets[p[2]] : rawSets[p[2]+3];
                // Each ordering has 63 points. That gives 48 orderings × 20 variants per template.
                orderings.add(combineThreeStrokes(a, b, c));
            }
        }

        Map<DetectedPattern, Double> spellBestDist = new LinkedHashMap<>();
        for (StrokeTemplate tmpl : triTemplates) {
            double bestTmplDist = Double.MAX_VALUE;
            for (double[][] variant : tmpl.variants) {
                for (double[][] ordering : orderings) {
                    double d = sparseCyclicAvgDist(ordering, variant, MAX_AVG_DIST);
                    if (d < bestTmplDist) bestTmplDist = d;
                    if (bestTmplDist < 0.03) break;
                }
                if (bestTmplDist < 0.03) break;
            }
            Double existing = spellBestDist.get(tmpl.spell);
            if (existing == null || bestTmplDist < existing) {
                spellBestDist.put(tmpl.spell, bestTmplDist);
            }
        }

        // Find best and second-best
        DetectedPattern bestSpell = DetectedPattern.NONE;
        double bestDist = Double.MAX_VALUE, secondDist = Double.MAX_VALUE;
        for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
            if (entry.getValue() < bestDist) {
                secondDist = bestDist; bestDist = entry.getValue(); bestSpell = entry.getKey();
            } else if (entry.getValue() < secondDist) {
                secondDist = entry.getValue();
            }
        }

        double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
        boolean onlyOneSpell = (secondDist > MAX_AVG_DIST);
        double effectiveMax = onlyOneSpell ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
        if (bestSpell != DetectedPattern.NONE && bestDist <= effectiveMax && (onlyOneSpell || ratio >= MIN_DIST_RATIO)) {
            LorraLia.LOGGER.info(">>> TRI-STROKE CAST: {} (dist={}, ratio={})", bestSpell,
                    String.format("%.4f", bestDist), String.format("%.2f", ratio));
            asyncMatchedStrokes = List.of(s1, s2, s3);
            return bestSpell;
        }

        return DetectedPattern.NONE;
    }

    /** Delegate to specialists for 2 and 3 strokes, search permutations directly for other counts. */
    private static DetectedPattern detectNStroke(int n) {
        // 2 and 3 strokes go to the dedicated detectors, which try every direction combination.
        // From 4 strokes up, this method tries a reduced mask set.
        if (n == 2) return detectMultiStroke();
        if (n == 3) return detectTriStroke();
        if (castCooldownTicks > 0) return DetectedPattern.NONE;
        List<Stroke> ds = getDetectionStrokes();
        if (ds.size() < n) return DetectedPattern.NONE;
        List<StrokeTemplate> templates = getStrokeTemplates();
        if (templates.isEmpty()) return DetectedPattern.NONE;

        // Collect only N-stroke templates
        List<StrokeTemplate> nTemplates = new ArrayList<>();
        for (StrokeTemplate t : templates) {
            if (isNStrokeTemplate(t.name, n)) nTemplates.add(t);
        }
        if (nTemplates.isEmpty()) return DetectedPattern.NONE;

        // Take the last N completed strokes
        List<Stroke> lastN = new ArrayList<>();
        for (int i = n; i >= 1; i--) {
            // lastN is oldest first, and the permutations index into it.
            lastN.add(ds.get(ds.size() - i));
        }

        // Get raw 2D points from all N strokes
        double[][][] raws = new double[n][][];
        double[][][] revs = new double[n][][];
        for (int i = 0; i < n; i++) {
            Stroke s = lastN.get(i);
            if (s.points2d.isEmpty()) return DetectedPattern.NONE;
            raws[i] = s.points2d.toArray(new double[0][]);
            // Any stroke with no plane points, or under 4 points, aborts the whole N-stroke
            // attempt.
            if (raws[i].length < MIN_DETECTION_POINTS / 2) return DetectedPattern.NONE;
            revs[i] = reverseStroke(raws[i]);
        }

        Map<DetectedPattern, Double> spellBestDist = new LinkedHashMap<>();
        boolean foundExcellent = false;

        // ── Build permutation list ──
        // N≤4: all N! permutations
        // N≥5: N rotations + N reverse rotations + N-1 adjacent swaps + 20 random
        //       — full N! is infeasible for large N.
        List<int[]> perms = new ArrayList<>();
        if (n <= 4) {
            generatePermutations(new int[n], new boolean[n], 0, n, perms);
        } else {
            // Rotations (cyclic shifts)
            for (int start = 0; start < n; start++) {
                // For example, n = 5 gives 5 rotations + 5 reverse rotations + 4 swaps + 20 random
                // = 34 orderings. Some orderings may repeat.
                int[] p = new int[n];
                for (int i = 0; i < n; i++) p[i] = (start + i) % n;
                perms.add(p);
            }
            // Reverse rotations
            for (int start = 0; start < n; start++) {
                int[] p = new int[n];
                for (int i = 0; i < n; i++) p[i] = (start + n - 1 - i) % n;
                perms.add(p);
            }
            // Adjacent swaps
            for (int k = 0; k < n - 1; k++) {
                int[] p = new int[n];
                for (int i = 0; i < n; i++) p[i] = i;
                p[k] = k + 1;
                p[k + 1] = k;
                perms.add(p);
            }
            // Random permutations
            Random rng = new Random(System.nanoTime());
            for (int s = 0; s < 20; s++) {
                int[] p = new int[n];
                for (int i = 0; i < n; i++) p[i] = i;
                // Fisher-Yates shuffle
                for (int i = n - 1; i > 0; i--) {
                    int j = rng.nextInt(i + 1);
                    int tmp = p[i]; p[i] = p[j]; p[j] = tmp;
                }
                perms.add(p);
            }
        }

        // ── Build direction-combo mask list ──
        // All forward + all reversed + single-stroke reversals (N+2 total)
        // — full 2^N is too slow; targeted masks cover most cases.
        int allReversedMask = (1 << n) - 1;
        // For example, n = 4 gives masks 0, 15, 1, 2, 4, 8: six direction combos per permutation.
        List<Integer> masks = new ArrayList<>();
        masks.add(0);                  // baseline: all forward
        masks.add(allReversedMask);    // all reversed
        for (int b = 0; b < n; b++) {  // each individual reversed
            masks.add(1 << b);
        }

        if (n <= 4) {
            // Small N: search in the current thread
            for (int[] perm : perms) {
                if (foundExcellent) break;
                for (int mask : masks) {
                    if (foundExcellent) break;
                    double[][][] mixed = new double[n][][];
                    for (int i = 0; i < n; i++) {
                        mixed[i] = ((mask & (1 << i)) != 0) ? revs[perm[i]] : raws[perm[i]];
                    }
                    double[][] combined = combineNStrokes(mixed);

                    for (StrokeTemplate tmpl : nTemplates) {
                        // Starts from the best distance already found for this spell, so the put
                        // below can only lower it.
                        double bestTmplDist = spellBestDist.getOrDefault(tmpl.spell, Double.MAX_VALUE);
                        for (double[][] variant : tmpl.variants) {
                            double d = sparseCyclicAvgDist(combined, variant, MAX_AVG_DIST);
                            if (d < bestTmplDist) bestTmplDist = d;
                            if (bestTmplDist < 0.03) break;
                        }
                        spellBestDist.put(tmpl.spell, bestTmplDist);
                        // A single match under 0.03 ends all remaining permutations and masks.
                        if (bestTmplDist < 0.03) {
                            foundExcellent = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // Large N: parallel batched search across thread pool
            AtomicBoolean earlyExit = new AtomicBoolean(false);

            // Split perms into two batches for parallel processing
            int batchSize = Math.max(1, perms.size() / 2);
            // For example, 34 orderings split 17 / 17. Each batch keeps its own map, and the
            // shared earlyExit stops both once either goes under 0.03.
            List<List<int[]>> batches = Arrays.asList(
                new ArrayList<>(perms.subList(0, Math.min(batchSize, perms.size()))),
                new ArrayList<>(perms.subList(Math.min(batchSize, perms.size()), perms.size()))
            );

            // Submit batches to thread pool, collect results
            @SuppressWarnings("unchecked")
            Future<Map<DetectedPattern, Double>>[] batchFutures = new Future[batches.size()];
            double[][][] fRaws = raws, fRevs = revs;
            for (int bi = 0; bi < batches.size(); bi++) {
                final List<int[]> batch = batches.get(bi);
                // Submitted to the same cached pool this method already runs on. The pool adds
                // threads, so these batches do not wait behind the caller.
                batchFutures[bi] = DETECTION_POOL.submit(() -> {
                    Map<DetectedPattern, Double> local = new LinkedHashMap<>();
                    for (int[] perm : batch) {
                        if (earlyExit.get()) break;
                        for (int mask : masks) {
                            if (earlyExit.get()) break;
                            double[][][] mixed = new double[n][][];
                            for (int i = 0; i < n; i++) {
                                mixed[i] = ((mask & (1 << i)) != 0) ? fRevs[perm[i]] : fRaws[perm[i]];
                            }
                            double[][] combined = combineNStrokes(mixed);

                            for (StrokeTemplate tmpl : nTemplates) {
                                double bestN = local.getOrDefault(tmpl.spell, Double.MAX_VALUE);
                                for (double[][] variant : tmpl.variants) {
                                    double d = sparseCyclicAvgDist(combined, variant, MAX_AVG_DIST);
                                    if (d < bestN) bestN = d;
                                    if (bestN < 0.03) break;
                                }
                                if (bestN < local.getOrDefault(tmpl.spell, Double.MAX_VALUE)) {
                                    local.put(tmpl.spell, bestN);
                                }
                                if (bestN < 0.03) {
                                    earlyExit.set(true);
                                    break;
                                }
                            }
                        }
                    }
                    return local;
                });
            }

            // Merge results across batches
            for (Future<Map<DetectedPattern, Double>> bf : batchFutures) {
                try {
                    // A batch that does not finish within 10 s is logged, and its distances are
                    // left out of the merge.
                    Map<DetectedPattern, Double> local = bf.get(10, TimeUnit.SECONDS);
                    for (Map.Entry<DetectedPattern, Double> entry : local.entrySet()) {
                        // Keeps the per-spell minimum across batches, the same rule as the small-N
                        // path.
                        spellBestDist.merge(entry.getKey(), entry.getValue(), Math::min);
                        if (entry.getValue() < 0.03) foundExcellent = true;
                    }
                } catch (Exception e) {
                    LorraLia.LOGGER.error("[StrokeDetect] N-stroke batch error", e);
                }
            }
        }

        // Find best and second-best
        DetectedPattern bestSpell = DetectedPattern.NONE;
        double bestDist = Double.MAX_VALUE, secondDist = Double.MAX_VALUE;
        for (Map.Entry<DetectedPattern, Double> entry : spellBestDist.entrySet()) {
            if (entry.getValue() < bestDist) {
                secondDist = bestDist; bestDist = entry.getValue(); bestSpell = entry.getKey();
            } else if (entry.getValue() < secondDist) {
                secondDist = entry.getValue();
            }
        }

        double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
        boolean onlyOneSpell = (secondDist > MAX_AVG_DIST);
        double effectiveMax = onlyOneSpell ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
        if (bestSpell != DetectedPattern.NONE && bestDist <= effectiveMax && (onlyOneSpell || ratio >= MIN_DIST_RATIO)) {
            LorraLia.LOGGER.info(">>> {}-STROKE CAST: {} (dist={}, ratio={})",
                    n, bestSpell, String.format("%.4f", bestDist), String.format("%.2f", ratio));
            // A copy of the N strokes that formed the match, oldest first.
            asyncMatchedStrokes = new ArrayList<>(lastN);
            return bestSpell;
        }

        return DetectedPattern.NONE;
    }

    // ─── Cast cooldown ──────────────────────────────────────────────────────────

    private static int castCooldownTicks = 0;
    /**
     * 15 ticks are 0.75 s at 20 ticks/s. Counted down in tickFlash and checked first by every
     * detector.
     */
    private static final int CAST_COOLDOWN = 15; // 0.75 seconds

    // ─── Trigger flash ──────────────────────────────────────────────────────────

    private static void triggerFlash(List<Stroke> matched) {
        // Snapshot only the matched strokes
        List<List<Vec3>> snapshot = new ArrayList<>();
        for (Stroke s : matched) {
            // Copies each point list, so the flash keeps its own list apart from the Stroke it
            // came from.
            snapshot.add(new ArrayList<>(s.points));
        }
        // Enforce cap: drop the oldest flash
        if (castFlashes.size() >= MAX_CAST_FLASHES) {
            // At the cap of 3, the oldest flash is dropped before the new one is added.
            castFlashes.remove(0);
        }
        castFlashes.add(new CastFlash(snapshot, CAST_FLASH_DURATION));
        // Keep snapshot/ticks in sync for any code still reading those fields
        castSnapshot   = snapshot;
        castFlashTicks = CAST_FLASH_DURATION;
        // Set cast cooldown to prevent double-detection
        castCooldownTicks = CAST_COOLDOWN;

        // Clear all active strokes — the flash replaces them
        strokes.clear();

        // Sync spell cast flash to other players
        ModPackets.CHANNEL.sendToServer(new DrawSyncC2SPacket(1, snapshot));
    }

    // ─── Projection helpers ───────────────────────────────────────────────────

    /**
     * Project a list of 3D points onto a 2D coordinate system on the stroke's plane.
     * If lookDir is provided, it is used as the plane normal.
     * Falls back to Newell's method if lookDir is null.
     */
    private static double[][] projectTo2D(List<Vec3> pts, Vec3 lookDir) {
        // Callers pass at least 8 points. With an empty list, the centroid divides by zero.
        int n = pts.size();

        // 1. Compute centroid
        double cx = 0, cy = 0, cz = 0;
        for (Vec3 p : pts) { cx += p.f_82479_; cy += p.f_82480_; cz += p.f_82481_; }
        cx /= n; cy /= n; cz /= n;
        Vec3 center = new Vec3(cx, cy, cz);

        Vec3 plN;

        // Coordinates are centered on the centroid rather than planeCenter. Normalization in the
        // detectors removes that offset.
        if (lookDir != null) {
            // Use the look direction directly as the plane normal
            plN = lookDir;
        } else {
            // FALLBACK: Newell's method via cross-products around the centroid
            double nx = 0, ny = 0, nz = 0;
            // Sums over consecutive point pairs around the centroid, wrapping the last point to
            // the first. Points on a single line sum to zero.
            for (int i = 0; i < n; i++) {
                Vec3 a = pts.get(i).m_82546_(center);
                Vec3 b = pts.get((i + 1) % n).m_82546_(center);
                nx += a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_;
                ny += a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_;
                nz += a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_;
            }
            double nLen = Math.sqrt(nx * nx + ny * ny + nz * nz);
            // Collinear or coincident points define no plane.
            if (nLen < 1e-10) {
                // Degenerate plane — project onto the farthest-from-centroid axis
                Vec3 dir = Vec3.f_82478_;
                for (Vec3 p : pts) {
                    Vec3 d = p.m_82546_(center);
                    if (d.m_82556_() > dir.m_82556_()) dir = d;
                }
                // All points at the centroid: returns n points at (0, 0).
                if (dir.m_82556_() < 1e-10) return new double[n][2];
                dir = dir.m_82541_();
                double[][] result = new double[n][2];
                for (int i = 0; i < n; i++) {
                    result[i][0] = pts.get(i).m_82546_(center).m_82526_(dir);
                    // The degenerate case yields a 1D stroke along the x axis.
                    result[i][1] = 0;
                }
                return result;
            }
            plN = new Vec3(nx / nLen, ny / nLen, nz / nLen);
        }

        // Build orthonormal basis on the plane
        Vec3 worldUp = new Vec3(0, 1, 0);
        Vec3 basisY  = worldUp.m_82546_(plN.m_82490_(worldUp.m_82526_(plN)));
        // Same fallback as in startStroke, for a near-vertical normal.
        if (basisY.m_82556_() < 1e-6) {
            basisY = new Vec3(0, 0, 1).m_82546_(plN.m_82490_(new Vec3(0, 0, 1).m_82526_(plN)));
        }
        basisY = basisY.m_82541_();
        Vec3 basisX = plN.m_82537_(basisY).m_82541_();

        // Project all points onto [basisX, basisY]
        double[][] result = new double[n][2];
        for (int i = 0; i < n; i++) {
            Vec3 d = pts.get(i).m_82546_(center);
            result[i][0] = d.m_82526_(basisX);
            result[i][1] = d.m_82526_(basisY);
        }
        return result;
    }

    // ─── Image-based scoring helpers ────────────────────────────────────────────

    /** Load spell reference bitmaps from PNG files in resources. */
    private static void loadSpellBitmaps() {
        if (bitmapsLoaded) return;
        for (DetectedPattern spell : DetectedPattern.values()) {
            if (spell == DetectedPattern.NONE) continue;
            // Convert enum name to filename (AVADA_KEDAVRA uses the file "avadakadavra")
            String name = spell.name().toLowerCase().replace("_", "");
            // Other names are lowercased with underscores removed, e.g. ULTIMATEWARD looks for
            // "ultimateward.png".
            if (name.equals("avadakedavra")) name = "avadakadavra";
            String path = "/assets/lorralia/spellref/" + name + ".png";
            try (InputStream stream = SpellGestureTracker.class.getResourceAsStream(path)) {
                // Spells without a reference image are skipped, and detectByImage only scores
                // spells present in the map.
                if (stream == null) continue;
                BufferedImage img = ImageIO.read(stream);
                if (img != null) {
                    boolean[] bitmap = imageToBitmap(img);
                    spellBitmaps.put(spell, bitmap);
                }
            } catch (Exception e) {
                LorraLia.LOGGER.warn("[ImageDetect] Failed to load {}: {}", path, e.getMessage());
            }
        }
        bitmapsLoaded = true;
        LorraLia.LOGGER.info("[ImageDetect] Loaded {} spell reference bitmaps", spellBitmaps.size());
    }

    /** Convert a BufferedImage to a boolean[] bitmap. Bright pixels → true. */
    private static boolean[] imageToBitmap(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        // Find bounding box of bright pixels
        int minX = w, minY = h, maxX = 0, maxY = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                // Sum of R, G and B (0–765). Alpha is ignored.
                int brightness = ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF);
                if (brightness > 200) {
                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // No bright pixels, or bright pixels in only one column or one row, give an empty bitmap.
        if (maxX <= minX || maxY <= minY) return new boolean[IMG_SIZE * IMG_SIZE];
        // Add 10% padding
        int bw = maxX - minX, bh = maxY - minY;
        // For example, a bright box 300 wide and 200 high gets 30 px of padding on every side,
        // clamped to the image.
        int pad = Math.max(bw, bh) / 10;
        minX = Math.max(0, minX - pad); minY = Math.max(0, minY - pad);
        maxX = Math.min(w - 1, maxX + pad); maxY = Math.min(h - 1, maxY + pad);
        // Square it
        int size = Math.max(maxX - minX, maxY - minY);
        // The square side is the larger padded dimension around the box center. It may extend past
        // the image, which the bounds check below tolerates.
        int cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        int sx = cx - size / 2, sy = cy - size / 2;
        // Resize to 32x32 bitmap
        boolean[] bitmap = new boolean[IMG_SIZE * IMG_SIZE];
        // For example, size 320 gives step 10: each cell checks a 10×10 block and is set if any
        // pixel there is bright, so thin lines survive the downscale.
        double step = (double) size / IMG_SIZE;
        int r = Math.max(1, (int) Math.ceil(step));
        for (int by = 0; by < IMG_SIZE; by++) {
            for (int bx = 0; bx < IMG_SIZE; bx++) {
                int srcX = sx + (int) (bx * step);
                int srcY = sy + (int) (by * step);
                // Stops scanning a cell once it is set.
                for (int dy = 0; dy < r && !bitmap[by * IMG_SIZE + bx]; dy++) {
                    for (int dx = 0; dx < r; dx++) {
                        int px = srcX + dx, py = srcY + dy;
                        if (px >= 0 && px < w && py >= 0 && py < h) {
                            int rgb = img.getRGB(px, py);
                            int brightness = ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF);
                            if (brightness > 200) { bitmap[by * IMG_SIZE + bx] = true; break; }
                        }
                    }
                }
            }
        }
        // Dilate by 1px in all directions — handles 1-2px offsets between player strokes and templates
        boolean[] dilated = new boolean[IMG_SIZE * IMG_SIZE];
        for (int y = 0; y < IMG_SIZE; y++) {
            for (int x = 0; x < IMG_SIZE; x++) {
                if (bitmap[y * IMG_SIZE + x]) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = x + dx, ny = y + dy;
                            if (nx >= 0 && nx < IMG_SIZE && ny >= 0 && ny < IMG_SIZE) {
                                dilated[ny * IMG_SIZE + nx] = true;
                            }
                        }
                    }
                }
            }
        }
        return dilated;
    }

    /** Render player strokes (2D plane coordinates) to a boolean[] bitmap. */
    private static boolean[] renderStrokesToBitmap(List<Stroke> strokes) {
        boolean[] bitmap = new boolean[IMG_SIZE * IMG_SIZE];
        // Collect all 2D points from strokes
        List<double[][]> allStrokes = new ArrayList<>();
        for (Stroke s : strokes) {
            if (!s.points2d.isEmpty()) {
                allStrokes.add(s.points2d.toArray(new double[0][]));
            }
        }
        // No plane points at all yields an empty bitmap, which detectByImage rejects as under 10
        // pixels.
        if (allStrokes.isEmpty()) return bitmap;
        // Find bounding box
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[][] pts : allStrokes) {
            for (double[] p : pts) {
                if (p[0] < minX) minX = p[0]; if (p[0] > maxX) maxX = p[0];
                if (p[1] < minY) minY = p[1]; if (p[1] > maxY) maxY = p[1];
            }
        }
        double bw = maxX - minX, bh = maxY - minY;
        // Both sides under 0.01 blocks count as a dot.
        if (bw < 0.01 && bh < 0.01) return bitmap; // degenerate stroke
        // Pad
        double size = Math.max(bw, bh);
        double pad = size * 0.1;
        // Map to IMG_SIZE x IMG_SIZE bitmap
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        // Adds 10% padding on each side. For size 1.0, halfScale is 0.6, so a point 0.5 right of
        // center lands at column ((0.5 / 0.6) + 1) · 0.5 · 31 ≈ 28.
        double halfScale = (size + pad * 2) / 2;
        for (double[][] pts : allStrokes) {
            // Strokes are drawn separately: one stroke's last point is not joined to the next
            // stroke's first. A one-point stroke draws nothing.
            for (int i = 0; i < pts.length - 1; i++) {
                int x1 = (int) (((pts[i][0] - cx) / halfScale + 1) * 0.5 * (IMG_SIZE - 1));
                // y is flipped, so up on the plane maps toward row 0.
                int y1 = (int) ((1 - (pts[i][1] - cy) / halfScale) * 0.5 * (IMG_SIZE - 1));
                int x2 = (int) (((pts[i + 1][0] - cx) / halfScale + 1) * 0.5 * (IMG_SIZE - 1));
                int y2 = (int) ((1 - (pts[i + 1][1] - cy) / halfScale) * 0.5 * (IMG_SIZE - 1));
                drawBitmapLine(bitmap, x1, y1, x2, y2);
            }
        }
        return bitmap;
    }

    /** Draw a line between two pixels in the bitmap. Width = 3px total (center + 1 each side). */
    private static void drawBitmapLine(boolean[] bitmap, int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        // Integer line stepping; every visited pixel stamps a 3×3 block.
        int err = dx - dy;
        while (true) {
            // Set center + neighbors
            for (int ry = -1; ry <= 1; ry++) {
                for (int rx = -1; rx <= 1; rx++) {
                    int px = x1 + rx, py = y1 + ry;
                    if (px >= 0 && px < IMG_SIZE && py >= 0 && py < IMG_SIZE) {
                        bitmap[py * IMG_SIZE + px] = true;
                    }
                }
            }
            // Ends exactly at the endpoint, since each step moves x1 and y1 toward x2 and y2.
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
        }
    }

    /** Jaccard similarity between two bitmaps. */
    private static double bitmapJaccard(boolean[] a, boolean[] b) {
        int intersection = 0, union = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] && b[i]) intersection++;
            if (a[i] || b[i]) union++;
        }
        // Two empty bitmaps score 0, not 1.
        return union == 0 ? 0 : (double) intersection / union;
    }

    /** Run image-based detection against all spell reference bitmaps. */
    private static DetectedPattern detectByImage(List<Stroke> strokes, int maxStrokes) {
        if (!bitmapsLoaded || spellBitmaps.isEmpty()) return DetectedPattern.NONE;
        // Take the most recent maxStrokes strokes
        int startIdx = Math.max(0, strokes.size() - maxStrokes);
        List<Stroke> sessionStrokes = strokes.subList(startIdx, strokes.size());
        // Render player strokes to bitmap
        boolean[] playerBitmap = renderStrokesToBitmap(sessionStrokes);
        // Check if bitmap has pixels
        int playerPixels = 0;
        for (boolean b : playerBitmap) if (b) playerPixels++;
        if (playerPixels < 10) return DetectedPattern.NONE; // too few pixels to judge
        // Score against all spell bitmaps
        DetectedPattern best = DetectedPattern.NONE;
        double bestSim = 0;
        DetectedPattern second = DetectedPattern.NONE;
        double secondSim = 0;
        for (var entry : spellBitmaps.entrySet()) {
            double sim = bitmapJaccard(playerBitmap, entry.getValue());
            // Comparisons are strict, so on equal similarity the spell seen first keeps the place,
            // and ConcurrentHashMap's iteration order is not defined.
            if (sim > bestSim) {
                secondSim = bestSim; second = best;
                bestSim = sim; best = entry.getKey();
            } else if (sim > secondSim) {
                secondSim = sim; second = entry.getKey();
            }
        }
        // Similarity ratio best / second (higher is better), the inverse of the distance ratio in
        // template matching. For example, 0.40 against 0.33 gives 1.21 and is accepted; 0.40
        // against 0.36 gives 1.11 and is rejected.
        double ratio = secondSim > 0.001 ? bestSim / secondSim : 999;
        LorraLia.LOGGER.info("[ImageDetect] Best: {} sim={} | Second: {} sim={} | ratio={}",
                best, String.format("%.3f", bestSim),
                second, String.format("%.3f", secondSim),
                String.format("%.2f", ratio));
        // Accept if above threshold and ratio acceptable
        if (best != DetectedPattern.NONE && bestSim >= IMG_MATCH_THRESHOLD && ratio >= 1.15) {
            return best;
        }
        return DetectedPattern.NONE;
    }
}
