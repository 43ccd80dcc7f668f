/*
 * Draws an entity as a flat wall, 4 units wide and 3 tall, standing at the entity origin and
 * turned to the entity's facing yaw. m_7392_ first decides whether this frame is a blink-off
 * frame. If not, it scales the entity's packed color to full brightness and emits twelve banded
 * rectangles, each with a front and a reversed back face, plus four front-only brighter edge
 * strips. All of these go through the private vertex helper into one buffer built on SHIELD_TEX.
 * One time-driven pulse feeds both the band and the edge alphas, so they rise and fall together.
 */
package com.lorralia.client;

import com.lorralia.entity.ShieldEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renderer for ShieldEntity.
 *
 * Translucent banded wall tinted with the entity's color, with brighter
 * bands along the top, bottom and side edges. Blinks before it expires.
 */
public class ShieldRenderer extends EntityRenderer<ShieldEntity> {

    /**
     * The same location is returned by m_5478_ and used to choose the render type, so changing it
     * here changes both.
     */
    private static final ResourceLocation SHIELD_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    public ShieldRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0; // No shadow
    }

    @Override
    public ResourceLocation m_5478_(ShieldEntity entity) {
        return SHIELD_TEX;
    }

    @Override
    public void m_7392_(ShieldEntity entity, float yaw, float partial,
                           PoseStack ps, MultiBufferSource buf, int light) {
        int lifetime = entity.getLifetime();
        int fadeStart = 1040; // Blinking starts 160 ticks before lifetime reaches 1200

        // Only the last 160 ticks before 1200 can blink; below fadeStart every frame draws. The
        // early return below also skips the super.m_7392_ call at the end of the method.
        if (lifetime >= fadeStart) {
            int fadeProgress = 1200 - lifetime;
            // fadeProgress counts the ticks left until 1200, and the half-period shrinks as it
            // falls: 100..160 gives 8, 60..99 gives 5, and under 60 gives 3, including past 1200
            // where it turns negative. With 8, lifetime 1040..1047 gives 130 (even, drawn) and
            // 1048..1055 gives 131 (odd, hidden).
            int flashing = fadeProgress < 60 ? 3 : fadeProgress < 100 ? 5 : 8;
            if ((lifetime / flashing) % 2 != 0) {
                return; // Invisible frame
            }
        }

        // Entity color
        int packed = entity.getColor();
        // Only the low 24 bits are read, so any top byte in packed has no effect on the wall.
        float baseR = ((packed >> 16) & 0xFF) / 255f;
        float baseG = ((packed >> 8) & 0xFF) / 255f;
        float baseB = (packed & 0xFF) / 255f;

        // Normalize to full brightness — keep hue, maximize vibrance
        float cMax = Math.max(baseR, Math.max(baseG, baseB));
        // This guards the division below. A color whose strongest channel is under 0.01 (every
        // channel at most 2/255) skips scaling and keeps its dark values, so pure black gives
        // black bands and 0.3 grey edges.
        if (cMax < 0.01f) cMax = 1.0f; // fallback for black
        float inv = 1.0f / cMax;
        // For example, 0x804020 gives about 0.502, 0.251 and 0.125; dividing by 0.502 yields 1.0,
        // 0.5 and 0.25, the same ratios at full strength.
        float nR = baseR * inv;
        float nG = baseG * inv;
        float nB = baseB * inv;

        // Adding partial between ticks keeps the pulse smooth from frame to frame instead of
        // stepping once per tick.
        float time = entity.f_19797_ + partial;
        float facingYaw = entity.getFacingYaw();
        float yawRad = (float) Math.toRadians(facingYaw);

        float sin = (float) Math.sin(yawRad);
        float cos = (float) Math.cos(yawRad);

        // Wall dimensions
        float halfWidth = 2.0f;
        float height = 3.0f;

        // right and normal are perpendicular unit vectors in the horizontal plane, since their dot
        // product cos·sin − sin·cos is 0. At yaw 0, right is (−1, 0) and normal is (0, 1), so the
        // wall runs along x and faces +z.
        float rightX = -cos;
        float rightZ = -sin;
        float normalX = -sin;
        float normalZ = cos;

        // The two ends sit halfWidth either side of the origin along right; at yaw 0 that is x1 =
        // −2 and x2 = 2, both with z = 0.
        float x1 = rightX * halfWidth;
        float z1 = rightZ * halfWidth;
        float x2 = -rightX * halfWidth;
        float z2 = -rightZ * halfWidth;

        // Translucent body with pulsing alpha
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.08);
        float baseAlpha = 0.35f + 0.10f * pulse; // 0.35..0.45 — gently hazy, colors dominate

        // Every quad below goes into this one consumer, with pose and norm read once, so all
        // vertices share the same ps transform.
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(SHIELD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // ===== HORIZONTAL BANDS (12) =====
        // Alternating color intensities
        int strips = 12;
        // 3 / 12 gives 0.25 per band, so band s spans s·0.25 to (s+1)·0.25 and the top of the last
        // band lands exactly on height.
        float stripHeight = height / strips;

        for (int s = 0; s < strips; s++) {
            float yBottom = s * stripHeight;
            float yTop = (s + 1) * stripHeight;

            // Slight color variation between bands
            boolean bright = (s % 2 == 0);
            // Even bands use 0.65 of the normalized color and odd bands 0.55, giving the
            // alternating stripes.
            float mul = bright ? 0.65f : 0.55f;

            float r = nR * mul;
            float g = nG * mul;
            float b = nB * mul;

            // Odd bands take 80% of baseAlpha, so baseAlpha 0.45 gives 0.36. Each band is then
            // emitted twice: a front quad facing normal, and a back quad with the same corners in
            // reverse order, u mirrored and the normal negated.
            float a = bright ? baseAlpha : baseAlpha * 0.80f;

            // Front face
            vertex(vc, pose, norm, x1, yBottom, z1, r, g, b, a, 0f, 1f, normalX, 0, normalZ);
            vertex(vc, pose, norm, x2, yBottom, z2, r, g, b, a, 1f, 1f, normalX, 0, normalZ);
            vertex(vc, pose, norm, x2, yTop, z2, r, g, b, a, 1f, 0f, normalX, 0, normalZ);
            vertex(vc, pose, norm, x1, yTop, z1, r, g, b, a, 0f, 0f, normalX, 0, normalZ);

            // Back face
            vertex(vc, pose, norm, x2, yBottom, z2, r, g, b, a, 0f, 1f, -normalX, 0, -normalZ);
            vertex(vc, pose, norm, x1, yBottom, z1, r, g, b, a, 1f, 1f, -normalX, 0, -normalZ);
            vertex(vc, pose, norm, x1, yTop, z1, r, g, b, a, 1f, 0f, -normalX, 0, -normalZ);
            vertex(vc, pose, norm, x2, yTop, z2, r, g, b, a, 0f, 0f, -normalX, 0, -normalZ);
        }

        // ===== EDGE BANDS (top and bottom) =====
        float edgeH = 0.15f;
        // Edge channels map 0..1 onto 0.3..0.8, so even a zero channel shows on the edges.
        float er = nR * 0.5f + 0.3f; // Brighten edges for visibility
        float eg = nG * 0.5f + 0.3f;
        float eb = nB * 0.5f + 0.3f;
        // ea runs 0.60..0.75, always above the band alpha's 0.45 maximum. The top and bottom
        // strips below face front only and overlap bands already drawn: 0..0.15 sits inside band 0
        // and 2.85..3 inside band 11.
        float ea = 0.60f + 0.15f * pulse;

        // Bottom edge
        vertex(vc, pose, norm, x1, 0f, z1, er, eg, eb, ea, 0f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2, 0f, z2, er, eg, eb, ea, 1f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2, edgeH, z2, er, eg, eb, ea, 1f, 0f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x1, edgeH, z1, er, eg, eb, ea, 0f, 0f, normalX, 0, normalZ);

        // Top edge
        vertex(vc, pose, norm, x1, height - edgeH, z1, er, eg, eb, ea, 0f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2, height - edgeH, z2, er, eg, eb, ea, 1f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2, height, z2, er, eg, eb, ea, 1f, 0f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x1, height, z1, er, eg, eb, ea, 0f, 0f, normalX, 0, normalZ);

        // ===== SIDE EDGES =====
        float sideThick = 0.05f;
        // Right edge
        vertex(vc, pose, norm, x1 - rightX * sideThick, 0f, z1 - rightZ * sideThick, er, eg, eb, ea, 0f, 1f, normalX, 0, normalZ);
        // This group and the left one each make a strip 0.1 wide, sideThick either side of a wall
        // end along right, over the full height.
        vertex(vc, pose, norm, x1 + rightX * sideThick, 0f, z1 + rightZ * sideThick, er, eg, eb, ea, 1f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x1 + rightX * sideThick, height, z1 + rightZ * sideThick, er, eg, eb, ea, 1f, 0f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x1 - rightX * sideThick, height, z1 - rightZ * sideThick, er, eg, eb, ea, 0f, 0f, normalX, 0, normalZ);

        // Left edge
        vertex(vc, pose, norm, x2 - rightX * sideThick, 0f, z2 - rightZ * sideThick, er, eg, eb, ea, 0f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2 + rightX * sideThick, 0f, z2 + rightZ * sideThick, er, eg, eb, ea, 1f, 1f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2 + rightX * sideThick, height, z2 + rightZ * sideThick, er, eg, eb, ea, 1f, 0f, normalX, 0, normalZ);
        vertex(vc, pose, norm, x2 - rightX * sideThick, height, z2 - rightZ * sideThick, er, eg, eb, ea, 0f, 0f, normalX, 0, normalZ);

        // This is reached only on frames that pass the blink check, after all wall geometry has
        // been queued.
        super.m_7392_(entity, yaw, partial, ps, buf, light);
    }

    /**
     * Writes one vertex, passing pose with the position and norm with the normal. The overlay and
     * 0xF000F0 values are fixed for every vertex, so only position, color, UV and normal vary
     * between calls.
     */
    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                         float x, float y, float z, float r, float g, float b,
                         float a, float u, float v, float nx, float ny, float nz) {
        vc.m_252986_(pose, x, y, z)
            .m_85950_(r, g, b, a)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(0xF000F0)
            .m_252939_(norm, nx, ny, nz)
            .m_5752_();
    }
}
