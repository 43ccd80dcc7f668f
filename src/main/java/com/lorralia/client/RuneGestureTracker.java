/*
 * Records strokes that the player draws by moving the look direction across an upright plane in
 * front of them, keeps each finished stroke until it fades out, and on request identifies the
 * recent strokes as a registered rune on background threads. startStroke fixes the plane.
 * samplePoint turns each look ray into a 2D point {u, v} on it. finalizeStroke files the stroke
 * under the tick it ended. confirmRune copies the stroke list, counts how many recent strokes
 * ended close together, and hands both to runDetection. runDetection runs N-stroke, single-stroke
 * and image matching in a small pool, and posts the first accepted rune name for pollAsyncResult.
 * Point templates and sigil bitmaps are loaded lazily or by preloadTemplates into static fields
 * that the game thread and the detection threads share.
 */
package com.lorralia.client;

import com.lorralia.LorraLia;
import com.lorralia.rune.RuneRecipeRegistry;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tracks the look-drawn rune pattern and detects which rune was drawn.
 *
 * Strokes are projected onto a vertical plane in front of the player.
 * Detection compares the strokes against point templates and, as a fallback, against rune images.
 */
@OnlyIn(Dist.CLIENT)
public class RuneGestureTracker {

    // ---- Drawing state ----
    public static class Stroke {
        /**
         * World-space hit points, one per kept sample; samplePoint appends to this list and to
         * points2d together, so both always have the same length.
         */
        public final List<Vec3> points = new ArrayList<>();
        /**
         * Plane coordinates {u, v} of the same samples, measured from planeCenter along
         * planeBasisX and planeBasisY; detection and the bitmap render read only these.
         */
        public final List<double[]> points2d = new ArrayList<>();
        /**
         * After finalizeStroke, both the linger timeout in tick and the MULTI_STROKE_GAP test in
         * confirmRune measure from this finish tick.
         */
        public int birthTick;   // tick when stroke was started, then when it was finalized
        /**
         * A stroke that is not finalized never expires in tick, and getStrokeFade draws it at full
         * opacity.
         */
        public boolean finalized = false;
    }

    /**
     * Null between finalizeStroke or cancelStroke and the next startStroke; samplePoint does
     * nothing while it is null or drawing is false.
     */
    public static Stroke currentStroke = null;
    public static boolean drawing = false;
    /**
     * Finished strokes with at least MIN_STROKE_POINTS samples, oldest first; confirmRune relies
     * on this order when it counts the newest run of strokes.
     */
    public static final List<Stroke> strokes = new ArrayList<>();
    /**
     * A finished stroke is removed 240 ticks after its finish tick; getStrokeFade keeps it opaque
     * for 168 ticks and fades it over the last 72.
     */
    public static final int LINGER_TICKS = 240;

    // Sequential drawing: multiple strokes within this many ticks = one rune
    private static final int MULTI_STROKE_GAP = 200;

    // ---- Plane state ----
    private static Vec3 planeCenter = null;
    /**
     * Unit horizontal look direction taken at stroke start; the plane faces back along it.
     */
    private static Vec3 planeNormal = null;
    private static Vec3 planeBasisX = null;
    private static Vec3 planeBasisY = null;
    /**
     * Every ray in samplePoint starts from this stored position instead of the player's current
     * one, so during a stroke only changes of look direction move the drawn point.
     */
    private static Vec3 fixedEyePos = null;

    /**
     * planeCenter lies this far ahead of the stored position along planeNormal, which makes the
     * ray-plane numerator in samplePoint always 1.5.
     */
    private static final double PLANE_DISTANCE = 1.5;
    /**
     * A sample farther than this from planeCenter, measured in the plane, is dropped; rays that
     * hit the plane at a steep slant land far out.
     */
    private static final double MAX_DRAW_RADIUS = 15.0;

    /**
     * A new sample closer than this to the previous kept sample is dropped, so holding the view
     * still adds no points.
     */
    private static final double MIN_SAMPLE_DIST_2D = 0.008;
    /**
     * Once a stroke has this many samples, later samples are ignored, but the stroke stays open
     * until it is finalized.
     */
    private static final int MAX_POINTS = 350;
    /**
     * finalizeStroke discards strokes with fewer kept samples than this.
     */
    private static final int MIN_STROKE_POINTS = 2;

    // ---- Detection constants ----
    private static final int RESAMPLE_N = 64;
    /**
     * Highest average distance pickBest accepts when a second rune also scored within this value;
     * it is also the early-exit cutoff passed to sparseCyclicAvgDist.
     */
    private static final double MAX_AVG_DIST = 0.13;
    /**
     * Stricter limit pickBest uses when no other rune scored within MAX_AVG_DIST.
     */
    private static final double SOLO_MAX_AVG_DIST = 0.12;
    /**
     * The runner-up distance must be at least 1.5 times the best. For example, a best of 0.06
     * needs a runner-up of 0.09 or more.
     */
    private static final double MIN_DIST_RATIO = 1.5;
    /**
     * Measured in raw plane units, before normalisation; detectSingleStroke uses it to skip
     * strokes whose bounding box is tiny.
     */
    private static final double MIN_BBOX_DIAG = 0.03;
    /**
     * detectSingleStroke skips strokes with fewer raw samples than this.
     */
    private static final int MIN_DETECTION_POINTS = 4;

    /**
     * Written by the detection thread and read and cleared by pollAsyncResult on another thread,
     * so it is volatile.
     */
    private static volatile String asyncResult = null;
    /**
     * Set before the detection thread starts and cleared in its finally block; while it is set,
     * confirmRune returns at once.
     */
    private static volatile boolean asyncRunning = false;

    /**
     * The newest kept stroke that has at least four samples, resampled to 64 points and fitted
     * into the unit square; a shorter stroke leaves the previous value in place.
     */
    public static double[][] lastCapturedNormalized = null;
    /**
     * Raw {u, v} samples of the newest kept stroke; the same array object is also stored in
     * capturedRaws.
     */
    public static double[][] lastCapturedRaw = null;

    // Ring buffer of the last N raw captured strokes
    private static final int STROKE_BUFFER_SIZE = 10;
    /**
     * Slot k holds every capture whose index modulo 10 equals k, so each new capture overwrites
     * the one from ten captures earlier.
     */
    private static final double[][][] capturedRaws = new double[STROKE_BUFFER_SIZE][][];
    /**
     * Counts every capture ever made; it is not reset when it passes the buffer size, and the slot
     * arithmetic depends on that.
     */
    private static int capturedCount = 0; // total strokes captured (for indexing)

    /** Get the raw points of a recent stroke. ago=0 is most recent, ago=1 is second-most, etc. */
    public static double[][] getCapturedRaw(int ago) {
        // For example, with capturedCount 12 and ago 0, the slot is 11 % 10 = 1, where the twelfth
        // capture went; any ago of 10 or more returns null because that slot has been reused.
        if (ago < capturedCount && ago < STROKE_BUFFER_SIZE) {
            int idx = (capturedCount - 1 - ago) % STROKE_BUFFER_SIZE;
            return capturedRaws[idx];
        }
        return null;
    }

    /** Suffix for rune template files based on stroke count: 1→s1, 2→m, 3→t, n→s{n} */
    public static String getStrokeSuffix(int count) {
        // Counts 2 and 3 get letter suffixes, which getStrokeCountFromName reads back as 2 and 3;
        // every other count, including 1, becomes "s" plus the number, so 5 gives "s5" and parses
        // back to 5.
        if (count == 2) return "m";
        if (count == 3) return "t";
        return "s" + count;
    }

    /**
     * Set by startTargeting; consumeTarget clears it, and tick clears it once
     * TARGETING_TIMEOUT_TICKS have passed.
     */
    public static boolean targeting = false;
    public static RuneRecipeRegistry.RuneRecipe matchedRune = null;
    /**
     * tick compares the current game tick with this value.
     */
    private static int targetingStartTick = 0;
    private static final int TARGETING_TIMEOUT_TICKS = 300;

    // ---- Primed rune ----
    public static RuneRecipeRegistry.RuneRecipe primedRune = null;
    /**
     * Game tick at which primedRune was set; tickPrimed measures the timeout from it.
     */
    public static int primedTick = 0;
    private static final int PRIME_TIMEOUT_TICKS = 200;

    public static boolean isRunePrimed() {
        return primedRune != null;
    }

    public static void consumePrimed() {
        primedRune = null;
        primedTick = 0;
    }

    /**
     * The test is strictly greater: a rune primed at tick 1000 survives tick 1200 and is cleared
     * at tick 1201.
     */
    public static void tickPrimed(int gameTick) {
        if (primedRune != null && gameTick - primedTick > PRIME_TIMEOUT_TICKS) {
            consumePrimed();
        }
    }

    /**
     * One template file's points, tagged with the rune name and stroke count; detectSingleStroke
     * and detectNStroke pick templates by strokeCount and compare against every entry in variants.
     */
    private static class RuneTemplate {
        final String runeName;
        final String fileName;
        /**
         * The 0 degree variants use these points exactly as parsed, without normalizePoints; only
         * the rotated variants are re-normalised.
         */
        final double[][] points;        // original template points
        final double[][][] variants;    // pre-computed rotated / mirrored / reversed variants
        /**
         * Path length divided by bounding-box diagonal of the template points; a straight stroke
         * gives 1.
         */
        final double sinuosity;
        final int strokeCount;

        RuneTemplate(String runeName, String fileName, double[][] points, int strokeCount) {
            this.runeName = runeName;
            this.fileName = fileName;
            this.points = points;
            this.strokeCount = strokeCount;

            // Pre-compute rotated + flipped + reversed variants
            double[] angles = {0, 15, -15, 30, -30};
            // idx = ai*4 + {0: base, 1: flipped, 2: reversed, 3: flipped+reversed}
            double[][][] allVariants = new double[angles.length * 4][][];
            // Builds 20 variants: five angles times four forms. Detection tries them all, so a
            // template also matches tilted, mirrored or backwards drawings.
            for (int ai = 0; ai < angles.length; ai++) {
                double[][] base;
                if (angles[ai] == 0) {
                    base = points;
                } else {
                    // Rotating about (0.5, 0.5) can push corners outside the unit square;
                    // normalizePoints scales the result back to fit.
                    base = normalizePoints(rotatePoints(points, angles[ai]));
                }
                // Mirrors x around 0.5, which keeps a unit-square shape inside the square.
                double[][] flipped = flipHorizontal2D(base);
                allVariants[ai * 4 + 0] = base;
                allVariants[ai * 4 + 1] = flipped;
                // Reverses the point order; sparseCyclicAvgDist pairs points by index, so a stroke
                // drawn in the opposite direction only matches this form.
                allVariants[ai * 4 + 2] = reverseStroke(base);
                allVariants[ai * 4 + 3] = reverseStroke(flipped);
            }
            variants = allVariants;

            this.sinuosity = computeSinuosity(points);
        }
    }

    /**
     * Assigned only after the full list is built, and set back to null by invalidateTemplates.
     */
    private static volatile List<RuneTemplate> runeTemplates = null;
    private static volatile boolean templatesLoaded = false;
    /**
     * Filled under bundledListLock in buildBundledRuneFileList, and emptied by
     * invalidateTemplates.
     */
    private static final List<String> BUNDLED_RUNE_FILES = new ArrayList<>();
    private static volatile boolean bundledListBuilt = false;
    private static final Object bundledListLock = new Object();

    // ==================== Strokes ====================

    public static void startStroke(LocalPlayer player) {
        // A new stroke replaces any unfinished one without saving it.
        currentStroke = new Stroke();
        drawing = true;

        // Both vectors are read at partial tick 1.0f; eye becomes the fixed ray origin for the
        // whole stroke.
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20252_(1.0f);
        // Dropping the vertical component keeps the plane upright whatever the pitch.
        Vec3 horizLook = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When looking almost straight up or down, the horizontal part is near zero and cannot be
        // normalised, so a fixed direction is used instead.
        if (horizLook.m_82556_() < 1e-8) horizLook = new Vec3(1, 0, 0);
        horizLook = horizLook.m_82541_();

        fixedEyePos = eye;
        planeNormal = horizLook;
        // planeCenter = eye + 1.5 × horizLook.
        planeCenter = eye.m_82549_(horizLook.m_82490_(PLANE_DISTANCE));
        // Turns (x, z) into (-z, x) to get a horizontal axis across the plane. For example, normal
        // (1, 0, 0) gives basis X (0, 0, 1). Together with world-up as basis Y, this gives the
        // plane's 2D axes.
        planeBasisX = new Vec3(-horizLook.f_82481_, 0, horizLook.f_82479_).m_82541_();
        planeBasisY = new Vec3(0, 1, 0);

        // The first sample is taken immediately, so the stroke begins where the player is looking.
        samplePoint(player);
        // Overwritten with the finish tick in finalizeStroke.
        currentStroke.birthTick = player.f_19797_;
    }

    public static void samplePoint(LocalPlayer player) {
        if (currentStroke == null || !drawing) return;

        Vec3 look = player.m_20252_(1.0f);
        // Dot product of the ray with the plane normal; near zero the ray runs parallel to the
        // plane and never meets it.
        double denom = look.m_82526_(planeNormal);
        if (Math.abs(denom) < 1e-8) return;

        Vec3 toPlane = planeCenter.m_82546_(fixedEyePos);
        // Ray-plane intersection. The numerator is always 1.5, so looking straight along the
        // normal gives t = 1.5, and a look whose dot product with the normal is 0.5 gives t = 3.
        double t = toPlane.m_82526_(planeNormal) / denom;
        // Rejects hits behind the ray origin (negative t) and hits very close to it.
        if (t < 0.1) return;

        Vec3 worldPoint = fixedEyePos.m_82549_(look.m_82490_(t));

        // u and v are the hit point's offset from planeCenter along the two in-plane axes; v grows
        // upward.
        Vec3 offset = worldPoint.m_82546_(planeCenter);
        double u = offset.m_82526_(planeBasisX);
        double v = offset.m_82526_(planeBasisY);

        if (Math.sqrt(u * u + v * v) > MAX_DRAW_RADIUS) return;

        // Only the gap to the previous kept sample is checked, so many small moves can still add
        // up to a long stroke.
        if (!currentStroke.points2d.isEmpty()) {
            double[] last = currentStroke.points2d.get(currentStroke.points2d.size() - 1);
            double dx = u - last[0], dy = v - last[1];
            if (Math.sqrt(dx * dx + dy * dy) < MIN_SAMPLE_DIST_2D) return;
        }

        // Checked after the other filters, so a stroke at the cap silently stops growing.
        if (currentStroke.points.size() >= MAX_POINTS) return;

        currentStroke.points.add(worldPoint);
        currentStroke.points2d.add(new double[]{u, v});
    }

    public static void finalizeStroke(int gameTick) {
        if (currentStroke == null) return;
        currentStroke.finalized = true;
        // Replacing the start tick with the finish tick makes lingering and multi-stroke grouping
        // count from when the stroke ended.
        currentStroke.birthTick = gameTick;

        // A shorter stroke is not stored, but it is still cleared below.
        if (currentStroke.points.size() >= MIN_STROKE_POINTS) {
            strokes.add(currentStroke);

            double[][] raw2d = currentStroke.points2d.toArray(new double[0][]);
            lastCapturedRaw = raw2d;
            capturedRaws[capturedCount % STROKE_BUFFER_SIZE] = raw2d;
            capturedCount++;

            // Strokes with only two or three samples are kept and buffered, but
            // lastCapturedNormalized is not updated for them.
            if (raw2d.length >= 4) {
                double[][] resampled = resampleEquidistant(raw2d, RESAMPLE_N);
                double[][] normalized = normalizePoints(resampled);
                lastCapturedNormalized = normalized;
            }
        }

        currentStroke = null;
        drawing = false;
    }

    /**
     * Drops the stroke being drawn; nothing reaches strokes or the capture buffer.
     */
    public static void cancelStroke() {
        currentStroke = null;
        drawing = false;
    }

    /** Start asynchronous detection of the drawn rune. */
    public static void confirmRune() {
        if (strokes.isEmpty()) return;
        // A confirm while detection is running is ignored, not queued.
        if (asyncRunning) return;

        // Detection reads this copy while tick and clearAll keep changing the live list; the
        // Stroke objects themselves are shared, not copied.
        List<Stroke> snapshot = new ArrayList<>(strokes);

        // Count consecutive recent strokes (sequential multi-stroke rune)
        int recentCount = 1;
        // Walks back from the newest stroke while neighbouring finish ticks are at most 200 apart.
        // For finish ticks 100, 450, 600 and 750, the gaps 150 and 150 count and 350 stops the
        // walk, giving 3.
        for (int i = snapshot.size() - 1; i >= 1; i--) {
            if (snapshot.get(i).birthTick - snapshot.get(i - 1).birthTick <= MULTI_STROKE_GAP) {
                recentCount++;
            } else {
                break;
            }
        }
        // recentCount is at least 1, so maxStrokes ranges from 1 to 10.
        final int maxStrokes = Math.min(recentCount, 10); // cap at 10
        asyncRunning = true;
        // A separate thread, so the game thread never waits on the futures inside runDetection.
        new Thread(() -> {
            try {
                String result = runDetection(snapshot, maxStrokes);
                // A null result leaves any earlier unpolled name in place.
                if (result != null) {
                    asyncResult = result;
                }
            } catch (Exception e) {
                LorraLia.LOGGER.error("[RuneDetect] Async detection failed", e);
            } finally {
                asyncRunning = false;
            }
        }, "RuneDetection").start();
    }

    /**
     * Hands out a pending rune name once and clears it; returns null when nothing is waiting.
     */
    public static String pollAsyncResult() {
        String r = asyncResult;
        if (r != null) asyncResult = null;
        return r;
    }

    public static void startTargeting(RuneRecipeRegistry.RuneRecipe rune, int gameTick) {
        targeting = true;
        matchedRune = rune;
        targetingStartTick = gameTick;
    }

    public static void consumeTarget() {
        targeting = false;
        matchedRune = null;
    }

    /**
     * Resets drawing, stroke, targeting, priming and plane state; the capture buffer, the
     * last-captured arrays, any pending async result and the loaded templates are left as they
     * are.
     */
    public static void clearAll() {
        strokes.clear();
        currentStroke = null;
        drawing = false;
        targeting = false;
        matchedRune = null;
        primedRune = null;
        primedTick = 0;
        planeCenter = null;
        planeNormal = null;
        planeBasisX = null;
        planeBasisY = null;
        fixedEyePos = null;
    }

    public static void tick(int gameTick) {
        // Removes finished strokes older than LINGER_TICKS; open strokes never match this test.
        strokes.removeIf(s -> s.finalized && gameTick - s.birthTick > LINGER_TICKS);
        if (targeting && gameTick - targetingStartTick > TARGETING_TIMEOUT_TICKS) {
            consumeTarget();
        }
    }

    /**
     * For example, at age 204 the result is 1 − (204 − 168) / 72 = 0.5, and from age 240 on it is
     * 0.
     */
    public static float getStrokeFade(Stroke s, int gameTick) {
        if (!s.finalized) return 1.0f;
        int age = gameTick - s.birthTick;
        int fadeStart = 168;
        if (age < fadeStart) return 1.0f;
        return Math.max(0, 1.0f - (float) (age - fadeStart) / (LINGER_TICKS - fadeStart));
    }

    public static boolean areTemplatesReady() {
        return templatesLoaded && runeTemplates != null;
    }

    /**
     * Loads point templates and then bitmaps on a background thread; both loaders return early
     * once their data is loaded.
     */
    public static void preloadTemplates() {
        if (templatesLoaded) return;
        new Thread(() -> {
            LorraLia.LOGGER.info("[RuneDetect] Pre-loading rune templates...");
            getRuneTemplates();
            loadRuneBitmaps();
            LorraLia.LOGGER.info("[RuneDetect] Pre-load complete ({} templates, {} bitmaps).",
                    runeTemplates != null ? runeTemplates.size() : 0,
                    runeBitmaps.size());
        }, "RuneTemplatePreload").start();
    }

    /**
     * Resets the flags and empties the lists so that buildBundledRuneFileList, getRuneTemplates
     * and loadRuneBitmaps all redo their work on the reload thread started below.
     */
    public static void invalidateTemplates() {
        templatesLoaded = false;
        runeTemplates = null;
        bundledListBuilt = false;
        BUNDLED_RUNE_FILES.clear();
        bitmapsLoaded = false;
        runeBitmaps.clear();
        new Thread(() -> {
            getRuneTemplates();
            loadRuneBitmaps();
        }, "RuneTemplateReload").start();
    }

    // ==================== Detection ====================

    // Parallel N-stroke detection pool
    private static final ExecutorService DETECTION_POOL =
            Executors.newFixedThreadPool(4, r -> {
                // Four daemon threads shared by every detection run; being daemon threads, they do
                // not keep the JVM running.
                Thread t = new Thread(r, "RuneDetectPool");
                t.setDaemon(true);
                return t;
            });

    /**
     * Returns the first accepted name, checking N-stroke results from the highest N down, then the
     * single-stroke result, then the image result; returns null when none is accepted or all time
     * out.
     */
    private static String runDetection(List<Stroke> snapshot, int maxStrokes) {
        long t0 = System.currentTimeMillis();
        List<RuneTemplate> templates = getRuneTemplates();
        // Returns early only when there are no point templates and no bitmaps; with bitmaps
        // loaded, image matching still runs even if no templates exist.
        if (templates.isEmpty() && !bitmapsLoaded) return null;

        // Run N-stroke detection from maxStrokes down to 2 in parallel
        // maxStrokes > 3: single-stroke detection is skipped
        // maxStrokes ≤ 3: single-stroke detection runs after the N-stroke tasks
        int minStrokes = 2;
        // Examples: maxStrokes 3 gives N = 3 and 2 plus a single-stroke task, 3 tasks in all.
        // maxStrokes 1 gives no N tasks and just the single-stroke task. maxStrokes 5 gives N = 5
        // down to 2 and no single-stroke task.
        boolean trySingle = (maxStrokes <= 3);
        int nRange = Math.max(0, maxStrokes - minStrokes + 1);
        int taskCount = nRange + (trySingle ? 1 : 0);

        @SuppressWarnings("unchecked")
        Future<String>[] futures = new Future[taskCount];
        // Index maxStrokes − n places the highest N at index 0, and the result loop below reads
        // futures in that order.
        for (int n = maxStrokes; n >= minStrokes; n--) {
            final int strokeCount = n;
            futures[maxStrokes - n] = DETECTION_POOL.submit(() -> {
                long tn = System.currentTimeMillis();
                String result = detectNStroke(snapshot, templates, strokeCount);
                LorraLia.LOGGER.info("[RuneDetect] detectNStroke({}) took {}ms => {}",
                        strokeCount, System.currentTimeMillis() - tn, result);
                return result;
            });
        }
        // Single-stroke detection when strokes are few enough
        if (trySingle) {
            // The single-stroke task takes the last slot, after all the N-stroke tasks.
            futures[taskCount - 1] = DETECTION_POOL.submit(() -> {
                long ts = System.currentTimeMillis();
                String result = detectSingleStroke(snapshot, templates);
                LorraLia.LOGGER.info("[RuneDetect] detectSingleStroke() took {}ms => {}",
                        System.currentTimeMillis() - ts, result);
                return result;
            });
        }

        // Image fallback runs in parallel with stroke detection
        Future<String> imageFuture = DETECTION_POOL.submit(() -> {
            // Submitted right after the stroke tasks, so it shares the pool with them.
            long ti = System.currentTimeMillis();
            String result = detectByImage(snapshot, maxStrokes);
            LorraLia.LOGGER.info("[RuneDetect] detectByImage() took {}ms => {}",
                    System.currentTimeMillis() - ti, result);
            return result;
        });

        LorraLia.LOGGER.info("[RuneDetect] Session: {} strokes, trying N={}..{}{} + image",
                maxStrokes, maxStrokes, minStrokes, trySingle ? " + single" : "");

        // Start with highest stroke count — return first match
        for (int i = 0; i < taskCount; i++) {
            try {
                // Waits at most 5 seconds per task; a timeout or error counts as no match, and the
                // task is not cancelled.
                String result = futures[i].get(5, TimeUnit.SECONDS);
                // A match at a higher stroke count wins even if a lower count would also have
                // matched.
                if (result != null) return result;
            } catch (Exception e) {
                LorraLia.LOGGER.debug("[RuneDetect] Parallel detection error", e);
            }
        }
        // Image fallback (already running in parallel, result likely ready)
        try {
            // The image result is used only when every stroke task returned null or failed.
            String imgResult = imageFuture.get(2, TimeUnit.SECONDS);
            if (imgResult != null) {
                LorraLia.LOGGER.info("[RuneDetect] Image fallback matched: {}", imgResult);
                return imgResult;
            }
        } catch (Exception e) {
            LorraLia.LOGGER.debug("[RuneDetect] Image fallback error: {}", e.getMessage());
        }
        LorraLia.LOGGER.info("[RuneDetect] Total detection took {}ms", System.currentTimeMillis() - t0);
        return null;
    }

    // ---- Single stroke pipeline ----
    private static String detectSingleStroke(List<Stroke> snapshot, List<RuneTemplate> allTemplates) {
        // Only one-stroke templates take part here.
        List<RuneTemplate> templates = new ArrayList<>();
        for (RuneTemplate t : allTemplates) {
            if (t.strokeCount == 1) templates.add(t);
        }
        if (templates.isEmpty()) return null;

        // Checks every stroke in the snapshot, oldest first and not just the recent run; the first
        // stroke whose own match passes pickBest decides the result.
        for (Stroke s : snapshot) {
            if (s.points2d.isEmpty()) continue;
            double[][] raw2d = s.points2d.toArray(new double[0][]);
            if (raw2d.length < MIN_DETECTION_POINTS) continue;
            // Skips strokes whose bounding-box diagonal is under MIN_BBOX_DIAG or whose path is
            // shorter than 0.8 of that diagonal.
            if (!passBboxCheck(raw2d)) continue;

            double[][] resampled = resampleEquidistant(raw2d, RESAMPLE_N);
            double[][] normalized = normalizePoints(resampled);
            double[][] rev = reverseStroke(normalized);

            String result = matchAgainst(normalized, rev, templates);
            if (result != null) return result;
        }
        return null;
    }

    // ---- N-stroke pipeline ----
    // Tries orderings and directions of the last n strokes, concatenates them
    // like combineNStrokes and compares against the n-stroke templates.
    private static String detectNStroke(List<Stroke> snapshot, List<RuneTemplate> allTemplates, int n) {
        // Needs at least n strokes; the last n of the snapshot are used, in drawing order.
        if (snapshot.size() < n) return null;

        List<RuneTemplate> templates = new ArrayList<>();
        for (RuneTemplate t : allTemplates) {
            if (t.strokeCount == n) templates.add(t);
        }
        if (templates.isEmpty()) return null;

        // Step 1: Prepare raw strokes and their reversals
        double[][][] raws = new double[n][][];
        double[][][] revs = new double[n][][];
        for (int i = 0; i < n; i++) {
            Stroke s = snapshot.get(snapshot.size() - n + i);
            if (s.points2d.isEmpty()) return null;
            raws[i] = s.points2d.toArray(new double[0][]);
            // A single stroke with fewer than two samples makes this whole N give no result.
            if (raws[i].length < 2) return null;
            revs[i] = reverseStroke(raws[i]);
        }

        // Best distance per rune name, kept across all orderings and directions tried.
        Map<String, Double> bestDists = new LinkedHashMap<>();
        boolean foundExcellent = false;

        // Step 2: Stroke orderings (perm[i] = which raw stroke goes at slot i).
        // For n<=4: all permutations.
        // For n>4:  cyclic rotations + reversed rotations + adjacent swaps + random samples.
        List<int[]> perms = new ArrayList<>();
        // Up to four strokes, every ordering is tried, for example 24 orderings for n = 4.
        if (n <= 4) {
            generatePermutations(new int[n], new boolean[n], 0, n, perms);
        } else {
            // (a) All cyclic rotations + reversed rotations
            for (int start = 0; start < n; start++) {
                // For n = 5, start 2 gives [2, 3, 4, 0, 1], and the reversed loop below gives [1,
                // 0, 4, 3, 2] for the same start.
                int[] rot = new int[n];
                for (int i = 0; i < n; i++) rot[i] = (start + i) % n;
                perms.add(rot);
            }
            for (int start = 0; start < n; start++) {
                int[] rev = new int[n];
                for (int i = 0; i < n; i++) rev[i] = (start + n - 1 - i) % n;
                perms.add(rev);
            }
            // (b) Identity order with each adjacent pair swapped once
            for (int k = 0; k < n - 1; k++) {
                // Identity order with slots k and k + 1 exchanged, for example [0, 2, 1, 3, 4] for
                // k = 1.
                int[] swapped = new int[n];
                for (int i = 0; i < n; i++) swapped[i] = i;
                swapped[k] = k + 1;
                swapped[k + 1] = k;
                perms.add(swapped);
            }
            // (c) Random samples for remaining coverage
            Random rng = new Random(System.nanoTime());
            // Twenty Fisher-Yates shuffles seeded from the clock, so runs can differ and may
            // repeat orderings already listed; for n = 5 the total is 5 + 5 + 4 + 20 = 34
            // orderings.
            for (int i = 0; i < 20; i++) {
                int[] perm = new int[n];
                for (int j = 0; j < n; j++) perm[j] = j;
                for (int j = n - 1; j > 0; j--) {
                    int k2 = rng.nextInt(j + 1);
                    int tmp = perm[j]; perm[j] = perm[k2]; perm[k2] = tmp;
                }
                perms.add(perm);
            }
        }

        // (d) Orientation masks: 0 = all forward, full mask = all reverse, one bit = single stroke reversed
        List<Integer> orientationMasks = new ArrayList<>();
        // The mask set has n + 2 entries. For n = 2 this is every direction combination, but for n
        // = 3 it is only 5 of the 8.
        orientationMasks.add(0); // all forward
        orientationMasks.add((1 << n) - 1); // all reverse
        for (int b = 0; b < n; b++) orientationMasks.add(1 << b); // one reversed

        // Every ordering is tried with every mask; for n = 4 that is 24 × 6 = 144 combined shapes
        // against every n-stroke template.
        for (int[] perm : perms) {
            if (foundExcellent) break;
            for (int mask : orientationMasks) {
                if (foundExcellent) break;
                // Step 3: Concatenate in the permuted/flipped order
                double[][][] mixed = new double[n][][];
                for (int i = 0; i < n; i++) {
                    // Bit i of the mask reverses whichever stroke sits in slot i after the
                    // reordering, not raw stroke i.
                    mixed[i] = ((mask & (1 << i)) != 0) ? revs[perm[i]] : raws[perm[i]];
                }
                double[][] combined = combineNStrokes(mixed); // resamples + normalizes
                // Compare this permutation's combined shape vs each template
                for (RuneTemplate tmpl : templates) {
                    // Starting from the rune's running best lets the cutoff in sparseCyclicAvgDist
                    // reject worse alignments early.
                    double best = bestDists.getOrDefault(tmpl.runeName, Double.MAX_VALUE);
                    for (double[][] v : tmpl.variants) {
                        double dist = sparseCyclicAvgDist(combined, v, Math.min(best, MAX_AVG_DIST));
                        if (dist < best) best = dist;
                        // Below 0.03 counts as excellent, and no further variants of this template
                        // are tried.
                        if (best < 0.03) break;
                    }
                    bestDists.put(tmpl.runeName, best);
                    // An excellent score stops every loop at once, so runes not yet compared keep
                    // whatever best they had so far; pickBest still applies its ratio test
                    // afterwards.
                    if (best < 0.03) { foundExcellent = true; break; }
                }
            }
        }

        return pickBest(bestDists);
    }

    /**
     * Several templates can share a rune name; each name keeps the smallest distance over its
     * templates and their 20 variants.
     */
    private static String matchAgainst(double[][] normalized, double[][] reversed, List<RuneTemplate> templates) {
        // Sparse cyclic matching against every variant of each template
        Map<String, Double> bestDists = new LinkedHashMap<>();
        for (RuneTemplate tmpl : templates) {
            double best = Double.MAX_VALUE;
            for (double[][] v : tmpl.variants) {
                double dist = sparseCyclicAvgDist(normalized, v, Math.min(best, MAX_AVG_DIST));
                if (dist < best) best = dist;
                if (best < 0.03) break;
            }
            // Keep the smallest distance per rune name
            Double prev = bestDists.get(tmpl.runeName);
            if (prev == null || best < prev) {
                bestDists.put(tmpl.runeName, best);
            }
        }
        return pickBest(bestDists);
    }

    /**
     * Examples: best 0.05 with runner-up 0.09 gives ratio 1.8 and is accepted. Best 0.10 with
     * runner-up 0.14 counts as the only candidate and passes the 0.12 limit. Best 0.125 alone is
     * rejected. An empty map gives null.
     */
    private static String pickBest(Map<String, Double> bestDists) {
        String bestName = null;
        double bestDist = Double.MAX_VALUE;
        double secondDist = Double.MAX_VALUE;
        for (var entry : bestDists.entrySet()) {
            if (entry.getValue() < bestDist) {
                secondDist = bestDist;
                bestDist = entry.getValue();
                bestName = entry.getKey();
            } else if (entry.getValue() < secondDist) {
                secondDist = entry.getValue();
            }
        }
        // A best distance of 0.001 or less gets ratio 999, so a near-exact match always passes the
        // ratio test.
        double ratio = bestDist > 0.001 ? secondDist / bestDist : 999.0;
        // Runes whose distance stayed at Double.MAX_VALUE, because every alignment was cut off,
        // count as far above the limit here.
        boolean onlyOne = secondDist > MAX_AVG_DIST;
        double effectiveMax = onlyOne ? SOLO_MAX_AVG_DIST : MAX_AVG_DIST;
        if (bestName != null && bestDist <= effectiveMax && (onlyOne || ratio >= MIN_DIST_RATIO)) {
            LorraLia.LOGGER.info("[RuneDetect] RUNE: {} (dist={}, ratio={})",
                    bestName, String.format("%.4f", bestDist), String.format("%.2f", ratio));
            return bestName;
        }
        LorraLia.LOGGER.debug("[RuneDetect] NO MATCH — best={} dist={} ratio={}",
                bestName, String.format("%.4f", bestDist), String.format("%.2f", ratio));
        return null;
    }

    /**
     * For example, a straight stroke of length 0.5 has a path equal to its diagonal and passes,
     * while a stroke whose box diagonal is 0.02 fails whatever its shape.
     */
    private static boolean passBboxCheck(double[][] raw2d) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double pathLength = 0;
        for (int pi = 0; pi < raw2d.length; pi++) {
            double[] p = raw2d[pi];
            if (p[0] < minX) minX = p[0]; if (p[0] > maxX) maxX = p[0];
            if (p[1] < minY) minY = p[1]; if (p[1] > maxY) maxY = p[1];
            if (pi > 0) {
                double dx = p[0] - raw2d[pi-1][0], dy = p[1] - raw2d[pi-1][1];
                pathLength += Math.sqrt(dx * dx + dy * dy);
            }
        }
        double bboxDiag = Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY));
        if (bboxDiag < MIN_BBOX_DIAG) return false;
        return pathLength >= bboxDiag * 0.8;
    }

    // ==================== Template Loading ====================

    private static void buildBundledRuneFileList() {
        synchronized (bundledListLock) {
            // The flag is checked inside the lock, so only one thread reads the index, and later
            // callers reuse the list.
            if (bundledListBuilt) return;
            try (InputStream is = RuneGestureTracker.class.getResourceAsStream(
                    "/assets/lorralia/spelldata/runeindex.txt")) {
                if (is != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        line = line.trim();
                        // Keeps trimmed lines ending in .txt; blank lines and other entries are
                        // skipped.
                        if (!line.isEmpty() && line.endsWith(".txt")) {
                            BUNDLED_RUNE_FILES.add(line);
                        }
                    }
                    LorraLia.LOGGER.info("[RuneDetect] Loaded {} filenames from runeindex",
                            BUNDLED_RUNE_FILES.size());
                } else {
                    LorraLia.LOGGER.warn("[RuneDetect] spelldata/runeindex.txt not found — no bundled runes");
                }
            } catch (Exception e) {
                LorraLia.LOGGER.error("[RuneDetect] Failed to read rune index", e);
            }
            // Set even when the index is missing or unreadable, so no retry happens until
            // invalidateTemplates clears it.
            bundledListBuilt = true;
        }
    }

    /**
     * Returns the cached list once loaded; otherwise builds bundled templates first, then
     * local-folder ones, and publishes the list.
     */
    private static List<RuneTemplate> getRuneTemplates() {
        if (templatesLoaded && runeTemplates != null) return runeTemplates;
        buildBundledRuneFileList();

        Set<String> registeredRunes = new HashSet<>();
        for (var recipe : RuneRecipeRegistry.getAllRecipes()) {
            registeredRunes.add(recipe.name());
        }

        List<RuneTemplate> templates = new ArrayList<>();
        // Load from bundled resources first
        for (String fileName : BUNDLED_RUNE_FILES) {
            String baseName = fileName.replace(".txt", "");
            String runeName = null;
            // A file belongs to a rune when its base name equals the rune name or starts with it
            // plus "_"; for example, "fire_m" goes to "fire". If several names fit, the first in
            // HashSet order wins.
            for (String rn : registeredRunes) {
                if (baseName.startsWith(rn + "_") || baseName.equals(rn)) {
                    runeName = rn; break;
                }
            }
            if (runeName != null) {
                int sc = getStrokeCountFromName(fileName);
                String path = "/assets/lorralia/spelldata/" + fileName;
                double[][] pts = loadStrokeFromResource(path);
                // Files with fewer than 10 parsed points are skipped.
                if (pts != null && pts.length >= 10) {
                    templates.add(new RuneTemplate(runeName, baseName, pts, sc));
                }
            }
        }

        // Then from the local "Desktop/saved cast" folder, if present
        String home = System.getProperty("user.home");
        // Optional folder under the user's home directory; templates found there are added after
        // the bundled ones.
        String desktopDir = home + "/Desktop/saved cast";
        File folder = new File(desktopDir);
        if (folder.exists() && folder.isDirectory()) {
            for (String rn : registeredRunes) {
                // Picks files starting with the rune name and ending in .txt; a file is added once
                // for each rune name it starts with.
                File[] files = folder.listFiles((dir, name) -> name.startsWith(rn) && name.endsWith(".txt"));
                if (files != null) {
                    for (File file : files) {
                        int sc = getStrokeCountFromName(file.getName());
                        double[][] pts = loadStrokeFromFile(file);
                        if (pts != null && pts.length >= 10) {
                            templates.add(new RuneTemplate(rn, file.getName().replace(".txt", ""), pts, sc));
                        }
                    }
                }
            }
        }

        LorraLia.LOGGER.info("[RuneDetect] Loaded {} rune templates", templates.size());
        // The list is assigned before the loaded flag, so areTemplatesReady never sees the flag
        // without a list.
        runeTemplates = templates;
        templatesLoaded = true;
        return templates;
    }

    /**
     * Examples: "x_m" and "x_m2" give 2, "x_t3" gives 3, "x_s4" gives 4, "x_s12_b" gives 12, and
     * "x" gives 1; a digit run too long for an int also falls back to 1.
     */
    private static int getStrokeCountFromName(String fileName) {
        String name = fileName.replace(".txt", "").replace(".png", "");
        if (name.endsWith("_m") || name.matches(".*_m\\d+")) return 2;
        if (name.endsWith("_t") || name.matches(".*_t\\d+")) return 3;
        if (name.matches(".*_s(\\d+).*")) {
            try {
                return Integer.parseInt(name.replaceAll(".*_s(\\d+).*", "$1"));
            } catch (NumberFormatException ignored) {}
        }
        return 1;
    }

    /**
     * Combine N raw strokes into a single point sequence for matching.
     * Each stroke resampled to 64/N points (min 4), concatenated, then normalized.
     */
    public static double[][] combineNStrokes(double[][]... rawStrokes) {
        int n = rawStrokes.length;
        // Points per stroke is max(4, 64 / n): n = 2 gives 32 each, n = 3 gives 21 each (63 in
        // all), and n = 20 gives 4 each (80 in all).
        int ptsPerStroke = Math.max(4, RESAMPLE_N / n);
        int totalPts = 0;
        double[][][] resampled = new double[n][][];
        for (int i = 0; i < n; i++) {
            resampled[i] = resampleEquidistant(rawStrokes[i], ptsPerStroke);
            // totalPts adds the actual lengths, because resampleEquidistant returns a zero-length
            // stroke unchanged rather than with the requested count.
            totalPts += resampled[i].length;
        }
        double[][] combined = new double[totalPts][2];
        int off = 0;
        for (int i = 0; i < n; i++) {
            System.arraycopy(resampled[i], 0, combined, off, resampled[i].length);
            off += resampled[i].length;
        }
        // One normalisation over the whole concatenation keeps the strokes' relative positions and
        // sizes.
        return normalizePoints(combined);
    }

    // ==================== Helpers ====================

    private static void generatePermutations(int[] current, boolean[] used, int depth, int n, List<int[]> result) {
        // Backtracking in lexicographic order, starting [0, 1, 2] then [0, 2, 1]; the clone is
        // needed because current is reused for every branch.
        if (depth == n) { result.add(current.clone()); return; }
        for (int i = 0; i < n; i++) {
            if (!used[i]) { used[i] = true; current[depth] = i; generatePermutations(current, used, depth + 1, n, result); used[i] = false; }
        }
    }

    /**
     * A missing resource or any read or parse error gives null, and the caller skips the file.
     */
    private static double[][] loadStrokeFromResource(String resourcePath) {
        try (InputStream is = RuneGestureTracker.class.getResourceAsStream(resourcePath)) {
            if (is == null) return null;
            return parseStrokePoints(new BufferedReader(new InputStreamReader(is)));
        } catch (Exception e) { return null; }
    }

    private static double[][] loadStrokeFromFile(File file) {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            return parseStrokePoints(br);
        } catch (Exception e) { return null; }
    }

    /**
     * Reads lines after a header containing "NORMALIZED STROKE POINTS" up to one containing "KEY
     * VERTICES"; a line such as "3: (0.41, 0.87)" yields {0.41, 0.87}. Lines without parentheses
     * or with other than two values are skipped, and a bad number throws to the caller.
     */
    private static double[][] parseStrokePoints(BufferedReader br) throws Exception {
        List<double[]> points = new ArrayList<>();
        String line;
        boolean inPoints = false;
        while ((line = br.readLine()) != null) {
            if (line.contains("NORMALIZED STROKE POINTS")) { inPoints = true; continue; }
            if (line.contains("KEY VERTICES")) break;
            if (!inPoints) continue;
            int lp = line.indexOf('('), rp = line.indexOf(')');
            if (lp < 0 || rp <= lp) continue;
            String[] parts = line.substring(lp + 1, rp).split(",");
            if (parts.length == 2)
                points.add(new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())});
        }
        return points.toArray(new double[0][]);
    }

    /** Full cyclic alignment over every shift — O(n²). */
    @SuppressWarnings("unused")
    private static double cyclicAvgDist(double[][] candidate, double[][] reference, double cutoff) {
        if (candidate.length == 0 || reference.length == 0) return Double.MAX_VALUE;
        int n = Math.min(candidate.length, reference.length);

        double best = Double.MAX_VALUE;
        double cutoffTotal = cutoff * n;

        for (int shift = 0; shift < n; shift++) {
            double total = 0;
            boolean bailed = false;
            for (int i = 0; i < n; i++) {
                total += dist2d(candidate[(i + shift) % n], reference[i]);
                if (total > cutoffTotal) { bailed = true; break; }
            }
            if (!bailed) {
                double avg = total / n;
                if (avg < best) { best = avg; cutoffTotal = best * n; }
            }
        }
        return best;
    }

    /**
     * Sparse cyclic avg distance: checks the unshifted alignment, then about 8 evenly
     * spaced shifts, then refines around the best coarse shift.
     */
    private static double sparseCyclicAvgDist(double[][] candidate, double[][] reference, double cutoff) {
        // Treats the candidate as a closed loop: shift s pairs candidate[(i + s) % n] with
        // reference[i] for n = min of the two lengths, and returns the lowest average distance
        // found, or Double.MAX_VALUE if every alignment exceeds the cutoff. For n = 64 the stride
        // is 8, so shifts 8, 16, … 56 are tried, then up to 8 shifts around the best one.
        if (candidate.length == 0 || reference.length == 0) return Double.MAX_VALUE;
        int n = Math.min(candidate.length, reference.length);

        // Inline ordered distance check first
        double cutoffTotal = cutoff * n;
        double orderedTotal = 0;
        boolean orderedBailed = false;
        for (int i = 0; i < n; i++) {
            orderedTotal += dist2d(candidate[i], reference[i]);
            // Sums stop once they pass cutoff × n, so hopeless alignments cost only a few points.
            if (orderedTotal > cutoffTotal) { orderedBailed = true; break; }
        }
        if (!orderedBailed) {
            double avg = orderedTotal / n;
            if (avg < 0.03) return avg; // Fast exit: excellent ordered match
            // Later shifts must beat the unshifted average to be kept.
            cutoffTotal = avg * n; // Tighten cutoff for shift search
        }
        double best = orderedBailed ? Double.MAX_VALUE : (orderedTotal / n);

        int stride = Math.max(1, n / 8); // about 8 coarse shifts

        // Phase 1: coarse shifts (stride apart)
        int bestShift = 0;
        for (int shift = stride; shift < n; shift += stride) {
            double total = 0;
            boolean bailed = false;
            for (int i = 0; i < n; i++) {
                total += dist2d(candidate[(i + shift) % n], reference[i]);
                if (total > cutoffTotal) { bailed = true; break; }
            }
            if (!bailed) {
                double avg = total / n;
                if (avg < best) { best = avg; bestShift = shift; cutoffTotal = avg * n; if (best < 0.03) return best; }
            }
        }
        // When no shift beats the unshifted alignment, or nothing passed the cutoff, refinement is
        // skipped, so shifts 1 to 4 and 60 to 63 (for n = 64) are never tried.
        if (best == Double.MAX_VALUE || bestShift == 0) return best;

        // Phase 2: refine around best coarse shift (±half stride)
        int radius = Math.max(1, stride / 2);
        // The range does not wrap: with bestShift 8 and radius 4 it covers 4 to 12, skipping 8.
        int lo = Math.max(1, bestShift - radius);
        int hi = Math.min(n - 1, bestShift + radius);
        for (int shift = lo; shift <= hi; shift++) {
            // The best shift and the coarse shifts were already measured.
            if (shift == bestShift || (shift % stride == 0)) continue;
            double total = 0;
            boolean bailed = false;
            for (int i = 0; i < n; i++) {
                total += dist2d(candidate[(i + shift) % n], reference[i]);
                if (total > cutoffTotal) { bailed = true; break; }
            }
            if (!bailed) {
                double avg = total / n;
                if (avg < best) { best = avg; cutoffTotal = avg * n; if (best < 0.03) return best; }
            }
        }
        return best;
    }

    private static double dist2d(double[] a, double[] b) {
        double dx = a[0] - b[0], dy = a[1] - b[1];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Builds a new outer array whose rows are the input's own point arrays in reverse order; the
     * rows are not copied.
     */
    private static double[][] reverseStroke(double[][] stroke) {
        double[][] out = new double[stroke.length][2];
        for (int i = 0; i < stroke.length; i++) out[i] = stroke[stroke.length - 1 - i];
        return out;
    }

    /**
     * x becomes 1 − x, which mirrors unit-square points around the vertical centre line.
     */
    private static double[][] flipHorizontal2D(double[][] pts) {
        double[][] out = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) { out[i][0] = 1.0 - pts[i][0]; out[i][1] = pts[i][1]; }
        return out;
    }

    /**
     * Standard rotation about (0.5, 0.5). For example, 30 degrees takes (1, 0.5) to about (0.933,
     * 0.75).
     */
    private static double[][] rotatePoints(double[][] pts, double angleDeg) {
        double rad = Math.toRadians(angleDeg);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        double[][] out = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            double dx = pts[i][0] - 0.5, dy = pts[i][1] - 0.5;
            out[i][0] = cos * dx - sin * dy + 0.5;
            out[i][1] = sin * dx + cos * dy + 0.5;
        }
        return out;
    }

    /**
     * Places n points at equal arc-length steps from the first point to the last. For (0,0),
     * (1,0), (1,1) with n = 5, the result is (0,0), (0.5,0), (1,0), (1,0.5), (1,1). A path of zero
     * length is returned as is, with its original length.
     */
    static double[][] resampleEquidistant(double[][] pts, int n) {
        double[] cumDist = new double[pts.length];
        for (int i = 1; i < pts.length; i++) {
            double dx = pts[i][0]-pts[i-1][0], dy = pts[i][1]-pts[i-1][1];
            cumDist[i] = cumDist[i-1] + Math.sqrt(dx*dx+dy*dy);
        }
        double totalLen = cumDist[pts.length - 1];
        if (totalLen < 1e-10) return pts;
        double[][] result = new double[n][2];
        result[0] = new double[]{pts[0][0], pts[0][1]};
        int pi = 0;
        for (int ri = 1; ri < n; ri++) {
            // Dividing by n − 1 makes the last target equal the total length, so the final point
            // lands on the last input point.
            double target = totalLen * ri / (n - 1);
            while (pi < pts.length - 2 && cumDist[pi + 1] < target) pi++;
            int ni = Math.min(pi + 1, pts.length - 1);
            double segLen = cumDist[ni] - cumDist[pi];
            double frac = segLen > 1e-10 ? (target - cumDist[pi]) / segLen : 0;
            frac = Math.max(0, Math.min(1, frac));
            result[ri] = new double[]{
                pts[pi][0] + (pts[ni][0]-pts[pi][0])*frac,
                pts[pi][1] + (pts[ni][1]-pts[pi][1])*frac };
        }
        return result;
    }

    /**
     * Centres the bounding box on (0.5, 0.5) and scales by its larger side, so the aspect ratio is
     * kept; y is negated so that upward on the plane becomes smaller y. For example, (2,3), (4,3),
     * (4,4) become (0, 0.75), (1, 0.75), (1, 0.25). A single repeated point maps to (0.5, 0.5).
     */
    static double[][] normalizePoints(double[][] pts) {
        double mnX=Double.MAX_VALUE,mxX=-Double.MAX_VALUE,mnY=Double.MAX_VALUE,mxY=-Double.MAX_VALUE;
        for (double[] p : pts) {
            if (p[0]<mnX) mnX=p[0]; if (p[0]>mxX) mxX=p[0];
            if (p[1]<mnY) mnY=p[1]; if (p[1]>mxY) mxY=p[1];
        }
        double w=mxX-mnX, h=mxY-mnY;
        double maxDim = Math.max(w, h);
        if (maxDim < 1e-10) maxDim = 1;
        double cx=(mnX+mxX)/2, cy=(mnY+mxY)/2;
        double[][] result = new double[pts.length][2];
        for (int i = 0; i < pts.length; i++) {
            result[i][0] = (pts[i][0]-cx)/maxDim + 0.5;
            result[i][1] = 0.5 - (pts[i][1]-cy)/maxDim;
            // Every point lies within half the scale of the centre, so the clamp only trims
            // rounding.
            result[i][0] = Math.max(0,Math.min(1,result[i][0]));
            result[i][1] = Math.max(0,Math.min(1,result[i][1]));
        }
        return result;
    }

    /**
     * Returns 1 for fewer than two points or a box diagonal of 0.001 or less.
     */
    private static double computeSinuosity(double[][] pts) {
        if (pts == null || pts.length < 2) return 1.0;
        double minX=Double.MAX_VALUE,maxX=-Double.MAX_VALUE,minY=Double.MAX_VALUE,maxY=-Double.MAX_VALUE,pathLen=0;
        for (int i = 0; i < pts.length; i++) {
            if (pts[i][0]<minX) minX=pts[i][0]; if (pts[i][0]>maxX) maxX=pts[i][0];
            if (pts[i][1]<minY) minY=pts[i][1]; if (pts[i][1]>maxY) maxY=pts[i][1];
            if (i > 0) {
                double dx=pts[i][0]-pts[i-1][0], dy=pts[i][1]-pts[i-1][1];
                pathLen += Math.sqrt(dx*dx+dy*dy);
            }
        }
        double diag = Math.sqrt((maxX-minX)*(maxX-minX)+(maxY-minY)*(maxY-minY));
        return diag > 0.001 ? pathLen/diag : 1.0;
    }

    // ==================== Image Matching ====================

    private static final int IMG_SIZE = 32;
    /**
     * Lowest Jaccard similarity detectByImage accepts.
     */
    private static final double IMG_MATCH_THRESHOLD = 0.30;

    /**
     * Rune name to 32×32 cells stored row by row at y × 32 + x; a concurrent map because the
     * preload thread writes it and detection threads read it.
     */
    private static final Map<String, boolean[]> runeBitmaps = new ConcurrentHashMap<>();
    private static volatile boolean bitmapsLoaded = false;

    /**
     * Reads sigil_<name>.png for each registered recipe; images that are missing or unreadable are
     * skipped, and the loaded flag is set after the loop.
     */
    private static void loadRuneBitmaps() {
        if (bitmapsLoaded) return;
        var allRecipes = RuneRecipeRegistry.getAllRecipes();
        for (var recipe : allRecipes) {
            String rune = recipe.name();
            String path = "/assets/lorralia/textures/scroll/sigil_" + rune + ".png";
            try (InputStream is = RuneGestureTracker.class.getResourceAsStream(path)) {
                if (is != null) {
                    BufferedImage img = ImageIO.read(is);
                    if (img != null) {
                        boolean[] bitmap = imageToBitmap(img);
                        runeBitmaps.put(rune, bitmap);
                    }
                }
            } catch (Exception e) {
                LorraLia.LOGGER.debug("[RuneDetect] Failed to load bitmap for {}: {}", rune, e.getMessage());
            }
        }
        bitmapsLoaded = true;
        LorraLia.LOGGER.info("[RuneDetect] Loaded {} rune reference bitmaps", runeBitmaps.size());
    }

    /**
     * Crops the bright part of the image (average of red, green and blue above 200, so (255, 210,
     * 150) with average 205 counts), pads it, squares it, samples it into 32×32 cells and thickens
     * the result.
     */
    private static boolean[] imageToBitmap(BufferedImage img) {
        // Find bounding box of bright pixels (the sigil drawing)
        int minX = img.getWidth(), minY = img.getHeight(), maxX = 0, maxY = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                int brightness = (r + g + b) / 3;
                if (brightness > 200) { // bright pixel
                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // No bright pixels, or all of them in one row or column, gives an all-false bitmap.
        if (maxX <= minX || maxY <= minY) return new boolean[IMG_SIZE * IMG_SIZE];

        // Add padding of a tenth of the box size
        int bw = maxX - minX, bh = maxY - minY;
        // For example, a 100-pixel-wide box gets 10 pixels of padding on each side, clamped to the
        // image.
        int padX = Math.max(1, bw / 10), padY = Math.max(1, bh / 10);
        minX = Math.max(0, minX - padX); minY = Math.max(0, minY - padY);
        maxX = Math.min(img.getWidth() - 1, maxX + padX);
        maxY = Math.min(img.getHeight() - 1, maxY + padY);

        // Make square: centered on content
        bw = maxX - minX; bh = maxY - minY;
        int maxDim = Math.max(bw, bh);
        int cx = minX + bw / 2, cy = minY + bh / 2;
        // The square can reach past the image edge; pixels outside the image are skipped when
        // sampling.
        minX = cx - maxDim / 2; minY = cy - maxDim / 2;

        // Downsample crop to IMG_SIZE: a cell is set if any pixel in its block is bright
        boolean[] bitmap = new boolean[IMG_SIZE * IMG_SIZE];
        // For example, with maxDim 200 the block size is 6, and cell 5 starts at 5 × 200 / 32 = 31
        // pixels from the left of the crop.
        int blockSize = Math.max(1, maxDim / IMG_SIZE);
        for (int by = 0; by < IMG_SIZE; by++) {
            for (int bx = 0; bx < IMG_SIZE; bx++) {
                // Sample block
                int srcX = minX + bx * maxDim / IMG_SIZE;
                int srcY = minY + by * maxDim / IMG_SIZE;
                boolean filled = false;
                for (int dy = 0; dy < blockSize && !filled; dy++) {
                    for (int dx = 0; dx < blockSize; dx++) {
                        int sx = srcX + dx, sy = srcY + dy;
                        if (sx >= 0 && sx < img.getWidth() && sy >= 0 && sy < img.getHeight()) {
                            int rgb = img.getRGB(sx, sy);
                            int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                            if ((r + g + b) / 3 > 200) { filled = true; break; }
                        }
                    }
                }
                if (filled) bitmap[by * IMG_SIZE + bx] = true;
            }
        }
        // 3x3 Max filter (dilation)
        boolean[] dilated = new boolean[IMG_SIZE * IMG_SIZE];
        // Each set cell also sets its eight neighbours, comparable to the 3×3 brush drawBitmapLine
        // uses for player strokes.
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

    /** Render the last maxStrokes player strokes into an IMG_SIZE x IMG_SIZE bitmap. */
    private static boolean[] renderStrokesToBitmap(List<Stroke> strokes, int maxStrokes) {
        // Uses the last maxStrokes strokes of the snapshot, fitted together into one square.
        boolean[] bitmap = new boolean[IMG_SIZE * IMG_SIZE];

        // Collect all points from the last maxStrokes strokes to find the global bounding box
        List<double[]> allPoints = new ArrayList<>();
        int start = Math.max(0, strokes.size() - maxStrokes);
        for (int i = start; i < strokes.size(); i++) {
            allPoints.addAll(strokes.get(i).points2d);
        }
        if (allPoints.isEmpty()) return bitmap;

        // Global bounding box across all strokes
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (double[] p : allPoints) {
            if (p[0] < xMin) xMin = p[0]; if (p[0] > xMax) xMax = p[0];
            if (p[1] < yMin) yMin = p[1]; if (p[1] > yMax) yMax = p[1];
        }
        double bw = xMax - xMin, bh = yMax - yMin;
        // A drawing under 0.01 on both sides renders empty, and detectByImage then rejects it.
        if (bw < 0.01 && bh < 0.01) return bitmap;

        double maxDim = Math.max(bw, bh);
        double pad = maxDim * 0.1;
        double cx = (xMin + xMax) / 2, cy = (yMin + yMax) / 2;
        // The square is the larger side plus 10 % padding on each side; x maps across 0 to 31, and
        // y is inverted so the top of the plane becomes row 0.
        double side = maxDim + pad * 2;

        // Render each stroke as Bresenham lines with a 3x3 brush
        for (int si = start; si < strokes.size(); si++) {
            List<double[]> pts = strokes.get(si).points2d;
            for (int i = 1; i < pts.size(); i++) {
                int x1 = (int)((pts.get(i-1)[0] - (cx - side / 2)) / side * (IMG_SIZE - 1));
                int y1 = (int)(((cy + side / 2) - pts.get(i-1)[1]) / side * (IMG_SIZE - 1));
                int x2 = (int)((pts.get(i)[0] - (cx - side / 2)) / side * (IMG_SIZE - 1));
                int y2 = (int)(((cy + side / 2) - pts.get(i)[1]) / side * (IMG_SIZE - 1));
                drawBitmapLine(bitmap, x1, y1, x2, y2);
            }
        }
        return bitmap;
    }

    /**
     * Bresenham line from (x1, y1) to (x2, y2) with integer error, stamping a 3×3 block at each
     * step and clipping at the grid edges.
     */
    private static void drawBitmapLine(boolean[] bitmap, int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            for (int oy = -1; oy <= 1; oy++) {
                for (int ox = -1; ox <= 1; ox++) {
                    int px = x1 + ox, py = y1 + oy;
                    if (px >= 0 && px < IMG_SIZE && py >= 0 && py < IMG_SIZE) {
                        bitmap[py * IMG_SIZE + px] = true;
                    }
                }
            }
            // Checked after stamping, so the end cell is always drawn, even when both ends are the
            // same cell.
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
        }
    }

    /**
     * Shared set cells divided by cells set in either bitmap; for example, 40 shared out of 100
     * gives 0.4, and two empty bitmaps give 0.
     */
    private static double bitmapJaccard(boolean[] a, boolean[] b) {
        int intersection = 0, union = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] && b[i]) intersection++;
            if (a[i] || b[i]) union++;
        }
        return union > 0 ? (double) intersection / union : 0.0;
    }

    /** Fallback image-based detection — returns rune name or null. */
    private static String detectByImage(List<Stroke> strokes, int maxStrokes) {
        if (!bitmapsLoaded || runeBitmaps.isEmpty()) return null;

        // Render player strokes to bitmap
        boolean[] playerBitmap = renderStrokesToBitmap(strokes, maxStrokes);
        // A single 3×3 stamp sets only 9 cells, so a drawing that is just a dot never reaches
        // image matching.
        int pixelCount = 0; for (boolean b : playerBitmap) if (b) pixelCount++;
        if (pixelCount < 10) return null;

        String bestName = null; double bestSim = 0; double secondSim = 0;
        for (var entry : runeBitmaps.entrySet()) {
            double sim = bitmapJaccard(playerBitmap, entry.getValue());
            if (sim > bestSim) { secondSim = bestSim; bestSim = sim; bestName = entry.getKey(); }
            else if (sim > secondSim) { secondSim = sim; }
        }

        // A runner-up of 0.001 or less gives ratio 999, so a lone positive match only needs to
        // pass the threshold.
        double ratio = secondSim > 0.001 ? bestSim / secondSim : 999.0;
        if (bestName != null && bestSim >= IMG_MATCH_THRESHOLD && ratio >= 1.15) {
            LorraLia.LOGGER.info("[RuneDetect] Image match: {} (sim={}, ratio={})",
                    bestName, String.format("%.3f", bestSim), String.format("%.2f", ratio));
            return bestName;
        }
        LorraLia.LOGGER.debug("[RuneDetect] Image NO MATCH — best={} sim={} ratio={}",
                bestName, String.format("%.3f", bestSim), String.format("%.2f", ratio));
        return null;
    }
}
