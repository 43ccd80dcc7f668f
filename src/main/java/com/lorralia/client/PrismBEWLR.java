/*
 * Draws the Prism item in code instead of from a model. Each render call builds a pose from the
 * display context and the clock, then emits gold caps, an optional glowing core and a see-through
 * crystal, each as a triangular prism through prism, which writes one quad per face through v.
 * Whether a core appears, and its color, depends on the entity type PrismItem reads from the
 * stack, which soulColor hashes into a hue. Geometry is built in a local space from y 0 to HEIGHT,
 * so the pose transforms must run before the matrices are read.
 */
package com.lorralia.client;

import com.lorralia.item.PrismItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The Prism: a floating triangular crystal with gold end caps.
 * Empty, the crystal is clear and pale. Holding a creature, a swirling soul glows
 * inside it, colored by the kind of creature that was captured.
 */
public class PrismBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * The one texture every part uses; v samples it at a single point, so the vertex colors decide
     * what is seen.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Prism height and crystal corner radius. Caps and core are sized from these: the caps use
     * 1.15 × RADIUS = 0.184.
     */
    private static final float HEIGHT = 0.5f;
    private static final float RADIUS = 0.16f;

    public PrismBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds folded into 0 to just under 100, so every animation phase below
        // repeats every 100 seconds. For example, 123456789 ms leaves 56789 ms, which is 56.789.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
        EntityType<?> stored = PrismItem.getStoredEntityType(stack);

        // The pop at the end undoes everything pushed from here, so the caller's pose stack is
        // left as it was.
        ps.m_85836_();
        ps.m_252880_(0.5f, 0.5f, 0.5f);
        // Size per display context: 1.2 in inventories, 0.7 on the ground, 1.0 in frames and 0.8
        // for any other context.
        float scale = switch (ctx) {
            case GUI    -> 1.2f;
            case GROUND -> 0.7f;
            case FIXED  -> 1.0f;
            default     -> 0.8f;
        };
        ps.m_85841_(scale, scale, scale);
        // A bob of at most 0.02 either way, then a turn growing by 30 per second of time and a
        // fixed tilt of 12 on a second axis. Each transform applies in the frame left by the
        // previous ones, so their order matters.
        ps.m_252880_(0f, (float) Math.sin(time * 1.6) * 0.02f, 0f);
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 30f));
        ps.m_252781_(Axis.f_252403_.m_252977_(12f));
        // Shifts down by half of HEIGHT, 0.25, so the prism built from y 0 to 0.5 turns about its
        // middle rather than its base.
        ps.m_252880_(0f, -HEIGHT / 2, 0f);

        VertexConsumer solid = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));
        // Read once at the outer pose. The per-slice push below adds a new top entry, so these
        // stay valid for the crystal drawn after the loop.
        Matrix4f p = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();

        // Gold caps at both ends
        prism(solid, p, n, -0.02f, 0.03f, RADIUS * 1.15f, 0.85f, 0.68f, 0.22f, 1f, light, overlay);
        // Each cap overlaps a crystal end by 0.03 and sticks out by 0.02: the bottom spans -0.02
        // to 0.03 and the top 0.47 to 0.52.
        prism(solid, p, n, HEIGHT - 0.03f, HEIGHT + 0.02f, RADIUS * 1.15f, 0.85f, 0.68f, 0.22f, 1f, light, overlay);

        // The crystal is drawn after the caps and core, through a second render type with alpha
        // below 1: 0.45 when tinted, 0.35 when empty.
        if (stored != null) {
            // Captured soul: a glowing core twisting inside the crystal
            float[] c = soulColor(stored);
            // Brightness factor swinging between 0.2 and 1.0; it scales the core color.
            float pulse = 0.6f + 0.4f * (float) Math.sin(time * 3.0);
            for (int i = 0; i < 4; i++) {
                // Four stacked slices fill the inner 0.38 of the height in steps of 0.095. Their
                // y0 values are 0.06, 0.155, 0.25 and 0.345, and the last ends at 0.44, inside the
                // crystal's 0.03 to 0.47.
                float y0 = 0.06f + i * (HEIGHT - 0.12f) / 4;
                float y1 = y0 + (HEIGHT - 0.12f) / 4;
                // Each slice breathes between 0.2 and 0.5 of RADIUS, that is 0.032 to 0.08. The
                // index offsets the phase, so the slices do not swell together.
                float r = RADIUS * (0.35f + 0.15f * (float) Math.sin(time * 2.0 + i));
                ps.m_85836_();
                // A counter-turn that grows 30 more for each later slice, giving the twist. The
                // push and pop keep it out of the next slice and out of the crystal.
                ps.m_252781_(Axis.f_252436_.m_252977_(time * -90f + i * 30f));
                // The core uses a fixed packed light value instead of light, so its brightness
                // does not follow the world's light.
                prism(solid, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), y0, y1, r,
                        c[0] * pulse, c[1] * pulse, c[2] * pulse, 1f, 0xF000F0, overlay);
                ps.m_85849_();
            }
            // Crystal tinted by the soul inside
            prism(buf.m_6299_(RenderType.m_110473_(WHITE_TEX)), p, n, 0.03f, HEIGHT - 0.03f, RADIUS,
                    0.6f + 0.4f * c[0], 0.6f + 0.4f * c[1], 0.6f + 0.4f * c[2], 0.45f, 0xF000F0, OverlayTexture.f_118083_);
        } else {
            // Empty: clear, pale crystal
            prism(buf.m_6299_(RenderType.m_110473_(WHITE_TEX)), p, n, 0.03f, HEIGHT - 0.03f, RADIUS, 0.85f, 0.92f, 1.0f, 0.35f, light, OverlayTexture.f_118083_);
        }

        ps.m_85849_();
    }

    /** A stable, bright color per creature kind, from its registry name. */
    private static float[] soulColor(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A null registry key falls back to hash 0, which gives hue 0 and the softened red (1,
        // 0.35, 0.35).
        int hash = id == null ? 0 : id.toString().hashCode();
        // Masking the sign bit keeps the remainder in 0 to 359. So hue stays below 1 and the
        // sector index below is 0 to 5, with 5 taken by default.
        float hue = ((hash & 0x7FFFFFFF) % 360) / 360f;
        float h = hue * 6f;
        // Hue-to-RGB at full saturation. For example, remainder 90 gives hue 0.25, h 1.5, x 0.5
        // and sector 1, so (0.5, 1, 0), which the return softens to (0.675, 1, 0.35).
        float x = 1f - Math.abs(h % 2f - 1f);
        float[] c = switch ((int) h) {
            case 0 -> new float[]{1f, x, 0f};
            case 1 -> new float[]{x, 1f, 0f};
            case 2 -> new float[]{0f, 1f, x};
            case 3 -> new float[]{0f, x, 1f};
            case 4 -> new float[]{x, 0f, 1f};
            default -> new float[]{1f, 0f, x};
        };
        // Soften toward white so every soul reads as glowing light
        return new float[]{0.35f + 0.65f * c[0], 0.35f + 0.65f * c[1], 0.35f + 0.65f * c[2]};
    }

    /** A vertical triangular prism from y0 to y1, corners at the given radius. */
    private void prism(VertexConsumer vc, Matrix4f p, Matrix3f n, float y0, float y1, float radius,
                       float r, float g, float b, float a, int light, int overlay) {
        float[] xs = new float[3], zs = new float[3];
        for (int i = 0; i < 3; i++) {
            // Corners sit at 90, 210 and 330 degrees on the circle of the given radius, so corner
            // 0 lies at (0, radius).
            double ang = Math.PI / 2 + i * Math.PI * 2 / 3;
            xs[i] = (float) Math.cos(ang) * radius;
            zs[i] = (float) Math.sin(ang) * radius;
        }
        for (int i = 0; i < 3; i++) {
            int j = (i + 1) % 3;
            // Each side's normal points at the angle halfway between its two corners: 150, 270 and
            // 30 degrees.
            double mid = Math.PI / 2 + (i + 0.5) * Math.PI * 2 / 3;
            float nx = (float) Math.cos(mid), nz = (float) Math.sin(mid);
            // Sides shade a little differently so the edges show
            float shade = 0.85f + 0.15f * i / 2f;
            // The order j, i at the bottom, then i, j at the top, walks the side's outline, and
            // that winding sets which way the face looks.
            v(vc, p, n, xs[j], y0, zs[j], r * shade, g * shade, b * shade, a, nx, 0, nz, light, overlay);
            v(vc, p, n, xs[i], y0, zs[i], r * shade, g * shade, b * shade, a, nx, 0, nz, light, overlay);
            v(vc, p, n, xs[i], y1, zs[i], r * shade, g * shade, b * shade, a, nx, 0, nz, light, overlay);
            v(vc, p, n, xs[j], y1, zs[j], r * shade, g * shade, b * shade, a, nx, 0, nz, light, overlay);
        }
        // Top and bottom triangles (last corner doubled to make a quad)
        v(vc, p, n, xs[0], y1, zs[0], r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, xs[1], y1, zs[1], r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, xs[2], y1, zs[2], r, g, b, a, 0, 1, 0, light, overlay);
        v(vc, p, n, xs[2], y1, zs[2], r, g, b, a, 0, 1, 0, light, overlay);
        // The bottom lists the corners in reverse of the top's order, so it faces down with the
        // down normal.
        v(vc, p, n, xs[2], y0, zs[2], r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, xs[1], y0, zs[1], r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, xs[0], y0, zs[0], r, g, b, a, 0, -1, 0, light, overlay);
        v(vc, p, n, xs[0], y0, zs[0], r, g, b, a, 0, -1, 0, light, overlay);
    }

    private void v(VertexConsumer vc, Matrix4f p, Matrix3f n, float x, float y, float z,
                   float r, float g, float b, float a, float nx, float ny, float nz, int light, int overlay) {
        // The texture point is pinned to (0.5, 0.5) for every vertex. The chain writes position,
        // color, texture point, overlay, light and normal, in that order, for one vertex.
        vc.m_252986_(p, x, y, z).m_85950_(r, g, b, a)
          .m_7421_(0.5f, 0.5f).m_86008_(overlay).m_85969_(light)
          .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
