/*
 * Renders the staff item entirely in code by emitting flat-coloured cuboids into one vertex
 * consumer, with no model file. m_108829_ sets a base translate and scale on the pose stack and
 * adds a time-driven sway for hand contexts. It then draws the column bottom to top, opening a
 * nested pose level at each of three joints so every bend compounds on the ones below it. box
 * turns pixel-unit corners into six quads and addVertex writes each vertex. The four levels opened
 * are closed in reverse at the end, leaving the stack as it was given.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Greed Staff item renderer.
 *
 * Builds the staff from flat-coloured boxes:
 *   - Tapered, segmented column with gold rings
 *   - Upper shaft bent in three small steps
 *   - Four prongs at the top holding a green gem
 *   - Slow Z-axis sway and bob while held in hand
 */
public class GreedStaffBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every box uses this one texture; the per-box colour comes only from the vertex colour passed
     * by box.
     */
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final float EB_R  = 0.88f, EB_G  = 0.85f, EB_B  = 0.82f;  // end base
    private static final float EBL_R = 0.92f, EBL_G = 0.90f, EBL_B = 0.87f;  // end light
    private static final float EBD_R = 0.80f, EBD_G = 0.77f, EBD_B = 0.73f;  // end dark
    /**
     * Channels are 0..1 floats; box scales them to 0..255 ints.
     */
    private static final float MA_R  = 0.85f, MA_G  = 0.70f, MA_B  = 0.20f;  // gold accent
    private static final float MAL_R = 0.95f, MAL_G = 0.80f, MAL_B = 0.30f;  // gold light
    private static final float DI_R  = 0.10f, DI_G  = 0.70f, DI_B  = 0.20f;  // diamond dark
    private static final float DIL_R = 0.20f, DIL_G = 0.85f, DIL_B = 0.30f;  // diamond light
    private static final float DIH_R = 0.35f, DIH_G = 0.95f, DIH_B = 0.45f;  // diamond highlight

    public GreedStaffBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Rebuilds the whole mesh on every call; geometry depends only on constants, the wall-clock
     * time t and whether ctx is a hand context.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {

        // Time in seconds, wrapping every 100 seconds
        float t = (System.currentTimeMillis() % 100000L) / 1000f;

        // Translate runs before scale, so 0.5 is in unscaled units; since boxes are symmetric
        // about x = z = 0, the column stands centred at x = z = 0.5.
        ps.m_85836_();
        ps.m_252880_(0.5f, -0.35f, 0.5f);
        ps.m_85841_(1.7f, 1.7f, 1.7f);

        // Hand hover sway: slight Z-tilt plus a small vertical bob
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                        || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                        || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // GUI, ground, fixed and other non-hand contexts skip this block and render static.
        if (inHand) {
            // sin(t*0.6) repeats about every 10.5 s and gives ±1.2 of tilt; the bob repeats about
            // every 15.7 s and moves at most ±0.005.
            float sway = (float) Math.sin(t * 0.6) * 1.2f;
            float bob  = (float) Math.sin(t * 0.4) * 0.005f;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0, bob, 0);
        }

        // All boxes go into this single consumer, so they are drawn with one render type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ═══ SEGMENTED BODY — lower column ═══
        box(ps, vc, -0.65f, 0f,    -0.65f, 0.65f, 0.4f, 0.65f, EBD_R,EBD_G,EBD_B, light, overlay);
        box(ps, vc, -0.80f, 0.4f,  -0.80f, 0.80f, 1.1f, 0.80f, EB_R, EB_G, EB_B,  light, overlay);
        box(ps, vc, -0.70f, 1.1f,  -0.70f, 0.70f, 1.5f, 0.70f, EBL_R,EBL_G,EBL_B,light, overlay);
        box(ps, vc, -0.88f, 1.5f,  -0.88f, 0.88f, 1.75f,0.88f, MA_R, MA_G, MA_B,  light, overlay);
        box(ps, vc, -0.72f, 1.75f, -0.72f, 0.72f, 2.8f, 0.72f, EB_R, EB_G, EB_B,  light, overlay);
        box(ps, vc, -0.65f, 2.8f,  -0.65f, 0.65f, 3.0f, 0.65f, EBL_R,EBL_G,EBL_B,light, overlay);
        box(ps, vc, -0.72f, 3.0f,  -0.72f, 0.72f, 4.2f, 0.72f, EB_R, EB_G, EB_B,  light, overlay);
        box(ps, vc, -0.65f, 4.2f,  -0.65f, 0.65f, 4.4f, 0.65f, EBL_R,EBL_G,EBL_B,light, overlay);
        box(ps, vc, -0.72f, 4.4f,  -0.72f, 0.72f, 5.4f, 0.72f, EB_R, EB_G, EB_B,  light, overlay);
        // Gold ring
        box(ps, vc, -0.85f, 5.4f,  -0.85f, 0.85f, 5.65f,0.85f, MAL_R,MAL_G,MAL_B,light, overlay);

        // ═══ FIRST BEND — tilt around X ═══
        ps.m_85836_();
        // The pivot is the joint in block units: 5.65 px / 16 = 0.353125, the top of the gold
        // ring, so the tilted section hinges where it meets the column.
        ps.m_252880_(0f, 0.353125f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-4.5f));
        ps.m_252880_(0f, -0.353125f, 0f);
        box(ps, vc, -0.65f, 5.65f, -0.65f, 0.65f, 7.5f, 0.65f, EB_R, EB_G, EB_B,  light, overlay);
        // This segment is offset, spanning x -0.75..0.60 and z -0.60..0.75, so it bulges toward -x
        // and +z.
        box(ps, vc, -0.75f, 7.5f,  -0.60f, 0.60f, 8.2f, 0.75f, EBD_R,EBD_G,EBD_B, light, overlay);
        box(ps, vc, -0.60f, 8.2f,  -0.60f, 0.60f, 9.4f, 0.60f, EBL_R,EBL_G,EBL_B,light, overlay);
        box(ps, vc, -0.72f, 9.4f,  -0.72f, 0.72f, 9.6f, 0.72f, MA_R, MA_G, MA_B,  light, overlay);

        // ═══ SECOND BEND — tilt around Z then X ═══
        ps.m_85836_();
        // Pivot 0.6 = 9.6 px / 16, the top of the previous gold band; this tilt is applied on top
        // of the first bend's.
        ps.m_252880_(0f, 0.6f, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(4.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(3.5f));
        ps.m_252880_(0f, -0.6f, 0f);
        box(ps, vc, -0.55f, 9.6f,  -0.55f, 0.55f,12.0f, 0.55f, EB_R, EB_G, EB_B,  light, overlay);
        box(ps, vc, -0.62f,12.0f,  -0.50f, 0.50f,12.5f, 0.62f, EBD_R,EBD_G,EBD_B, light, overlay);
        box(ps, vc, -0.50f,12.5f,  -0.50f, 0.50f,14.0f, 0.50f, EBL_R,EBL_G,EBL_B,light, overlay);

        // ═══ THIRD BEND — tilt back around X then Z ═══
        ps.m_85836_();
        // Pivot 0.875 = 14.0 px / 16, the top of the last box, measured in the frame already
        // tilted by both earlier bends.
        ps.m_252880_(0f, 0.875f, 0f);
        ps.m_252781_(Axis.f_252529_.m_252977_(-3.5f));
        ps.m_252781_(Axis.f_252403_.m_252977_(-3.0f));
        ps.m_252880_(0f, -0.875f, 0f);
        box(ps, vc, -0.58f,14.0f,  -0.58f, 0.58f,14.2f, 0.58f, MAL_R,MAL_G,MAL_B,light, overlay);
        box(ps, vc, -0.45f,14.2f,  -0.45f, 0.45f,16.5f, 0.45f, EB_R, EB_G, EB_B,  light, overlay);
        box(ps, vc, -0.38f,16.5f,  -0.38f, 0.38f,18.5f, 0.38f, EBL_R,EBL_G,EBL_B,light, overlay);
        box(ps, vc, -0.52f,18.5f,  -0.52f, 0.52f,18.75f,0.52f, MA_R, MA_G, MA_B,  light, overlay);

        // ── Prongs: four uprights with lighter tips ──
        float pw = 0.1f;   // prong half-width
        float ph = 2.0f;   // prong height
        // Prongs sit on the ±x and ±z sides, 0.2 to 0.38 px from the axis, and rise from 18.75 to
        // 20.75.
        box(ps, vc, -0.38f, 18.75f, -pw, -0.2f, 18.75f + ph, pw, EB_R, EB_G, EB_B, light, overlay);
        box(ps, vc, 0.2f, 18.75f, -pw, 0.38f, 18.75f + ph, pw, EB_R, EB_G, EB_B, light, overlay);
        box(ps, vc, -pw, 18.75f, -0.38f, pw, 18.75f + ph, -0.2f, EB_R, EB_G, EB_B, light, overlay);
        box(ps, vc, -pw, 18.75f, 0.2f, pw, 18.75f + ph, 0.38f, EB_R, EB_G, EB_B, light, overlay);
        // Tips are inset to 0.18..0.32 and 0.25 tall, capping each prong at 20.75..21.0.
        box(ps, vc, -0.32f, 18.75f + ph, -pw, -0.18f, 18.75f + ph + 0.25f, pw, EBL_R, EBL_G, EBL_B, light, overlay);
        box(ps, vc, 0.18f, 18.75f + ph, -pw, 0.32f, 18.75f + ph + 0.25f, pw, EBL_R, EBL_G, EBL_B, light, overlay);
        box(ps, vc, -pw, 18.75f + ph, -0.32f, pw, 18.75f + ph + 0.25f, -0.18f, EBL_R, EBL_G, EBL_B, light, overlay);
        box(ps, vc, -pw, 18.75f + ph, 0.18f, pw, 18.75f + ph + 0.25f, 0.32f, EBL_R, EBL_G, EBL_B, light, overlay);

        // ── Gem held between the prongs ──
        float dy = 19.1f;   // gem base height
        float ds = 0.25f;   // gem half-size
        // The gem body spans ±0.25 and y 19.1..19.725, inside the prong height; its half-size
        // exceeds the prongs' 0.2 inner edge, so it touches them.
        box(ps, vc, -ds, dy, -ds, ds, dy + ds * 2.5f, ds, DI_R, DI_G, DI_B, light, overlay);
        // Half-width of the lighter side panels: 0.25 * 0.55 = 0.1375.
        float hs = ds * 0.55f;
        // Panels extend 0.015 past the gem's faces so their faces lie just outside the body's
        // rather than in the same plane.
        box(ps, vc, -hs, dy + ds * 0.3f, -ds - 0.015f, hs, dy + ds * 2.0f, ds + 0.015f, DIL_R, DIL_G, DIL_B, light,
                overlay);
        box(ps, vc, -ds - 0.015f, dy + ds * 0.3f, -hs, ds + 0.015f, dy + ds * 2.0f, hs, DIL_R, DIL_G, DIL_B, light,
                overlay);
        // Small cap on top of the gem, ±0.1125 wide, y 19.725..19.85.
        box(ps, vc, -ds * 0.45f, dy + ds * 2.5f, -ds * 0.45f, ds * 0.45f, dy + ds * 3.0f, ds * 0.45f, DIH_R, DIH_G,
                DIH_B, light, overlay);

        // These four calls must match the four m_85836_ calls above one for one, innermost first.
        ps.m_85849_(); // pop third bend
        ps.m_85849_(); // pop second bend
        ps.m_85849_(); // pop first bend
        ps.m_85849_(); // pop scale+translate
    }

    // ─────────────────────────────────────────────────────────────────────────
    // helpers
    // ─────────────────────────────────────────────────────────────────────────

    private void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0,
                     float x1, float y1, float z1,
                     float r,  float g,  float b,
                     int light, int overlay) {
        // Callers give corners in 1/16-block pixels; e.g. y 5.65 becomes 0.353125.
        float PPC = 16f;
        x0 /= PPC; y0 /= PPC; z0 /= PPC;
        x1 /= PPC; y1 /= PPC; z1 /= PPC;

        // Read after all transforms for this box are in place, so each box is drawn in whatever
        // frame the stack holds when box is called.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Casting truncates: 0.88 * 255 = 224.4 becomes 224.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // SOUTH (+Z)
        addVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        // With the vertex above, each face lists its four corners counter-clockwise as seen from
        // outside the box, the same winding for all six faces.
        addVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        addVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,0,1, light, overlay);

        // NORTH (-Z)
        addVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        addVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        addVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);

        // EAST (+X)
        addVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 1,0,0, light, overlay);
        addVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 1,0,0, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 1,0,0, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 1,0,0, light, overlay);

        // WEST (-X)
        addVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, -1,0,0, light, overlay);
        addVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, -1,0,0, light, overlay);
        addVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, -1,0,0, light, overlay);
        addVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, -1,0,0, light, overlay);

        // TOP (+Y)
        addVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        addVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        addVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,1,0, light, overlay);

        // BOTTOM (-Y)
        addVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        addVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        addVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
        addVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
    }

    /**
     * Writes one fully-specified vertex; every vertex gets alpha 255 and the same pair 0.5, 0.5,
     * so colour varies only through r, g, b.
     */
    private void addVertex(VertexConsumer vc,
                           Matrix4f pose, Matrix3f norm,
                           float x, float y, float z,
                           int r, int g, int b,
                           float nx, float ny, float nz,
                           int light, int overlay) {
        // Position and normal are given in local space together with pose and norm, so the stack's
        // transforms apply to both.
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
