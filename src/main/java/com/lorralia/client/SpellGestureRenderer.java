/*
 * Draws wand gesture strokes, cast flashes and chalk rune strokes in the world as camera-facing
 * ribbons, and spawns particles along flash strokes. Once per frame, onRenderLevel reads stroke
 * lists from SpellGestureTracker, RemoteStrokeManager and RuneGestureTracker. It smooths each
 * point list with catmullRomSmooth, keeping results in a shared cache keyed by stroke. It then
 * passes the smoothed points to a per-style renderer. Each renderer computes one side vector per
 * point and calls renderStripLayer three times, wide and faint to narrow and bright, all into one
 * quad buffer drawn at the end. The wand-tinted layer colors are static fields that must be
 * rewritten before any stroke is drawn.
 */
package com.lorralia.client;

import com.lorralia.ModParticles;
import com.lorralia.WandSpellConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders smooth energy gesture strokes in the 3D world.
 * Uses quad strips with Catmull-Rom spline smoothing for smooth curves.
 * Renders: active drawings, lingering finished strokes (fading), cast flash
 * explosions, remote player gestures, remote cast flash explosions,
 * chalk rune strokes, and enchantment particle glyphs.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
public class SpellGestureRenderer {

    // Rendering constants — 3-layer glow
    private static final float GLOW_WIDTH = 0.135f; // Outer glow quad width
    private static final float GLOW_A = 0.25f; // Outer glow alpha
    /**
     * Widths are full ribbon widths; renderStripLayer offsets each side of the centre line by
     * half, and each layer is about half the one before (0.135, 0.0675, 0.02625).
     */
    private static final float OUTER_WIDTH = 0.0675f; // Mid quad width
    private static final float OUTER_A = 0.6f; // Mid quad alpha
    private static final float INNER_WIDTH = 0.02625f; // Bright core width
    private static final float INNER_A = 1.0f; // Core alpha

    // Base colors per layer — tinted dynamically to wand color
    private static float GLOW_R = 0.10f, GLOW_G = 0.30f, GLOW_B = 1.0f;
    /**
     * These starting values are replaced in every frame that gets past the f_91074_ null check,
     * before any stroke is drawn, so they only matter if that recompute is removed.
     */
    private static float OUTER_R = 0.20f, OUTER_G = 0.45f, OUTER_B = 1.0f;
    private static float INNER_R = 0.70f, INNER_G = 0.88f, INNER_B = 1.0f;

    // Flash explosion color multipliers (computed from wand color)
    private static float FLASH_R1, FLASH_G1, FLASH_B1;
    /**
     * These hold 0 until the first frame computes them from the wand color; they are read only by
     * renderSmoothStroke when its flash flag is true.
     */
    private static float FLASH_R2, FLASH_G2, FLASH_B2;
    private static float FLASH_R3, FLASH_G3, FLASH_B3;

    // Flash explosion widths (wider for dramatic burst)
    private static final float FLASH_GLOW_W = 0.22f;
    /**
     * Shared by the default, green, white and golden flash styles, so changing them widens every
     * flash variant at once.
     */
    private static final float FLASH_OUTER_W = 0.12f;
    private static final float FLASH_INNER_W = 0.05f;

    private static final float CAST_FLASH_TICKS_F = 100.0f;

    // Spline subdivision count
    private static final int SPLINE_SUBDIVISIONS = 4;

    // Anti-gravity enchantment VFX tick counter
    private static final java.util.Random GLYPH_RNG = new java.util.Random();
    /**
     * One counter shared by all calls to spawnEnchantGlyphs, local and remote flashes alike, so it
     * counts calls rather than ticks or frames.
     */
    private static int glyphTickCounter = 0;

    // Cache for splined points per stroke (avoid recomputing every frame)
    private static final Map<Object, List<Vec3>> smoothCache = new HashMap<>();
    /**
     * Counts only frames that have something to draw, because it is incremented after the early
     * return in onRenderLevel.
     */
    private static int cleanupCounter = 0;

    /**
     * Runs once per render stage event and does all the drawing for a frame. It recomputes the
     * tint colors, returns early if there is nothing to show, and sometimes prunes the cache. It
     * then sets up a camera-relative pose and one quad buffer, fills it in seven ordered sections,
     * draws it, and restores render state. Because depth testing is off and blending is on, later
     * sections paint over earlier ones.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; without this filter every stroke would be
        // drawn once per stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;

        Minecraft mc = Minecraft.m_91087_();
        // Both the wand color and gameTick are read from f_91074_, so nothing can be drawn while
        // it is null.
        if (mc.f_91074_ == null)
            return;

        // Precompute tinted colors from held wand color
        float[] wc = WandSpellConfig.getWandColor(mc.f_91074_.m_21205_());
        // Ensure a strong hue direction (avoid gray tints)
        float cMax = Math.max(wc[0], Math.max(wc[1], wc[2]));
        // A near-black wand color would make inv huge, so the divisor falls back to 1 and the
        // color is used as is.
        if (cMax < 0.01f)
            cMax = 1.0f;
        float inv = 1.0f / cMax;
        // Scaling by the largest channel makes the strongest channel exactly 1. For example, wand
        // color (0.5, 0.25, 0) gives cMax 0.5, inv 2 and (nR, nG, nB) = (1, 0.5, 0).
        float nR = wc[0] * inv, nG = wc[1] * inv, nB = wc[2] * inv;
        // Lingering glow: deep saturated color, visible thread
        GLOW_R = nR * 0.35f;
        GLOW_G = nG * 0.35f;
        GLOW_B = nB * 0.35f;
        // Lingering outer edge: vivid tinted color with bright base
        OUTER_R = nR * 0.55f + 0.10f;
        OUTER_G = nG * 0.55f + 0.10f;
        OUTER_B = nB * 0.55f + 0.10f;
        // Lingering inner core: bright tinted white
        INNER_R = nR * 0.30f + 0.70f;
        INNER_G = nG * 0.30f + 0.70f;
        INNER_B = nB * 0.30f + 0.70f;
        // Flash explosion layers: glow, body and near-white core tinted to wand color
        FLASH_R1 = nR * 0.40f + 0.10f;
        FLASH_G1 = nG * 0.40f + 0.10f;
        FLASH_B1 = nB * 0.40f + 0.10f;
        FLASH_R2 = nR * 0.50f + 0.20f;
        FLASH_G2 = nG * 0.50f + 0.20f;
        FLASH_B2 = nB * 0.50f + 0.20f;
        FLASH_R3 = nR * 0.15f + 0.85f;
        FLASH_G3 = nG * 0.15f + 0.85f;
        FLASH_B3 = nB * 0.15f + 0.85f;

        // gameTick is passed to the tracker fade functions of both the wand and the rune strokes.
        int gameTick = mc.f_91074_.f_19797_;

        // At least two points are needed because a ribbon segment joins two points; renderers also
        // return on fewer than two.
        boolean hasActive = SpellGestureTracker.drawing
                && SpellGestureTracker.currentStroke != null
                && SpellGestureTracker.currentStroke.points.size() >= 2;
        boolean hasLingering = !SpellGestureTracker.strokes.isEmpty();
        boolean hasFlash = !SpellGestureTracker.castFlashes.isEmpty();

        boolean hasRemote = !RemoteStrokeManager.remoteStrokes.isEmpty()
                || !RemoteStrokeManager.remoteFlashes.isEmpty();

        boolean hasChalkActive = RuneGestureTracker.drawing
                && RuneGestureTracker.currentStroke != null
                && RuneGestureTracker.currentStroke.points.size() >= 2;
        boolean hasChalkLingering = !RuneGestureTracker.strokes.isEmpty();

        // Skipping here also skips the cache cleanup and RemoteStrokeManager.tick below, so both
        // pause while nothing is visible.
        if (!hasActive && !hasLingering && !hasFlash && !hasRemote && !hasChalkActive && !hasChalkLingering)
            return;

        // Periodic cleanup
        cleanupCounter++;
        // Runs on every 20th drawing frame, so cache pruning and remote expiry follow frame rate,
        // not game time.
        if (cleanupCounter % 20 == 0) {
            RemoteStrokeManager.tick();
            // Only cached entries keyed by a wand Stroke or a RemoteStroke that has left its list
            // are dropped. Any other key returns false and stays, including flash stroke lists and
            // rune strokes.
            smoothCache.entrySet().removeIf(e -> {
                Object key = e.getKey();
                if (key instanceof SpellGestureTracker.Stroke s) {
                    return !SpellGestureTracker.strokes.contains(s);
                }
                if (key instanceof RemoteStrokeManager.RemoteStroke rs) {
                    return !RemoteStrokeManager.remoteStrokes.contains(rs);
                }
                return false;
            });
        }

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        // The pose is pushed and shifted by minus the camera position so world-space stroke points
        // land relative to the camera; the matching pop is at the end of the method.
        ps.m_85836_();
        ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        Matrix4f mat = ps.m_85850_().m_252922_();

        // Blending lets the layer alphas mix; cull is disabled so each quad shows from both sides
        // whatever its winding.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Depth testing is off, so strokes show through blocks and draw order alone decides what
        // covers what.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Every section below appends four vertices per segment to this one buffer, which is drawn
        // once after section 7.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // 1. Lingering finished strokes (fading)
        if (hasLingering) {
            // Strokes whose fade has reached zero or below are skipped but still occupy the list
            // and the cache.
            for (SpellGestureTracker.Stroke s : SpellGestureTracker.strokes) {
                float fade = SpellGestureTracker.getStrokeFade(s, gameTick);
                if (fade <= 0)
                    continue;
                // The cache is keyed by the stroke object, so its points are smoothed once; points
                // added to that object later would not show.
                List<Vec3> smooth = smoothCache.computeIfAbsent(s,
                        k -> catmullRomSmooth(s.points, SPLINE_SUBDIVISIONS));
                renderSmoothStroke(mat, buf, smooth, cam, fade, false);
            }
        }

        // 2. Active drawing stroke (full opacity)
        if (hasActive) {
            // The stroke still being drawn is smoothed fresh every frame instead of cached; a
            // cached entry would keep showing its old points.
            List<Vec3> smooth = catmullRomSmooth(SpellGestureTracker.currentStroke.points, SPLINE_SUBDIVISIONS);
            renderSmoothStroke(mat, buf, smooth, cam, 1.0f, false);
        }

        // 3. Cast flash explosions — 100 tick lifetime, green/white/golden variants
        if (hasFlash) {
            for (SpellGestureTracker.CastFlash flash : SpellGestureTracker.castFlashes) {
                // Alpha stays 1 while more than 40 of 100 ticks remain, then falls linearly, for
                // example ticksLeft 20 gives flashLife 0.2 and alpha 0.5.
                float flashLife = (float) flash.ticksLeft / 100f;
                float flashAlpha = flashLife > 0.4f ? 1.0f : (flashLife / 0.4f);

                // After all strokes of a flash are drawn, spawnEnchantGlyphs gets the raw stroke
                // lists and flashLife, not flashAlpha.
                for (List<Vec3> stroke : flash.strokes) {
                    List<Vec3> smooth = smoothCache.computeIfAbsent(stroke,
                            k -> catmullRomSmooth(stroke, SPLINE_SUBDIVISIONS));
                    // Flags are checked in order green, white, golden, so a flash with several set
                    // uses the first; with none set it takes the wand-tinted flash layers.
                    if (flash.green) {
                        renderSmoothStrokeGreen(mat, buf, smooth, cam, flashAlpha);
                    } else if (flash.white) {
                        renderSmoothStrokeWhite(mat, buf, smooth, cam, flashAlpha);
                    } else if (flash.golden) {
                        renderSmoothStrokeGolden(mat, buf, smooth, cam, flashAlpha);
                    } else {
                        renderSmoothStroke(mat, buf, smooth, cam, flashAlpha, true);
                    }
                }

                // Anti-gravity enchantment glyphs tracing the bolt path
                spawnEnchantGlyphs(mc, flash.strokes, flashLife);
            }
        }

        // 4. Remote player lingering strokes
        for (RemoteStrokeManager.RemoteStroke rs : RemoteStrokeManager.remoteStrokes) {
            // Remote fades come from RemoteStrokeManager without gameTick, and non-positive fades
            // are skipped just like local ones.
            float fade = RemoteStrokeManager.getStrokeFade(rs);
            if (fade <= 0)
                continue;
            List<Vec3> smooth = smoothCache.computeIfAbsent(rs,
                    k -> catmullRomSmooth(rs.points, SPLINE_SUBDIVISIONS));
            renderSmoothStroke(mat, buf, smooth, cam, fade, false);
        }

        // 5. Remote player cast flash explosions
        for (RemoteStrokeManager.RemoteFlash rf : RemoteStrokeManager.remoteFlashes) {
            // Here the remote flash alpha is drawn and also passed to spawnEnchantGlyphs as its
            // life value, so the 0.10 cutoff there applies to this alpha.
            float flashAlpha = RemoteStrokeManager.getFlashAlpha(rf);
            if (flashAlpha <= 0)
                continue;

            // Remote flashes always use the tinted flash style, colored from the local player's
            // wand, and never the green, white or golden variants.
            for (List<Vec3> stroke : rf.strokes) {
                List<Vec3> smooth = smoothCache.computeIfAbsent(stroke,
                        k -> catmullRomSmooth(stroke, SPLINE_SUBDIVISIONS));
                // Use flash explosion (wide bright core), tinted via layer colors
                renderSmoothStroke(mat, buf, smooth, cam, flashAlpha, true);
            }

            // Anti-gravity enchantment glyphs
            spawnEnchantGlyphs(mc, rf.strokes, flashAlpha);
        }

        // 6. Chalk rune lingering strokes (fading)
        if (hasChalkLingering) {
            // Chalk strokes share smoothCache with wand strokes, keyed by the rune Stroke object.
            for (RuneGestureTracker.Stroke s : RuneGestureTracker.strokes) {
                float fade = RuneGestureTracker.getStrokeFade(s, gameTick);
                if (fade <= 0)
                    continue;
                List<Vec3> smooth = smoothCache.computeIfAbsent(s,
                        k -> catmullRomSmooth(s.points, SPLINE_SUBDIVISIONS));
                renderSmoothStrokeChalk(mat, buf, smooth, cam, fade);
            }
        }

        // 7. Chalk rune active drawing
        if (hasChalkActive) {
            // Drawn last, at full alpha, so the rune in progress sits over everything else.
            List<Vec3> smooth = catmullRomSmooth(RuneGestureTracker.currentStroke.points, SPLINE_SUBDIVISIONS);
            renderSmoothStrokeChalk(mat, buf, smooth, cam, 1.0f);
        }

        // This draws the whole batch; the state changes after it undo the setup, and the pose pop
        // restores the event's stack.
        tess.m_85914_();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        ps.m_85849_();
    }

    // ── Anti-Gravity Enchantment VFX ───────────────────────────

    /**
     * Spawns enchantment table particles and blue orbs at random points along
     * the bolt path to simulate anti-gravity suspension.
     * Stops spawning once the flash life drops below 0.1.
     */
    private static void spawnEnchantGlyphs(Minecraft mc, List<List<Vec3>> snapshot, float flashLife) {
        // Spawn particles every 8 calls
        glyphTickCounter++;
        // With the shared counter, only one in eight calls across all flashes spawns anything, so
        // with several active flashes each gets fewer bursts.
        if (glyphTickCounter % 8 != 0) return;
        // Only spawn while flash is strong
        if (flashLife < 0.10f) return;

        // Empty strokes are skipped because nextInt needs a positive bound.
        for (List<Vec3> stroke : snapshot) {
            if (stroke.isEmpty()) continue;
            // 1 particle burst per stroke per tick
            int idx = GLYPH_RNG.nextInt(stroke.size());
            Vec3 p = stroke.get(idx);

            // Enchantment table glyphs: float upward with slight spread
            double ox = (GLYPH_RNG.nextDouble() - 0.5) * 0.6;
            double oy = (GLYPH_RNG.nextDouble() - 0.5) * 0.6;
            double oz = (GLYPH_RNG.nextDouble() - 0.5) * 0.6;

            // The glyph particle starts at the full offset and the orb at half of it. Sideways
            // speeds are the offset times 0.015 or 0.01, at most 0.0045, and upward speed is fixed
            // at 0.01 or 0.008.
            mc.f_91073_.m_7106_(
                    ParticleTypes.f_123809_,
                    p.f_82479_ + ox, p.f_82480_ + oy, p.f_82481_ + oz,
                    ox * 0.015, 0.01, oz * 0.015
            );

            // Glowing blue orb for the enchant core
            mc.f_91073_.m_7106_(
                    ModParticles.BLUE_ORB.get(),
                    p.f_82479_ + ox * 0.5, p.f_82480_ + oy * 0.5, p.f_82481_ + oz * 0.5,
                    ox * 0.01, 0.008, oz * 0.01
            );
        }
    }

    // ── Catmull-Rom spline smoothing ────────────────────────────

    /**
     * Catmull-Rom spline interpolation: converts raw polyline points into a
     * smooth curve. Each segment between raw points is subdivided into
     * `subdivisions` smooth interpolated sub-segments.
     */
    private static List<Vec3> catmullRomSmooth(List<Vec3> points, int subdivisions) {
        // Lists of two or fewer points are returned as the very same list object, not a new one.
        int n = points.size();
        if (n < 3)
            return points;

        // The result holds 1 + (n - 1) * subdivisions points, for example 5 raw points and 4
        // subdivisions give 17.
        List<Vec3> result = new ArrayList<>(n * subdivisions);
        result.add(points.get(0));

        for (int i = 0; i < n - 1; i++) {
            // Indices are clamped at both ends, so the first segment repeats point 0 as p0 and the
            // last repeats the final point as p2 and p3.
            Vec3 p0 = points.get(Math.max(i - 1, 0));
            Vec3 p1 = points.get(i);
            Vec3 p2 = points.get(Math.min(i + 1, n - 1));
            Vec3 p3 = points.get(Math.min(i + 2, n - 1));

            // s starts at 1 because t = 0 would repeat p1, which is already the last point added;
            // t = 1 lands exactly on p2.
            for (int s = 1; s <= subdivisions; s++) {
                float t = (float) s / subdivisions;
                result.add(catmullRom(p0, p1, p2, p3, t));
            }
        }
        return result;
    }

    /** Evaluate Catmull-Rom spline at parameter t between p1 and p2. */
    private static Vec3 catmullRom(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        // The uniform Catmull-Rom polynomial: it gives p1 at t = 0 and p2 at t = 1, so the curve
        // passes through every raw point.
        double x = 0.5 * ((2 * p1.f_82479_) + (-p0.f_82479_ + p2.f_82479_) * t
                + (2 * p0.f_82479_ - 5 * p1.f_82479_ + 4 * p2.f_82479_ - p3.f_82479_) * t2
                + (-p0.f_82479_ + 3 * p1.f_82479_ - 3 * p2.f_82479_ + p3.f_82479_) * t3);
        double y = 0.5 * ((2 * p1.f_82480_) + (-p0.f_82480_ + p2.f_82480_) * t
                + (2 * p0.f_82480_ - 5 * p1.f_82480_ + 4 * p2.f_82480_ - p3.f_82480_) * t2
                + (-p0.f_82480_ + 3 * p1.f_82480_ - 3 * p2.f_82480_ + p3.f_82480_) * t3);
        double z = 0.5 * ((2 * p1.f_82481_) + (-p0.f_82481_ + p2.f_82481_) * t
                + (2 * p0.f_82481_ - 5 * p1.f_82481_ + 4 * p2.f_82481_ - p3.f_82481_) * t2
                + (-p0.f_82481_ + 3 * p1.f_82481_ - 3 * p2.f_82481_ + p3.f_82481_) * t3);
        return new Vec3(x, y, z);
    }

    // ── Quad strip rendering ────────────────────────────────────

    /**
     * Render a stroke as camera-facing quad strips with 3-layer glow.
     */
    private static void renderSmoothStroke(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3 cam, float alpha, boolean flash) {
        // Fewer than two points leave no segment, and the tangent code reads index 1.
        int n = points.size();
        if (n < 2)
            return;

        Vec3[] perps = new Vec3[n];
        for (int i = 0; i < n; i++) {
            Vec3 tangent;
            // End points use a one-sided difference and inner points the central difference of
            // their two neighbours, which gives smooth turns at joints.
            if (i == 0) {
                tangent = points.get(1).m_82546_(points.get(0));
            } else if (i == n - 1) {
                tangent = points.get(n - 1).m_82546_(points.get(n - 2));
            } else {
                tangent = points.get(i + 1).m_82546_(points.get(i - 1));
            }
            double tLen = tangent.m_82553_();
            // A tangent length under 0.0001 would blow up 1.0 / tLen, so the tangent falls back to
            // (0, 1, 0).
            if (tLen < 0.0001)
                tangent = new Vec3(0, 1, 0);
            else
                tangent = tangent.m_82490_(1.0 / tLen);

            Vec3 toCamera = cam.m_82546_(points.get(i));
            double tcLen = toCamera.m_82553_();
            // When the camera is within 0.01 of the point the camera direction falls back to (0,
            // 1, 0) for the same reason.
            if (tcLen < 0.01)
                toCamera = new Vec3(0, 1, 0);
            else
                toCamera = toCamera.m_82490_(1.0 / tcLen);

            // If the vector from tangent and camera direction is under 0.001 long, it is retried
            // with (0, 1, 0) and then (1, 0, 0), so pLen is not near zero when divided.
            Vec3 perp = tangent.m_82537_(toCamera);
            double pLen = perp.m_82553_();
            if (pLen < 0.001) {
                perp = tangent.m_82537_(new Vec3(0, 1, 0));
                pLen = perp.m_82553_();
                if (pLen < 0.001) {
                    perp = tangent.m_82537_(new Vec3(1, 0, 0));
                    pLen = perp.m_82553_();
                }
            }
            // One side vector per point is shared by the two segments meeting there, so
            // neighbouring quads meet along the same edge without gaps.
            perps[i] = perp.m_82490_(1.0 / pLen);
        }

        // Layers go wide to narrow, so with depth off the brighter narrow core is drawn over the
        // glow.
        if (flash) {
            // Cast flash: 3-layer — wide glow, bright body, white-hot core
            renderStripLayer(mat, buf, points, perps, n, FLASH_GLOW_W,
                    FLASH_R1, FLASH_G1, FLASH_B1, alpha * 0.35f);
            renderStripLayer(mat, buf, points, perps, n, FLASH_OUTER_W,
                    FLASH_R2, FLASH_G2, FLASH_B2, alpha * 0.75f);
            renderStripLayer(mat, buf, points, perps, n, FLASH_INNER_W,
                    FLASH_R3, FLASH_G3, FLASH_B3, alpha);
        } else {
            // Normal stroke: 3-layer (glow + outer + inner)
            renderStripLayer(mat, buf, points, perps, n, GLOW_WIDTH, GLOW_R, GLOW_G, GLOW_B, GLOW_A * alpha);
            // For normal strokes the layer alphas 0.25, 0.6 and 1.0 are scaled by the fade, so all
            // three fade together.
            renderStripLayer(mat, buf, points, perps, n, OUTER_WIDTH, OUTER_R, OUTER_G, OUTER_B, OUTER_A * alpha);
            renderStripLayer(mat, buf, points, perps, n, INNER_WIDTH, INNER_R, INNER_G, INNER_B, INNER_A * alpha);
        }
    }

    /**
     * Render a green variant for cast flashes.
     */
    private static void renderSmoothStrokeGreen(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3 cam, float alpha) {
        // Same side-vector steps as renderSmoothStroke; only the fixed green layer colors differ,
        // and the wand color is not used.
        int n = points.size();
        if (n < 2)
            return;

        Vec3[] perps = new Vec3[n];
        for (int i = 0; i < n; i++) {
            Vec3 tangent;
            if (i == 0) tangent = points.get(1).m_82546_(points.get(0));
            else if (i == n - 1) tangent = points.get(n - 1).m_82546_(points.get(n - 2));
            else tangent = points.get(i + 1).m_82546_(points.get(i - 1));
            double tLen = tangent.m_82553_();
            if (tLen < 0.0001) tangent = new Vec3(0, 1, 0);
            else tangent = tangent.m_82490_(1.0 / tLen);
            Vec3 toCamera = cam.m_82546_(points.get(i));
            double tcLen = toCamera.m_82553_();
            if (tcLen < 0.01) toCamera = new Vec3(0, 1, 0);
            else toCamera = toCamera.m_82490_(1.0 / tcLen);
            Vec3 perp = tangent.m_82537_(toCamera);
            double pLen = perp.m_82553_();
            if (pLen < 0.001) {
                perp = tangent.m_82537_(new Vec3(0, 1, 0)); pLen = perp.m_82553_();
                if (pLen < 0.001) { perp = tangent.m_82537_(new Vec3(1, 0, 0)); pLen = perp.m_82553_(); }
            }
            perps[i] = perp.m_82490_(1.0 / pLen);
        }

        // Green glow layers
        renderStripLayer(mat, buf, points, perps, n, FLASH_GLOW_W, 0.0f, 0.4f, 0.05f, alpha * 0.4f);
        // Green layer alphas are 0.4, 0.8 and 1.0 of the flash alpha.
        renderStripLayer(mat, buf, points, perps, n, FLASH_OUTER_W, 0.1f, 0.85f, 0.15f, alpha * 0.8f);
        renderStripLayer(mat, buf, points, perps, n, FLASH_INNER_W, 0.5f, 1.0f, 0.55f, alpha);
    }

    /**
     * Render a white variant for cast flashes.
     */
    private static void renderSmoothStrokeWhite(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3 cam, float alpha) {
        // Same side-vector steps as renderSmoothStroke with fixed silver-white colors.
        int n = points.size();
        if (n < 2)
            return;

        Vec3[] perps = new Vec3[n];
        for (int i = 0; i < n; i++) {
            Vec3 tangent;
            if (i == 0) tangent = points.get(1).m_82546_(points.get(0));
            else if (i == n - 1) tangent = points.get(n - 1).m_82546_(points.get(n - 2));
            else tangent = points.get(i + 1).m_82546_(points.get(i - 1));
            double tLen = tangent.m_82553_();
            if (tLen < 0.0001) tangent = new Vec3(0, 1, 0);
            else tangent = tangent.m_82490_(1.0 / tLen);
            Vec3 toCamera = cam.m_82546_(points.get(i));
            double tcLen = toCamera.m_82553_();
            if (tcLen < 0.01) toCamera = new Vec3(0, 1, 0);
            else toCamera = toCamera.m_82490_(1.0 / tcLen);
            Vec3 perp = tangent.m_82537_(toCamera);
            double pLen = perp.m_82553_();
            if (pLen < 0.001) {
                perp = tangent.m_82537_(new Vec3(0, 1, 0)); pLen = perp.m_82553_();
                if (pLen < 0.001) { perp = tangent.m_82537_(new Vec3(1, 0, 0)); pLen = perp.m_82553_(); }
            }
            perps[i] = perp.m_82490_(1.0 / pLen);
        }

        // White-silver glow layers
        renderStripLayer(mat, buf, points, perps, n, FLASH_GLOW_W, 0.85f, 0.85f, 0.90f, alpha * 0.5f);
        // White uses higher glow alphas (0.5 and 0.85) than the other flash styles.
        renderStripLayer(mat, buf, points, perps, n, FLASH_OUTER_W, 0.90f, 0.90f, 0.95f, alpha * 0.85f);
        renderStripLayer(mat, buf, points, perps, n, FLASH_INNER_W, 1.0f, 1.0f, 1.0f, alpha);
    }

    /**
     * Render a golden variant for cast flashes.
     */
    private static void renderSmoothStrokeGolden(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3 cam, float alpha) {
        // Same side-vector steps as renderSmoothStroke with fixed gold colors.
        int n = points.size();
        if (n < 2)
            return;

        Vec3[] perps = new Vec3[n];
        for (int i = 0; i < n; i++) {
            Vec3 tangent;
            if (i == 0) tangent = points.get(1).m_82546_(points.get(0));
            else if (i == n - 1) tangent = points.get(n - 1).m_82546_(points.get(n - 2));
            else tangent = points.get(i + 1).m_82546_(points.get(i - 1));
            double tLen = tangent.m_82553_();
            if (tLen < 0.0001) tangent = new Vec3(0, 1, 0);
            else tangent = tangent.m_82490_(1.0 / tLen);
            Vec3 toCamera = cam.m_82546_(points.get(i));
            double tcLen = toCamera.m_82553_();
            if (tcLen < 0.01) toCamera = new Vec3(0, 1, 0);
            else toCamera = toCamera.m_82490_(1.0 / tcLen);
            Vec3 perp = tangent.m_82537_(toCamera);
            double pLen = perp.m_82553_();
            if (pLen < 0.001) {
                perp = tangent.m_82537_(new Vec3(0, 1, 0)); pLen = perp.m_82553_();
                if (pLen < 0.001) { perp = tangent.m_82537_(new Vec3(1, 0, 0)); pLen = perp.m_82553_(); }
            }
            perps[i] = perp.m_82490_(1.0 / pLen);
        }

        // Warm gold glow layers
        renderStripLayer(mat, buf, points, perps, n, FLASH_GLOW_W, 0.60f, 0.40f, 0.0f, alpha * 0.45f);
        // Gold layer alphas are 0.45, 0.80 and 1.0 of the flash alpha.
        renderStripLayer(mat, buf, points, perps, n, FLASH_OUTER_W, 0.85f, 0.65f, 0.10f, alpha * 0.80f);
        renderStripLayer(mat, buf, points, perps, n, FLASH_INNER_W, 1.0f, 0.85f, 0.30f, alpha);
    }

    /**
     * Render a chalk rune stroke — purple, thinner/dimmer than wand strokes.
     */
    private static void renderSmoothStrokeChalk(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3 cam, float alpha) {
        // Same side-vector steps as renderSmoothStroke; chalk uses its own fixed purple colors and
        // widths.
        int n = points.size();
        if (n < 2) return;

        Vec3[] perps = new Vec3[n];
        for (int i = 0; i < n; i++) {
            Vec3 tangent;
            if (i == 0) tangent = points.get(1).m_82546_(points.get(0));
            else if (i == n - 1) tangent = points.get(n - 1).m_82546_(points.get(n - 2));
            else tangent = points.get(i + 1).m_82546_(points.get(i - 1));
            double tLen = tangent.m_82553_();
            if (tLen < 0.0001) tangent = new Vec3(0, 1, 0);
            else tangent = tangent.m_82490_(1.0 / tLen);

            Vec3 toCamera = cam.m_82546_(points.get(i));
            double tcLen = toCamera.m_82553_();
            if (tcLen < 0.01) toCamera = new Vec3(0, 1, 0);
            else toCamera = toCamera.m_82490_(1.0 / tcLen);

            Vec3 perp = tangent.m_82537_(toCamera);
            double pLen = perp.m_82553_();
            if (pLen < 0.001) {
                perp = tangent.m_82537_(new Vec3(0, 1, 0)); pLen = perp.m_82553_();
                if (pLen < 0.001) { perp = tangent.m_82537_(new Vec3(1, 0, 0)); pLen = perp.m_82553_(); }
            }
            perps[i] = perp.m_82490_(1.0 / pLen);
        }

        // Chalk: thinner, more transparent than wand — purple
        renderStripLayer(mat, buf, points, perps, n, 0.12f, 0.35f, 0.10f, 0.55f, alpha * 0.35f);
        // Chalk widths 0.12, 0.06 and 0.025 are set here rather than in the width constants.
        renderStripLayer(mat, buf, points, perps, n, 0.06f, 0.55f, 0.25f, 0.75f, alpha * 0.70f);
        renderStripLayer(mat, buf, points, perps, n, 0.025f, 0.80f, 0.60f, 1.0f, alpha);
    }

    /** Render a single layer of quad strips at a given width/color/alpha. */
    private static void renderStripLayer(Matrix4f mat, BufferBuilder buf,
            List<Vec3> points, Vec3[] perps, int n,
            float baseWidth, float r, float g, float b, float baseAlpha) {
        // Each pass of the loop adds one quad for the segment from point i to point i + 1, so n
        // points give n - 1 quads per layer.
        for (int i = 0; i < n - 1; i++) {
            Vec3 p0 = points.get(i);
            Vec3 p1 = points.get(i + 1);
            Vec3 perp0 = perps[i];
            Vec3 perp1 = perps[i + 1];

            // t is the position along the list by index, not by distance, so uneven point spacing
            // shifts where the tapers fall.
            float t0 = (float) i / (n - 1);
            float t1 = (float) (i + 1) / (n - 1);
            // For 17 points, segment 0 goes from width 0 and alpha 0.3 at t 0 to about 0.88 of
            // full width and alpha 0.38 at t 0.0625.
            float w0 = baseWidth * widthCurve(t0);
            float w1 = baseWidth * widthCurve(t1);
            float a0 = baseAlpha * alphaCurve(t0);
            float a1 = baseAlpha * alphaCurve(t1);

            // Half the width is applied on each side of the centre point.
            float hw0 = w0 * 0.5f;
            float hw1 = w1 * 0.5f;

            // Vertices go p0 plus side, p0 minus side, p1 minus side, p1 plus side, which walks
            // around the quad; another order would make crossed quads.
            buf.m_252986_(mat, (float)p0.f_82479_ + (float)perp0.f_82479_ * hw0,
                               (float)p0.f_82480_ + (float)perp0.f_82480_ * hw0,
                               (float)p0.f_82481_ + (float)perp0.f_82481_ * hw0)
                    .m_85950_(r, g, b, a0).m_5752_();
            buf.m_252986_(mat, (float)p0.f_82479_ - (float)perp0.f_82479_ * hw0,
                               (float)p0.f_82480_ - (float)perp0.f_82480_ * hw0,
                               (float)p0.f_82481_ - (float)perp0.f_82481_ * hw0)
                    .m_85950_(r, g, b, a0).m_5752_();
            // The far edge uses perp1, the side vector shared with the next segment's near edge.
            buf.m_252986_(mat, (float)p1.f_82479_ - (float)perp1.f_82479_ * hw1,
                               (float)p1.f_82480_ - (float)perp1.f_82480_ * hw1,
                               (float)p1.f_82481_ - (float)perp1.f_82481_ * hw1)
                    .m_85950_(r, g, b, a1).m_5752_();
            buf.m_252986_(mat, (float)p1.f_82479_ + (float)perp1.f_82479_ * hw1,
                               (float)p1.f_82480_ + (float)perp1.f_82480_ * hw1,
                               (float)p1.f_82481_ + (float)perp1.f_82481_ * hw1)
                    .m_85950_(r, g, b, a1).m_5752_();
        }
    }

    /**
     * Width ramps up over the first 8 percent and down over the last 3 percent, reaching 0 at t =
     * 1, so the ribbon ends in points.
     */
    private static float widthCurve(float t) {
        if (t < 0.08f) return smoothStep(t / 0.08f);
        if (t > 0.97f) return smoothStep((1.0f - t) / 0.03f);
        return 1.0f;
    }

    /**
     * Alpha rises from 0.3 to 1 over the first 30 percent of the stroke and stays full after that.
     */
    private static float alphaCurve(float t) {
        if (t < 0.3f) return 0.3f + 0.7f * smoothStep(t / 0.3f);
        return 1.0f;
    }

    private static float smoothStep(float t) {
        // Clamping to [0, 1] keeps out-of-range inputs flat; the cubic maps 0 to 0, 0.5 to 0.5 and
        // 1 to 1 with zero slope at both ends.
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }
}
