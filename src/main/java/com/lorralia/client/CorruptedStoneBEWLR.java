/*
 * Draws an item as a small, lumpy, dark stone built from vertex quads each frame, with pulsing red
 * veins, expanding rings, falling drips and orbiting motes around it. The entry render method
 * reads the wall clock once and sets up one shared pose: an offset, a per-context scale, a jittery
 * spin and a tilt. It then hands that pose to five helpers. The body goes into one buffer with the
 * caller's light and overlay; every effect goes into a second buffer over the same texture, with
 * an alpha from the helper and a fixed light value. All shapes are centred on the local origin, so
 * the pose set up first places every layer together.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CorruptedStoneBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * One texture backs both render types, and every vertex gets the same fixed pair 0.5, 0.5, so
     * shapes differ in colour only through their per-vertex colour values.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Stone colors
    private static final float S_R = 0.18f, S_G = 0.20f, S_B = 0.15f;
    /**
     * The body blends from the D colour at the bottom of the ellipsoid to the S colour at the top,
     * by latitude.
     */
    private static final float D_R = 0.08f, D_G = 0.10f, D_B = 0.07f;

    // Corruption glow and vein colors
    private static final float G_R = 0.8f, G_G = 0.15f, G_B = 0.1f;
    /**
     * G colours the aura rings and V the veins; drips and motes use their own literal colours.
     */
    private static final float V_R = 0.7f, V_G = 0.1f, V_B = 0.15f;

    /**
     * 7 latitude bands by 10 longitude slices give 70 body quads per frame, and the WOBBLE table
     * is sized by LON_STEPS.
     */
    private static final int LAT_STEPS = 7;
    private static final int LON_STEPS = 10;
    /**
     * Semi-axes of the ellipsoid body before scaling: 0.22 wide, 0.13 tall, 0.18 deep; the vein,
     * drip and aura positions are derived from them.
     */
    private static final float RADIUS_X = 0.22f;
    private static final float RADIUS_Y = 0.13f;
    private static final float RADIUS_Z = 0.18f;

    // Fixed radius variation for each longitude
    private static final float[] WOBBLE = new float[LON_STEPS];
    static {
        // Ten seeds for ten slices, so i % seeds.length equals i here; the values lie between
        // -0.040 and 0.038, so each slice's radius is scaled between 0.96 and 1.038.
        float[] seeds = {0.035f, -0.025f, 0.030f, -0.040f, 0.020f,
                -0.015f, 0.038f, -0.030f, 0.025f, -0.035f};
        for (int i = 0; i < LON_STEPS; i++) WOBBLE[i] = seeds[i % seeds.length];
    }

    public CorruptedStoneBEWLR() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    /**
     * Called for each item render with the display context, pose, buffers, light and overlay;
     * every pose change happens between the stack calls at its start and end, and the five helpers
     * read the pose only after all transforms are applied.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                          MultiBufferSource buf, int light, int overlay) {

        // Time is in seconds from 0 to just under 100, wrapping every 100 000 ms; for example 123
        // 456 789 ms leaves 56 789, giving 56.789. The spin below turns by 10 per second plus a
        // stutter term 2·sin(7.3t)·sin(3.1t), which stays within ±2.
        float time = (System.currentTimeMillis() % 100000) / 1000.0f;

        ps.m_85836_();
        ps.m_252880_(0.5f, 0.35f, 0.5f);

        // Scale
        float scale = switch (ctx) {
            // GUI icons draw largest at 1.1, dropped items smallest at 0.7, FIXED at 0.9 and every
            // other context at 0.8.
            case GUI -> 1.1f;
            case GROUND -> 0.7f;
            case FIXED -> 0.9f;
            default -> 0.8f;
        };
        ps.m_85841_(scale, scale, scale);

        // Slow rotation with a slight stutter

        ps.m_252781_(Axis.f_252436_.m_252977_(time * 10f + 2f * (float) Math.sin(time * 7.3) * (float) Math.sin(time * 3.1)));

        // Micro-vibrations and occasional jerks
        float vib1 = (float) Math.sin(time * 37) * 0.008f;
        // The four vibrations use unrelated frequencies (37, 53, 23, 41), so the shake shows no
        // obvious period; the two on the first axis add up to at most 0.014.
        float vib2 = (float) Math.sin(time * 53) * 0.006f;
        float vib3 = (float) Math.sin(time * 23) * 0.007f;
        float vibY = (float) Math.sin(time * 41) * 0.005f;
        // Raising a clamped sine to the 12th power keeps it near zero except close to its peaks,
        // giving a brief push of up to 0.03 about every 3.7 s; a sine of 0.9 gives only 0.9^12 ×
        // 0.03 ≈ 0.0085.
        float jerk = (float) Math.pow(Math.max(0, Math.sin(time * 1.7)), 12) * 0.03f;
        ps.m_252880_(vib1 + vib2 + jerk, vibY, vib3);

        // Irregular tilt variations
        float tiltX = (float) Math.sin(time * 1.1) * 5f;
        // Tilt angles swing within ±5 and ±4 at slow, different rates and are applied after the
        // spin.
        float tiltZ = (float) Math.cos(time * 0.7) * 4f;
        ps.m_252781_(Axis.f_252529_.m_252977_(tiltX));
        ps.m_252781_(Axis.f_252403_.m_252977_(tiltZ));

        // The body buffer receives the caller's light and overlay; the glow buffer, requested
        // after the body is emitted, receives all four effects.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Stone body
        renderPebbleBody(ps, vc, light, overlay, time);
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // Corruption veins
        renderCorruptionVeins(ps, vcGlow, time);

        // Corruption aura
        renderCorruptionAura(ps, vcGlow, time);

        // Corruption drips
        renderDrips(ps, vcGlow, time);

        // Corrupted motes
        renderMotes(ps, vcGlow, time);

        ps.m_85849_();
    }

    // Lumpy stone body with wobble
    private void renderPebbleBody(PoseStack ps, VertexConsumer vc, int light, int overlay, float time) {
        // Pose and normal matrices are read once, after every transform in the caller, and reused
        // for each vertex.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Theta runs from 0 at the top pole to PI at the bottom, so y = RADIUS_Y·cos(theta) goes
        // from 0.13 to -0.13; the first and last bands each have two coincident corners at the
        // pole.
        for (int lat = 0; lat < LAT_STEPS; lat++) {
            float theta0 = (float) Math.PI * lat / LAT_STEPS;
            float theta1 = (float) Math.PI * (lat + 1) / LAT_STEPS;
            float sinT0 = (float) Math.sin(theta0), cosT0 = (float) Math.cos(theta0);
            float sinT1 = (float) Math.sin(theta1), cosT1 = (float) Math.cos(theta1);

            for (int lon = 0; lon < LON_STEPS; lon++) {
                float phi0 = (2f * (float) Math.PI) * lon / LON_STEPS;
                float phi1 = (2f * (float) Math.PI) * (lon + 1) / LON_STEPS;
                float sinP0 = (float) Math.sin(phi0), cosP0 = (float) Math.cos(phi0);
                float sinP1 = (float) Math.sin(phi1), cosP1 = (float) Math.cos(phi1);

                // w1 reads the next slice's wobble with wrap-around, so both quads sharing an edge
                // give it the same radius, and the last slice (lon 9) meets the first through
                // WOBBLE[0]; the wobble scales only x and z, leaving height unchanged.
                float w0 = 1.0f + WOBBLE[lon];
                float w1 = 1.0f + WOBBLE[(lon + 1) % LON_STEPS];

                // 4 vertices of the quad
                float x00 = RADIUS_X * sinT0 * cosP0 * w0, y00 = RADIUS_Y * cosT0, z00 = RADIUS_Z * sinT0 * sinP0 * w0;
                float x10 = RADIUS_X * sinT0 * cosP1 * w1, y10 = RADIUS_Y * cosT0, z10 = RADIUS_Z * sinT0 * sinP1 * w1;
                float x01 = RADIUS_X * sinT1 * cosP0 * w0, y01 = RADIUS_Y * cosT1, z01 = RADIUS_Z * sinT1 * sinP0 * w0;
                float x11 = RADIUS_X * sinT1 * cosP1 * w1, y11 = RADIUS_Y * cosT1, z11 = RADIUS_Z * sinT1 * sinP1 * w1;

                // Normal at center of quad
                float nx = (x00 + x10 + x01 + x11) * 0.25f;
                float ny = (y00 + y10 + y01 + y11) * 0.25f;
                float nz = (z00 + z10 + z01 + z11) * 0.25f;
                float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (nLen > 0) { nx /= nLen; ny /= nLen; nz /= nLen; }

                // Color depending of the latitude
                float yFrac0 = (cosT0 + 1f) * 0.5f;
                float yFrac1 = (cosT1 + 1f) * 0.5f;
                float avgY = (yFrac0 + yFrac1) * 0.5f;
                float r = lerp(D_R, S_R, avgY);
                float g = lerp(D_G, S_G, avgY);
                float b = lerp(D_B, S_B, avgY);

                // Corruption patches on the stone (time-varying spots)
                float corruptPatch = (float) Math.sin(time * 2.0 + lat * 2.3 + lon * 1.7);
                if (corruptPatch > 0.7f) {
                    float intensity = (corruptPatch - 0.7f) / 0.3f * 0.15f;
                    r += intensity * 0.6f;
                    g += intensity * 0.1f;
                }

                // One quad
                vtx(vc, pose, norm, x00, y00, z00, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, pose, norm, x10, y10, z10, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, pose, norm, x11, y11, z11, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, pose, norm, x01, y01, z01, r, g, b, nx, ny, nz, light, overlay);
            }
        }
    }

    // Corruption veins that pulse on the surface
    private void renderCorruptionVeins(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Pulse swings between 0.3 and 1.0 and repeats about every 2.1 s, because the squared sine
        // repeats every PI/1.5 seconds.
        float pulse = 0.3f + 0.7f * (float) Math.pow(Math.abs(Math.sin(time * 1.5)), 2);
        float veinW = 0.010f;

        // Vein arcs: latitude fraction, start and end longitude fraction, intensity
        float[][] veinDefs = {
                {0.35f, 0.0f, 0.8f, 1.0f},
                {0.50f, 0.1f, 0.9f, 0.9f},
                {0.65f, 0.2f, 1.0f, 0.8f},
                {0.42f, 0.5f, 1.3f, 1.0f},
                {0.58f, 0.6f, 1.4f, 0.7f},
                {0.30f, 0.8f, 1.5f, 0.9f},
                {0.70f, 1.0f, 1.7f, 0.8f},
        };

        // Latitude is a fraction of PI and longitude a fraction of a full turn; end values above 1
        // carry past the seam, so {0.42, 0.5, 1.3} spans 0.8 of a turn starting halfway round.
        for (float[] vd : veinDefs) {
            float theta = vd[0] * (float) Math.PI;
            float phiStart = vd[1] * 2f * (float) Math.PI;
            float phiEnd = vd[2] * 2f * (float) Math.PI;
            float intensity = vd[3] * pulse;

            float sinT = (float) Math.sin(theta), cosT = (float) Math.cos(theta);

            // Each arc is cut into 10 straight segments with equal longitude steps, and each
            // segment is drawn as its own thin quad.
            int segments = 10;
            for (int s = 0; s < segments; s++) {
                float phi0 = phiStart + (phiEnd - phiStart) * s / segments;
                float phi1 = phiStart + (phiEnd - phiStart) * (s + 1) / segments;

                float sinP0 = (float) Math.sin(phi0), cosP0 = (float) Math.cos(phi0);
                float sinP1 = (float) Math.sin(phi1), cosP1 = (float) Math.cos(phi1);

                // The 1.07 factor places veins outside the body, whose largest wobble stretches x
                // and z by only 1.038, so the strips sit above the stone's surface.
                float raise = 1.07f;
                float x0 = RADIUS_X * sinT * cosP0 * raise, y0 = RADIUS_Y * cosT * raise, z0 = RADIUS_Z * sinT * sinP0 * raise;
                float x1 = RADIUS_X * sinT * cosP1 * raise, y1 = RADIUS_Y * cosT * raise, z1 = RADIUS_Z * sinT * sinP1 * raise;

                // The unit-sphere direction at the segment start serves as the normal; crossing it
                // with the segment direction gives a sideways vector along the surface, which is
                // normalised and scaled to 0.010, so each strip is 0.020 wide.
                float nx = sinT * cosP0, ny = cosT, nz = sinT * sinP0;
                float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
                float cx = ny * dz - nz * dy, cy = nz * dx - nx * dz, cz = nx * dy - ny * dx;
                float cLen = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
                if (cLen > 0) { cx /= cLen; cy /= cLen; cz /= cLen; }
                cx *= veinW; cy *= veinW; cz *= veinW;

                // Peak alpha is 1.0 × 1.0 × 0.8 = 0.8 for the brightest vein at full pulse, and
                // 0.7 × 0.3 × 0.8 ≈ 0.17 for the dimmest vein at the pulse's low.
                float a = intensity * 0.8f;

                glowVtx(vc, pose, norm, x0 - cx, y0 - cy, z0 - cz, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, pose, norm, x0 + cx, y0 + cy, z0 + cz, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, pose, norm, x1 + cx, y1 + cy, z1 + cz, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, pose, norm, x1 - cx, y1 - cy, z1 - cz, V_R, V_G, V_B, a, nx, ny, nz);
            }
        }
    }

    // Corruption aura encircling the stone
    private void renderCorruptionAura(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Two rings share a 3 s cycle offset by half of it; at time 4.0, ring 0 has phase 1.0 and
        // ring 1 has phase 2.5.
        int ringCount = 2;
        float cyclePeriod = 3.0f;

        for (int r = 0; r < ringCount; r++) {
            float phase = (time + r * cyclePeriod / ringCount) % cyclePeriod;
            float progress = phase / cyclePeriod;

            // Radius grows from 0.231 to 0.407 over the cycle while alpha falls from 0.25 to 0, so
            // each ring widens as it fades; the flicker picks full or 0.3 strength depending on
            // whether a fast sine exceeds 0.2.
            float ringRadius = RADIUS_X * (1.05f + progress * 0.80f);
            float flicker = (float) Math.sin(time * 11.0 + r * 5) > 0.2f ? 1.0f : 0.3f;
            float alpha = (1f - progress) * 0.25f * flicker;
            float ringW = 0.008f;

            int segs = 16;
            for (int s = 0; s < segs; s++) {
                float a0 = 2f * (float) Math.PI * s / segs;
                float a1 = 2f * (float) Math.PI * (s + 1) / segs;

                float cos0 = (float) Math.cos(a0), sin0 = (float) Math.sin(a0);
                float cos1 = (float) Math.cos(a1), sin1 = (float) Math.sin(a1);

                float x0i = cos0 * (ringRadius - ringW), z0i = sin0 * (ringRadius - ringW);
                float x0o = cos0 * (ringRadius + ringW), z0o = sin0 * (ringRadius + ringW);
                float x1i = cos1 * (ringRadius - ringW), z1i = sin1 * (ringRadius - ringW);
                float x1o = cos1 * (ringRadius + ringW), z1o = sin1 * (ringRadius + ringW);

                // Inner vertices carry full alpha and outer ones 0.3 of it, so each band fades
                // outward; every vertex sits at y = 0 with normal (0, 1, 0), so the rings lie flat
                // in the stone's local horizontal plane.
                glowVtx(vc, pose, norm, x0i, 0, z0i, G_R, G_G, G_B, alpha, 0, 1, 0);
                glowVtx(vc, pose, norm, x0o, 0, z0o, G_R, G_G, G_B, alpha * 0.3f, 0, 1, 0);
                glowVtx(vc, pose, norm, x1o, 0, z1o, G_R, G_G, G_B, alpha * 0.3f, 0, 1, 0);
                glowVtx(vc, pose, norm, x1i, 0, z1i, G_R, G_G, G_B, alpha, 0, 1, 0);
            }
        }
    }

    // Corruption drips falling
    private void renderDrips(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Four drips start a quarter turn apart and the whole set turns at 0.3 rad/s; phase
        // offsets of 0.7 s keep them from falling in step.
        int dripCount = 4;
        for (int i = 0; i < dripCount; i++) {
            float angle = i * 2f * (float) Math.PI / dripCount + time * 0.3f;
            float dripCycle = 2.5f;
            float phase = (time + i * 0.7f) % dripCycle;
            float progress = phase / dripCycle;

            float startX = (float) Math.cos(angle) * RADIUS_X * 0.8f;
            float startZ = (float) Math.sin(angle) * RADIUS_Z * 0.8f;
            // Each drip starts at the stone's bottom height, at 80% of its x/z radius, and falls
            // 0.3 over a 2.5 s cycle while fading from 0.5 to 0 and shrinking from 0.008 to 0.004;
            // at time 1.0, drip 1 has progress 0.68, y ≈ -0.334 and alpha 0.16.
            float dripY = -RADIUS_Y - progress * 0.3f;

            float alpha = (1f - progress) * 0.5f;
            float size = 0.008f * (1f - progress * 0.5f);

            // The drip is a flat square in the local x-y plane with a +z normal.
            glowVtx(vc, pose, norm, startX - size, dripY - size, startZ, 0.3f, 0.05f, 0, alpha, 0, 0, 1);
            glowVtx(vc, pose, norm, startX + size, dripY - size, startZ, 0.3f, 0.05f, 0, alpha, 0, 0, 1);
            glowVtx(vc, pose, norm, startX + size, dripY + size, startZ, 0.3f, 0.05f, 0, alpha, 0, 0, 1);
            glowVtx(vc, pose, norm, startX - size, dripY + size, startZ, 0.3f, 0.05f, 0, alpha, 0, 0, 1);
        }
    }

    // Corrupted motes orbiting
    private void renderMotes(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        int moteCount = 5;
        for (int i = 0; i < moteCount; i++) {
            // Speed is 1.2 + 0.4i ± 0.3 and the angle adds a fifth-turn offset per mote, so the
            // motes change their spacing over time instead of staying evenly spread.
            float speed = 1.2f + i * 0.4f + 0.3f * (float) Math.sin(time * 2.0 + i);
            float angle = time * speed + i * 2f * (float) Math.PI / moteCount;

            // Orbit radius swings from 0.18 to 0.34, height by ±0.04, size from 0.005 to 0.015 and
            // alpha from 0.10 to 0.60, each at its own rate with a per-mote phase.
            float orbitR = 0.26f + 0.08f * (float) Math.sin(time * 1.5 + i * 2.0);
            float moteY = 0.04f * (float) Math.sin(time * 2.5 + i * 1.3);
            float mx = (float) Math.cos(angle) * orbitR;
            float mz = (float) Math.sin(angle) * orbitR;

            float moteSize = 0.010f + 0.005f * (float) Math.sin(time * 6.0 + i);
            float moteAlpha = 0.35f + 0.25f * (float) Math.sin(time * 3.5 + i * 1.9f);

            // Colour cycles through three presets by i % 3, so motes 0 and 3 share one colour,
            // motes 1 and 4 another, and mote 2 the third.
            float mr = (i % 3 == 0) ? 0.7f : (i % 3 == 1) ? 0.15f : 0.4f;
            float mg = (i % 3 == 0) ? 0.08f : (i % 3 == 1) ? 0.4f : 0.05f;
            float mb = (i % 3 == 0) ? 0.05f : (i % 3 == 1) ? 0.1f : 0.3f;

            glowVtx(vc, pose, norm, mx - moteSize, moteY - moteSize, mz, mr, mg, mb, moteAlpha, 0, 0, 1);
            glowVtx(vc, pose, norm, mx + moteSize, moteY - moteSize, mz, mr, mg, mb, moteAlpha, 0, 0, 1);
            glowVtx(vc, pose, norm, mx + moteSize, moteY + moteSize, mz, mr, mg, mb, moteAlpha, 0, 0, 1);
            glowVtx(vc, pose, norm, mx - moteSize, moteY + moteSize, mz, mr, mg, mb, moteAlpha, 0, 0, 1);

            // Two trail copies lag 0.18 and 0.36 rad behind on the same orbit, at 0.6 and 0.2 of
            // the mote's alpha and 0.75 and 0.5 of its size.
            for (int t = 1; t <= 2; t++) {
                float trailAngle = angle - t * 0.18f;
                float tx = (float) Math.cos(trailAngle) * orbitR;
                float tz = (float) Math.sin(trailAngle) * orbitR;
                float ta = moteAlpha * (1f - t * 0.4f);
                float ts = moteSize * (1f - t * 0.25f);
                glowVtx(vc, pose, norm, tx - ts, moteY - ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, pose, norm, tx + ts, moteY - ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, pose, norm, tx + ts, moteY + ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, pose, norm, tx - ts, moteY + ts, tz, mr, mg, mb, ta, 0, 0, 1);
            }
        }
    }

    /**
     * Returns a at t = 0 and b at t = 1; t is not clamped.
     */
    private float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Body vertex: opaque alpha 1 with the caller's light and overlay passed through, so the stone
     * is lit like its surroundings.
     */
    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                     float x, float y, float z, float r, float g, float b,
                     float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
                .m_85950_(r, g, b, 1f)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Glow vertex: alpha comes from the caller, while overlay and light are fixed values, so the
     * effects look the same at any light level where the item sits.
     */
    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                         float x, float y, float z, float r, float g, float b,
                         float a, float nx, float ny, float nz) {
        vc.m_252986_(pose, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }
}
