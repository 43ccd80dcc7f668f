package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders procedural electric arc lightning as camera-facing ribbon quads.
 *
 * Two rendering modes:
 *   World arcs — explicit start/end in world space, faded out over their lifetime
 *   Local arcs — randomly generated each frame inside a small sphere around the
 *                origin of the current pose
 *
 * Three nested layers — electric blue glow, core, white-hot center — create
 * the forked-bolt look.
 */
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
public class LightningArcRenderer {

    // Number of segments in each arc (higher = more jagged/organic)
    private static final int SEGMENTS = 8;
    // Maximum perpendicular displacement as a fraction of arc length
    private static final float JITTER = 0.15f;
    // Half-width of the core layer
    private static final float ARC_WIDTH = 0.03f;

    // Default lifetime of a world arc. Each arc is pre-computed as a static
    // jagged bolt and does not re-snake.
    private static final int ARC_LIFETIME = 4;

    // ── Local rendering ────────────────────────────────────────────────────
    // Local arcs are regenerated on every render call, driven by the
    // entity's tick count.

    // Number of local arcs drawn on burst ticks
    private static final int   MAX_LOCAL_ARCS           = 3;
    // Radius of the sphere local arcs are sampled in
    private static final float LOCAL_ARC_RADIUS         = 0.80f;
    // A full burst of local arcs is drawn every this many ticks
    private static final int   LOCAL_ARC_INTERVAL       = 2;

    // Three-layer electric palette (RGBA)
    // Core: bright blue-white bolt
    private static final float CORE_R  = 0.6f, CORE_G  = 0.8f, CORE_B  = 1.00f, CORE_A  = 0.95f;
    // Glow: electric blue halo around the bolt
    private static final float GLOW_R  = 0.3f, GLOW_G  = 0.5f, GLOW_B  = 1.00f, GLOW_A  = 0.40f;
    // Innermost: brilliant white-hot center
    private static final float OUTER_R = 0.9f, OUTER_G = 0.95f,  OUTER_B = 1.00f,  OUTER_A = 0.70f;

    /** World-space arc: lifetime ticks counted down and removed. */
    private static class WorldArc {
        final Vec3 start, end;
        final Vec3[] points;
        int ticksRemaining;
        WorldArc(Vec3 start, Vec3 end, int ticks) {
            this.start = start;
            this.end = end;
            this.ticksRemaining = ticks;
            // Points are fixed at construction, so a world arc keeps one shape for its whole life.
            this.points = generateArcPoints(start, end, SEGMENTS);
        }
    }

    /** Local-space arc with pre-computed jagged points. */
    private static class LocalArc {
        final Vec3[] points;
        int ticksRemaining;
        LocalArc(Vec3 start, Vec3 end, int ticks) {
            this.ticksRemaining = ticks;
            this.points = generateArcPoints(start, end, SEGMENTS);
        }
    }

    private static final Random RANDOM = new Random();
    /**
     * addArc, the tick handler and the render pass all lock on this list before touching it.
     */
    private static final List<WorldArc> worldArcs = new java.util.ArrayList<>();

    public LightningArcRenderer() {}

    // ── Public API: spawn a static world-space arc ─────────────────────────

    /** Shorthand using the compiled default lifetime. */
    public static void addArc(Vec3 start, Vec3 end) {
        addArc(start, end, ARC_LIFETIME);
    }

    public static void addArc(Vec3 start, Vec3 end, int lifetimeTicks) {
        synchronized (worldArcs) {
            worldArcs.add(new WorldArc(start, end, lifetimeTicks));
        }
    }

    // ── Public API: render random local-space arc fan (call inside PoseStack/renderer) ──

    /**
     * Renders a random fan of arcs around the origin of the current pose.
     *
     * On even ticks of the entity three full-size arcs are drawn; on odd ticks
     * zero to two smaller ones.
     */
    public static void renderArcs(PoseStack poseStack, MultiBufferSource bufferSource,
                                  Entity entity, float partialTicks) {
        // Even and odd ticks alternate between a full burst and a sparse one. Points are
        // regenerated rather than stored, so the shape changes on every call.
        long tick = entity.f_19797_;
        if (tick % 2 == 0) {
            for (int i = 0; i < 3; i++) {
                // Start points come from a smaller sphere than end points (0.24 against 0.8), so
                // arc ends reach farther from the origin.
                Vec3 unitA = randomSpherePoint(0.24000001f);
                Vec3 unitB = randomSpherePoint(0.8f);
                renderSingleArc(poseStack, bufferSource, unitA, unitB, partialTicks);
            }
        } else {
            // Draws zero, one or two arcs.
            int count = RANDOM.nextInt(3);
            for (int i = 0; i < count; i++) {
                Vec3 unitA = randomSpherePoint(0.16000001f);
                Vec3 unitB = randomSpherePoint(0.71999997f);
                renderSingleArc(poseStack, bufferSource, unitA, unitB, partialTicks);
            }
        }
    }

    // ── World-space render pass ────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each arc loses exactly one tick per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        synchronized (worldArcs) {
            Iterator<WorldArc> it = worldArcs.iterator();
            while (it.hasNext()) {
                WorldArc arc = it.next();
                arc.ticksRemaining--;
                if (arc.ticksRemaining <= 0) it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        synchronized (worldArcs) {
            // Returning here skips the push, the pop and the buffer flush entirely.
            if (worldArcs.isEmpty()) return;

            Minecraft mc  = Minecraft.m_91087_();
            Vec3 cam      = event.getCamera().m_90583_();
            PoseStack ps  = event.getPoseStack();
            MultiBufferSource.BufferSource bs = mc.m_91269_().m_110104_();

            float partialTicks = event.getPartialTick();

            ps.m_85836_();
            // Arc points are absolute world positions, and shifting by the negated camera position
            // makes them camera-relative for this pass. The pop below must balance this push.
            ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

            Iterator<WorldArc> it = worldArcs.iterator();
            while (it.hasNext()) {
                WorldArc arc = it.next();
                // An arc added with a lifetime of zero or less is dropped here before it is ever
                // drawn.
                if (arc.ticksRemaining <= 0) { it.remove(); continue; }
                // Fade brightness linearly over the arc's lifetime
                float fade = arc.ticksRemaining / (float) ARC_LIFETIME;
                // Fade always divides by ARC_LIFETIME, whatever lifetime the arc was added with.
                // With the default of 4 ticks it draws at 1.0, then 0.75, 0.5 and 0.25, and is
                // then removed.
                renderArcFromPoints(ps, bs, arc.points, fade, partialTicks);
            }

            ps.m_85849_();
            // The vertices were already transformed by the pose when emitted, so popping before
            // this call does not move them.
            bs.m_109911_();
        }
    }

    // ── Shared rendering internals ─────────────────────────────────────────

    /** Generates a jagged path from start→end with random perpendicular jitter at each interior point. */
    private static Vec3[] generateArcPoints(Vec3 start, Vec3 end, int segments) {
        // Endpoints stay exact and only the segments − 1 interior points are displaced. A
        // zero-length arc has a jitter scale of zero, so every point equals start.
        Vec3[] points = new Vec3[segments + 1];
        points[0] = start;
        points[segments] = end;

        Vec3 dir    = end.m_82546_(start);
        double len  = dir.m_82553_();
        Vec3 dirN   = dir.m_82541_();

        // Build an orthonormal basis (perp, perp2) perpendicular to dirN
        Vec3 perp;
        // Cross with the X axis unless the direction is nearly parallel to it, where the product
        // would shrink toward zero. In that case use the Y axis instead.
        if (Math.abs(dirN.f_82479_) < 0.9) {
            perp = dirN.m_82537_(new Vec3(1, 0, 0)).m_82541_();
        } else {
            perp = dirN.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        }
        Vec3 perp2 = dirN.m_82537_(perp).m_82541_();

        for (int i = 1; i < segments; i++) {
            float t = (float) i / segments;
            Vec3 base = start.m_82549_(dir.m_82490_(t));

            // Parabolic envelope: jitter is largest in the middle of the arc
            float envelope = 4.0f * t * (1.0f - t);
            // Jitter peaks at the midpoint. On a 2-block arc the middle point may move up to ±0.3
            // along each perpendicular axis, but the first interior point (t = 1/8) only about
            // ±0.13.
            float scale    = JITTER * envelope * (float) len;

            double jx = (RANDOM.nextDouble() - 0.5) * 2.0 * scale;
            double jy = (RANDOM.nextDouble() - 0.5) * 2.0 * scale;
            points[i] = base.m_82549_(perp.m_82490_(jx)).m_82549_(perp2.m_82490_(jy));
        }
        return points;
    }

    /** Uniform random point inside a sphere of the given radius. */
    private static Vec3 randomSpherePoint(float radius) {
        double theta = RANDOM.nextDouble() * 2.0 * Math.PI;
        // Taking acos of a uniform value in [−1, 1] spreads directions evenly instead of bunching
        // them at the poles.
        double phi   = Math.acos(2.0 * RANDOM.nextDouble() - 1.0);
        // Cube-root for uniform volume distribution
        double r     = radius * Math.cbrt(RANDOM.nextDouble());
        return new Vec3(
                r * Math.sin(phi) * Math.cos(theta),
                r * Math.sin(phi) * Math.sin(theta),
                r * Math.cos(phi)
        );
    }

    /** Generates a fresh jagged arc between two points and renders it at full intensity. */
    private static void renderSingleArc(PoseStack ps, MultiBufferSource bs,
                                        Vec3 localA, Vec3 localB, float partialTicks) {
        Vec3[] points = generateArcPoints(localA, localB, SEGMENTS);
        renderArcFromPoints(ps, bs, points, 1.0f, partialTicks);
    }

    private static void renderArcFromPoints(PoseStack ps, MultiBufferSource bs,
                                            Vec3[] points, float fade, float partialTicks) {
        // All three layers share one consumer and are drawn widest first, with half-widths of 0.09
        // for the glow, 0.03 for the core and 0.015 for the centre. The OUTER_* colours go to the
        // thinnest, innermost layer.
        VertexConsumer vc = bs.m_6299_(RenderType.m_234338_(
                new ResourceLocation("minecraft", "textures/misc/white.png")));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        // Outer electric blue glow — wide band, constant blue
        renderArcLayer(vc, pose, normal, points,
                ARC_WIDTH * 3.0f, GLOW_R, GLOW_G, GLOW_B, GLOW_A * fade);

        // Mid jagged core — medium width, brighter blue-white
        renderArcLayer(vc, pose, normal, points,
                0.03f, CORE_R, CORE_G, CORE_B, CORE_A * fade);

        // Innermost white-hot lightning bolt — thin, full intensity
        renderArcLayer(vc, pose, normal, points,
                0.015f, OUTER_R, OUTER_G, OUTER_B, OUTER_A * fade);
    }

    /**
     * Renders one arc layer as a double-sided camera-facing ribbon.
     */
    private static void renderArcLayer(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                                        Vec3[] pts, float halfW,
                                        float r, float g, float b, float a) {
        // Zero alpha, as on a fully faded arc, emits no vertices for this layer.
        if (a <= 0.0f) return;
        // Inverting the pose and transforming the origin gives the camera position in the same
        // coordinates as the arc points. This lets ribbons face the camera both in world mode and
        // inside an entity's pose.
        Vector3f camLocal = new Matrix4f(pose).invert().transformPosition(new Vector3f());
        Vec3 cam = new Vec3(camLocal.x(), camLocal.y(), camLocal.z());
        // Full-bright packed lightmap coordinates so the ribbon ignores surface lighting.
        int light = 15728880;

        for (int i = 0; i < pts.length - 1; i++) {
            Vec3 p0 = pts[i], p1 = pts[i + 1];
            Vec3 segDir = p1.m_82546_(p0).m_82541_();

            Vec3 mid   = p0.m_82549_(p1).m_82490_(0.5);
            Vec3 toCam = cam.m_82546_(mid);
            // When the midpoint sits on the camera the direction is undefined, so straight up is
            // used rather than normalizing a zero vector.
            if (toCam.m_82556_() < 1.0e-4) toCam = new Vec3(0, 1, 0);
            toCam = toCam.m_82541_();

            // Ribbon width is twice halfW, measured across both the segment and the view
            // direction.
            Vec3 perp = segDir.m_82537_(toCam).m_82541_().m_82490_(halfW);

            // V runs from 0 at p0 to 1 at p1, and U from 0 on the + side to 1 on the − side.
            float v0 = 0.0f, v1 = 1.0f;

            float x0a = (float) (p0.f_82479_ + perp.f_82479_), y0a = (float) (p0.f_82480_ + perp.f_82480_), z0a = (float) (p0.f_82481_ + perp.f_82481_);
            float x0b = (float) (p0.f_82479_ - perp.f_82479_), y0b = (float) (p0.f_82480_ - perp.f_82480_), z0b = (float) (p0.f_82481_ - perp.f_82481_);
            float x1a = (float) (p1.f_82479_ + perp.f_82479_), y1a = (float) (p1.f_82480_ + perp.f_82480_), z1a = (float) (p1.f_82481_ + perp.f_82481_);
            float x1b = (float) (p1.f_82479_ - perp.f_82479_), y1b = (float) (p1.f_82480_ - perp.f_82480_), z1b = (float) (p1.f_82481_ - perp.f_82481_);

            // The front face is emitted as p0+, p0−, p1−, p1+. The back face repeats the same
            // corners in reverse order with the normal flipped. Each segment adds 8 vertices, so
            // 64 per layer and 192 per arc.
            vc.m_252986_(pose, x0a, y0a, z0a).m_85950_(r, g, b, a).m_7421_(0, v0)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(pose, x0b, y0b, z0b).m_85950_(r, g, b, a).m_7421_(1, v0)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(pose, x1b, y1b, z1b).m_85950_(r, g, b, a).m_7421_(1, v1)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(pose, x1a, y1a, z1a).m_85950_(r, g, b, a).m_7421_(0, v1)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();

            // Reverse-side quad so the ribbon renders from any camera angle.
            vc.m_252986_(pose, x1a, y1a, z1a).m_85950_(r, g, b, a).m_7421_(0, v1)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, -1).m_5752_();
            vc.m_252986_(pose, x1b, y1b, z1b).m_85950_(r, g, b, a).m_7421_(1, v1)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, -1).m_5752_();
            vc.m_252986_(pose, x0b, y0b, z0b).m_85950_(r, g, b, a).m_7421_(1, v0)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, -1).m_5752_();
            vc.m_252986_(pose, x0a, y0a, z0a).m_85950_(r, g, b, a).m_7421_(0, v0)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(light).m_252939_(normal, 0, 0, -1).m_5752_();
        }
    }
}
