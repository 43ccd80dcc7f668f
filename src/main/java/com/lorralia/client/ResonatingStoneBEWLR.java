/*
 * Draws an animated pebble-shaped item entirely in code: each m_108829_ call turns the wall clock
 * into seconds, sets scale, spin, vibration and tilt on the PoseStack, then emits quads through
 * two vertex consumers. The body is a wobbled ellipsoid shaded from dark to light and lit with the
 * caller's light value. Veins, expanding rings and orbiting motes follow, with per-vertex alpha
 * and a fixed light value. Every drawing method reads the current matrices itself, so it inherits
 * the transforms set before it. All animation is a pure function of time, so no state carries
 * between frames.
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

/**
 * Item renderer whose look comes only from the constants below and the time value; the stack
 * passed in is not read, so every stack it is attached to looks the same.
 */
public class ResonatingStoneBEWLR extends BlockEntityWithoutLevelRenderer {
    /**
     * Every vertex uses UV (0.5, 0.5), so colors come from vertex color multiplied by the single
     * texel sampled at the texture's center.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia",
            "textures/entity/ward_white.png");

    // Ethereal matte stone colors
    private static final float S_R = 0.38F, S_G = 0.34F, S_B = 0.40F;
    /**
     * Body color at the bottom pole; renderPebbleBody blends from this toward the S_ color as
     * height rises.
     */
    private static final float D_R = 0.25F, D_G = 0.22F, D_B = 0.28F;

    // Glow colors
    private static final float G_R = 0.5F, G_G = 0.25F, G_B = 0.8F;
    /**
     * V_ colors are used for veins and for motes where i % 3 == 0; G_ colors are used for rings
     * and for motes where i % 3 == 1.
     */
    private static final float V_R = 0.6F, V_G = 0.35F, V_B = 0.9F;

    /**
     * Tessellation of the body: 7 bands from pole to pole and 10 columns around, giving 70 quads
     * per frame.
     */
    private static final int LAT_STEPS = 7, LON_STEPS = 10;
    /**
     * Half-extents of the ellipsoid in model units before the context scale; Y is the smallest, so
     * the pebble is flattened.
     */
    private static final float RADIUS_X = 0.22F, RADIUS_Y = 0.13F, RADIUS_Z = 0.18F;
    /**
     * One radial scale offset per longitude column, filled once in the static block.
     */
    private static final float[] WOBBLE = new float[LON_STEPS];

    static {
        // Values stay within ±0.02, so a body column is pushed out or in by at most 2%.
        float[] seeds = {0.02F, -0.01F, 0.015F, -0.02F, 0.01F, -0.005F, 0.018F, -0.012F, 0.008F, -0.015F};
        // seeds has exactly LON_STEPS entries, so i % seeds.length equals i and each column gets
        // its own seed.
        for (int i = 0; i < WOBBLE.length; i++) WOBBLE[i] = seeds[i % seeds.length];
    }

    public ResonatingStoneBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Milliseconds modulo 100000 give a time from 0 to 99.999 seconds that restarts every 100
        // seconds; every sine below is driven by it.
        float time = (System.currentTimeMillis() % 100000) / 1000f;
        // Paired with m_85849_ at the end of the method; all transforms below must stay between
        // these two calls.
        ps.m_85836_();

        // Moves the origin to the horizontal center of the item's unit cube and 0.35 up, so the
        // pebble's own center becomes the pivot for scale, spin and tilt.
        ps.m_252880_(0.5f, 0.35f, 0.5f);
        // Per-context size: 1.1 in the GUI, 0.7 on the ground, 0.9 when fixed, and 0.8 for every
        // other display context.
        float f = switch (ctx) {
            case GUI    -> 1.1f;
            case GROUND -> 0.7f;
            case FIXED  -> 0.9f;
            default     -> 0.8f;
        };
        ps.m_85841_(f, f, f);

        // Slow spin so all sides are visible
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 15.0f));

        // Vibration — two sine waves on X, one on Z, plus tiny Y bob
        float vibX = (float) Math.sin(time * 47.0) * 0.006f + (float) Math.sin(time * 63.0) * 0.004f;
        // Frequencies of 31 to 63 give a fast shake; amplitudes stay at or below 0.01 model units,
        // so the shape jitters without visibly moving away.
        float vibZ = (float) Math.sin(time * 31.0) * 0.005f;
        // A small vertical bob of at most 0.003 units, applied with the X and Z shake in one
        // translation.
        float bobY = (float) Math.sin(time * 55.0) * 0.003f;
        // Applied after the spin, so the shake direction rotates with the stone.
        ps.m_252880_(vibX, bobY, vibZ);

        // Wobble tilt
        float tiltX = (float) Math.sin(time * 1.3) * 3.0f;
        // Slow tilts of up to 3 and 2.5 (units of m_252977_) on two axes, at different rates, so
        // the pose rarely repeats exactly.
        float tiltZ = (float) Math.cos(time * 0.9) * 2.5f;
        ps.m_252781_(Axis.f_252529_.m_252977_(tiltX));
        ps.m_252781_(Axis.f_252403_.m_252977_(tiltZ));

        // Consumer for the body, which uses full-alpha vertex colors and the caller's light.
        var texConsumer = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // Main pebble body (ethereal matte)
        renderPebbleBody(ps, texConsumer, light, overlay, time);
        // A second consumer shared by veins, rings and motes; the body is fully emitted through
        // the first one before this one is requested.
        var glowConsumer = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));

        // Glowing surface veins
        renderVeins(ps, glowConsumer, time);

        // Expanding resonance rings
        renderResonanceRings(ps, glowConsumer, time);

        // Glowing motes
        renderMotes(ps, glowConsumer, time);

        // Balances the m_85836_ call at the top, so the caller's pose stack is left as it was
        // received.
        ps.m_85849_();
    }

    // =========================================================================
    //  Main pebble body — lat/lon sphere with wobble deformation + color shifts
    // =========================================================================
    private void renderPebbleBody(PoseStack ps, VertexConsumer vc, int light, int overlay, float time) {
        // The pose and normal matrices are captured once, so each vertex is placed with the full
        // transform built in m_108829_.
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // theta runs from 0 (top pole) to PI (bottom pole); for lat 0, theta0 = 0 and the top
        // corners meet at (0, 0.13, 0).
        for (int lat = 0; lat < LAT_STEPS; lat++) {
            float theta0 = (float) Math.PI * lat / LAT_STEPS;
            float theta1 = (float) Math.PI * (lat + 1) / LAT_STEPS;
            float sinT0 = (float) Math.sin(theta0), cosT0 = (float) Math.cos(theta0);
            float sinT1 = (float) Math.sin(theta1), cosT1 = (float) Math.cos(theta1);

            for (int lon = 0; lon < LON_STEPS; lon++) {
                // phi goes fully around; lon 9 ends at phi1 = 2·PI, which lands on the same
                // direction as the lon 0 start.
                float phi0 = 2.0f * (float) Math.PI * lon / LON_STEPS;
                float phi1 = 2.0f * (float) Math.PI * (lon + 1) / LON_STEPS;
                float sinP0 = (float) Math.sin(phi0), cosP0 = (float) Math.cos(phi0);
                float sinP1 = (float) Math.sin(phi1), cosP1 = (float) Math.cos(phi1);

                float w0 = 1.0f + WOBBLE[lon];
                // The modulo wraps lon 9 to column 0, so the last quad uses column 0's wobble on
                // its shared edge and the seam stays closed; lon 0 gives w0 = 1.02 and w1 = 0.99.
                float w1 = 1.0f + WOBBLE[(lon + 1) % LON_STEPS];

                // Four corners of the quad
                float x00 = RADIUS_X * sinT0 * cosP0 * w0, y00 = RADIUS_Y * cosT0, z00 = RADIUS_Z * sinT0 * sinP0 * w0;
                float x10 = RADIUS_X * sinT0 * cosP1 * w1, y10 = RADIUS_Y * cosT0, z10 = RADIUS_Z * sinT0 * sinP1 * w1;
                float x01 = RADIUS_X * sinT1 * cosP0 * w0, y01 = RADIUS_Y * cosT1, z01 = RADIUS_Z * sinT1 * sinP0 * w0;
                float x11 = RADIUS_X * sinT1 * cosP1 * w1, y11 = RADIUS_Y * cosT1, z11 = RADIUS_Z * sinT1 * sinP1 * w1;

                // Normal = average outward direction
                float nx = (x00 + x10 + x01 + x11) * 0.25f;
                // Averaging the four corners gives one flat normal per quad that points roughly
                // outward from the center; it is an approximation, not the true ellipsoid normal.
                float ny = (y00 + y10 + y01 + y11) * 0.25f;
                float nz = (z00 + z10 + z01 + z11) * 0.25f;
                float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                // The guard only skips division when the average is exactly at the origin;
                // otherwise the normal is scaled to unit length.
                if (nLen > 0) { nx /= nLen; ny /= nLen; nz /= nLen; }

                // Color: shift from dark at bottom to lighter at top, with subtle noise
                float yFrac0 = (cosT0 + 1.0f) * 0.5f; // 0 at bottom, 1 at top
                float yFrac1 = (cosT1 + 1.0f) * 0.5f;
                float colorFrac = (yFrac0 + yFrac1) * 0.5f;

                float r = lerp(D_R, S_R, colorFrac);
                float g = lerp(D_G, S_G, colorFrac);
                // For the top band, colorFrac ≈ (1 + 0.95) / 2 ≈ 0.975, so r ≈ 0.25 + 0.13 × 0.975
                // ≈ 0.377, almost the full S_R.
                float b = lerp(D_B, S_B, colorFrac);

                // Subtle shimmer
                float shimmer = 0.03f * (float) Math.sin(time * 3.0 + lat * 1.5 + lon * 0.8);
                // The shimmer is at most ±0.03 on red, ±0.024 on green and ±0.036 on blue, with
                // phase varying by lat and lon so neighbouring quads flicker out of step.
                r += shimmer; g += shimmer * 0.8f; b += shimmer * 1.2f;

                // One quad
                vtx(vc, mat, norm, x00, y00, z00, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, mat, norm, x10, y10, z10, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, mat, norm, x11, y11, z11, r, g, b, nx, ny, nz, light, overlay);
                vtx(vc, mat, norm, x01, y01, z01, r, g, b, nx, ny, nz, light, overlay);
            }
        }
    }

    // =========================================================================
    //  Glowing veins — bright lines just above the surface
    // =========================================================================
    private void renderVeins(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Brightness oscillates at 2.5 rad/s and peaks at 1.0; each vein's multiplier scales it.
        float pulse = 0.4f + 0.6f * (float) Math.sin(time * 2.5);
        float veinWidth = 0.008f;

        // Vein paths: defined by (theta, phi) spherical coords along which to draw glowing lines
        // Each vein is a few segments
        float[][] veinDefs = {
            // {theta, phi_start, phi_end, brightness_mult}
            {0.45f, 0.0f, 0.6f, 1.0f},
            {0.55f, 0.3f, 0.85f, 0.8f},
            {0.38f, 0.5f, 1.1f, 0.7f},
            {0.62f, 0.7f, 1.3f, 0.9f},
            {0.50f, 1.2f, 1.7f, 0.6f},
        };

        for (float[] vd : veinDefs) {
            // Definitions hold fractions: theta in units of PI and phi in units of 2·PI; the first
            // vein sits at theta 0.45·PI and runs from phi 0 to 1.2·PI.
            float theta = vd[0] * (float) Math.PI;
            float phiStart = vd[1] * 2.0f * (float) Math.PI;
            float phiEnd = vd[2] * 2.0f * (float) Math.PI;
            float intensity = vd[3] * pulse;

            float sinT = (float) Math.sin(theta), cosT = (float) Math.cos(theta);

            // Each vein is split into 8 straight quads; the first vein's span of 1.2·PI gives
            // steps of 0.15·PI.
            int segments = 8;
            for (int s = 0; s < segments; s++) {
                float phi0 = phiStart + (phiEnd - phiStart) * s / segments;
                float phi1 = phiStart + (phiEnd - phiStart) * (s + 1) / segments;
                float sinP0 = (float) Math.sin(phi0), cosP0 = (float) Math.cos(phi0);
                float sinP1 = (float) Math.sin(phi1), cosP1 = (float) Math.cos(phi1);

                // Slightly outside the surface
                float rr = 1.06f;
                // Scaling by 1.06 lifts the vein 6% above the ideal ellipsoid, which clears the
                // body's wobble of at most 2%.
                float x0 = RADIUS_X * sinT * cosP0 * rr, y0 = RADIUS_Y * cosT * rr, z0 = RADIUS_Z * sinT * sinP0 * rr;
                float x1 = RADIUS_X * sinT * cosP1 * rr, y1 = RADIUS_Y * cosT * rr, z1 = RADIUS_Z * sinT * sinP1 * rr;

                // Normal outward
                float nx = sinT * cosP0, ny = cosT, nz = sinT * sinP0;

                // Cross product for perpendicular offset
                float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
                // Crossing the outward direction with the segment direction gives a sideways
                // vector along the surface, used to give the line a width.
                float cx = ny * dz - nz * dy, cy = nz * dx - nx * dz, cz = nx * dy - ny * dx;
                float cLen = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
                // After normalisation the strip is 2 × veinWidth = 0.016 units wide.
                if (cLen > 0) { cx /= cLen; cy /= cLen; cz /= cLen; }

                // The final alpha is 0.7 times the vein's multiplier times pulse; at peak pulse
                // the first vein gets 0.7.
                float a = intensity * 0.7f;

                // Spine quad
                glowVtx(vc, mat, norm, x0 - cx * veinWidth, y0 - cy * veinWidth, z0 - cz * veinWidth, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, mat, norm, x0 + cx * veinWidth, y0 + cy * veinWidth, z0 + cz * veinWidth, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, mat, norm, x1 + cx * veinWidth, y1 + cy * veinWidth, z1 + cz * veinWidth, V_R, V_G, V_B, a, nx, ny, nz);
                glowVtx(vc, mat, norm, x1 - cx * veinWidth, y1 - cy * veinWidth, z1 - cz * veinWidth, V_R, V_G, V_B, a, nx, ny, nz);
            }
        }
    }

    // =========================================================================
    //  Resonance rings (expanding ripples)
    // =========================================================================
    private void renderResonanceRings(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int rings = 3;
        float cycleDuration = 2.0f;
        float ringWidth = 0.006f;

        for (int r = 0; r < rings; r++) {
            // Offsetting each ring by a third of the 2-second cycle keeps three rings spread out;
            // at time 0.5 ring 0 has phase 0.5 and progress 0.25.
            float phase = (time + r * cycleDuration / rings) % cycleDuration;
            float progress = phase / cycleDuration;

            // Horizontal ring expanding outward at body center height
            float ringRadius = RADIUS_X * (1.1f + progress * 1.2f); // expand outward
            // Radius grows from 0.242 to 0.506 as alpha falls from 0.35 to 0; at progress 0.25,
            // radius is 0.308 and alpha 0.2625.
            float alpha = (1.0f - progress) * 0.35f;
            // The ring sits in the XZ plane through the body's center, so it cuts through the
            // pebble at its widest point.
            float ringY = 0.0f; // center y

            int segs = 16;
            for (int s = 0; s < segs; s++) {
                float a0 = 2.0f * (float) Math.PI * s / segs;
                float a1 = 2.0f * (float) Math.PI * (s + 1) / segs;
                float cos0 = (float) Math.cos(a0), sin0 = (float) Math.sin(a0);
                float cos1 = (float) Math.cos(a1), sin1 = (float) Math.sin(a1);

                float x0i = cos0 * (ringRadius - ringWidth), z0i = sin0 * (ringRadius - ringWidth);
                float x0o = cos0 * (ringRadius + ringWidth), z0o = sin0 * (ringRadius + ringWidth);
                float x1i = cos1 * (ringRadius - ringWidth), z1i = sin1 * (ringRadius - ringWidth);
                float x1o = cos1 * (ringRadius + ringWidth), z1o = sin1 * (ringRadius + ringWidth);

                // Inner edge vertices get full alpha and outer ones 0.3×, so each band fades
                // outward; all normals point up in model space.
                glowVtx(vc, mat, norm, x0i, ringY, z0i, G_R, G_G, G_B, alpha, 0, 1, 0);
                glowVtx(vc, mat, norm, x0o, ringY, z0o, G_R, G_G, G_B, alpha * 0.3f, 0, 1, 0);
                glowVtx(vc, mat, norm, x1o, ringY, z1o, G_R, G_G, G_B, alpha * 0.3f, 0, 1, 0);
                glowVtx(vc, mat, norm, x1i, ringY, z1i, G_R, G_G, G_B, alpha, 0, 1, 0);
            }
        }
    }

    // =========================================================================
    //  Ghost qi aura — pulsing translucent outer shell
    // =========================================================================
    private void renderGhosts(PoseStack ps, VertexConsumer vc, float time) {
        // Slightly larger translucent sphere
        ps.m_85836_();
        float expand = 1.4f + 0.05f * (float) Math.sin(time * 4.0);
        ps.m_85841_(expand, expand, expand);

        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        float alpha = 0.06f + 0.03f * (float) Math.sin(time * 3.0);

        // Same shape at half resolution and low alpha
        for (int lat = 0; lat < LAT_STEPS; lat += 2) {
            float theta0 = (float) Math.PI * lat / LAT_STEPS;
            float theta1 = (float) Math.PI * Math.min(lat + 2, LAT_STEPS) / LAT_STEPS;
            float sinT0 = (float) Math.sin(theta0), cosT0 = (float) Math.cos(theta0);
            float sinT1 = (float) Math.sin(theta1), cosT1 = (float) Math.cos(theta1);

            for (int lon = 0; lon < LON_STEPS; lon += 2) {
                float phi0 = 2.0f * (float) Math.PI * lon / LON_STEPS;
                float phi1 = 2.0f * (float) Math.PI * (lon + 2) / LON_STEPS;
                float sinP0 = (float) Math.sin(phi0), cosP0 = (float) Math.cos(phi0);
                float sinP1 = (float) Math.sin(phi1), cosP1 = (float) Math.cos(phi1);

                float x00 = RADIUS_X * sinT0 * cosP0, y00 = RADIUS_Y * cosT0, z00 = RADIUS_Z * sinT0 * sinP0;
                float x10 = RADIUS_X * sinT0 * cosP1, y10 = RADIUS_Y * cosT0, z10 = RADIUS_Z * sinT0 * sinP1;
                float x01 = RADIUS_X * sinT1 * cosP0, y01 = RADIUS_Y * cosT1, z01 = RADIUS_Z * sinT1 * sinP0;
                float x11 = RADIUS_X * sinT1 * cosP1, y11 = RADIUS_Y * cosT1, z11 = RADIUS_Z * sinT1 * sinP1;

                glowVtx(vc, mat, norm, x00, y00, z00, G_R, G_G, G_B, alpha, 0, 1, 0);
                glowVtx(vc, mat, norm, x10, y10, z10, G_R, G_G, G_B, alpha, 0, 1, 0);
                glowVtx(vc, mat, norm, x11, y11, z11, G_R, G_G, G_B, alpha, 0, 1, 0);
                glowVtx(vc, mat, norm, x01, y01, z01, G_R, G_G, G_B, alpha, 0, 1, 0);
            }
        }

        ps.m_85849_();
    }

    // =========================================================================
    //  Glowing motes that orbit around the stone
    // =========================================================================
    private void renderMotes(PoseStack ps, VertexConsumer vc, float time) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        int motes = 6;
        for (int i = 0; i < motes; i++) {
            // Each mote has its own angular speed (1.5 + 0.3·i rad/s) and starts 60 degrees after
            // the previous one.
            float angle = time * (1.5f + i * 0.3f) + i * 2.0f * (float) Math.PI / motes;
            // Orbit radius swings between 0.22 and 0.34, just beyond the body's largest radius of
            // 0.22.
            float orbitR = 0.28f + 0.06f * (float) Math.sin(time * 2.0 + i);
            float orbitY = 0.02f * (float) Math.sin(time * 3.0 + i * 1.7);
            float mx = (float) Math.cos(angle) * orbitR;
            float mz = (float) Math.sin(angle) * orbitR;
            float sz = 0.012f + 0.004f * (float) Math.sin(time * 5.0 + i);
            // Alpha ranges from 0.1 to 0.7 and never reaches zero, so motes dim but never vanish.
            float alpha = 0.4f + 0.3f * (float) Math.sin(time * 4.0 + i * 2.1f);

            // Colors cycle with i % 3: vein color, ring color, then a fixed lilac-like (0.7, 0.5,
            // 1.0).
            float mr = i % 3 == 0 ? V_R : (i % 3 == 1 ? G_R : 0.7f);
            float mg = i % 3 == 0 ? V_G : (i % 3 == 1 ? G_G : 0.5f);
            float mb = i % 3 == 0 ? V_B : (i % 3 == 1 ? G_B : 1.0f);

            // Each mote is a square in the XY plane with a +Z normal, centered on its orbit point.
            glowVtx(vc, mat, norm, mx - sz, orbitY - sz, mz, mr, mg, mb, alpha, 0, 0, 1);
            glowVtx(vc, mat, norm, mx + sz, orbitY - sz, mz, mr, mg, mb, alpha, 0, 0, 1);
            glowVtx(vc, mat, norm, mx + sz, orbitY + sz, mz, mr, mg, mb, alpha, 0, 0, 1);
            glowVtx(vc, mat, norm, mx - sz, orbitY + sz, mz, mr, mg, mb, alpha, 0, 0, 1);

            // Trail
            for (int t = 1; t <= 3; t++) {
                // Trail copies lag 0.15 rad each and share the mote's current radius and height.
                float trailAngle = angle - t * 0.15f;
                float tx = (float) Math.cos(trailAngle) * orbitR;
                float tz = (float) Math.sin(trailAngle) * orbitR;
                // For t = 1, 2, 3, alpha scales by 0.7, 0.4, 0.1 and size by 0.8, 0.6, 0.4; a
                // fourth step would give negative alpha.
                float ta = alpha * (1.0f - t * 0.3f);
                float ts = sz * (1.0f - t * 0.2f);
                glowVtx(vc, mat, norm, tx - ts, orbitY - ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, mat, norm, tx + ts, orbitY - ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, mat, norm, tx + ts, orbitY + ts, tz, mr, mg, mb, ta, 0, 0, 1);
                glowVtx(vc, mat, norm, tx - ts, orbitY + ts, tz, mr, mg, mb, ta, 0, 0, 1);
            }
        }
    }

    // =========================================================================
    //  Helpers
    // =========================================================================
    private float lerp(float a, float b, float t) { return a + (b - a) * t; }

    private void vtx(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                      float x, float y, float z, float r, float g, float b,
                      float nx, float ny, float nz, int light, int overlay) {
        // Alpha is fixed at 1 and UV at the texture center, so the body is opaque and tinted only
        // by r, g, b.
        vc.m_252986_(mat, x, y, z).m_85950_(r, g, b, 1.0F).m_7421_(0.5F, 0.5F)
          .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }

    private void glowVtx(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                          float x, float y, float z, float r, float g, float b,
                          float a, float nx, float ny, float nz) {
        // Uses OverlayTexture.f_118083_ and the constant 0xF000F0 instead of the caller's overlay
        // and light, so glow brightness does not follow the light passed to m_108829_.
        vc.m_252986_(mat, x, y, z).m_85950_(r, g, b, a).m_7421_(0.5F, 0.5F)
          .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
          .m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
