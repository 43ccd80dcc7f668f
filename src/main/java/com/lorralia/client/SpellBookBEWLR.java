/*
 * Renders a spell book item from code as a stack of vertex-coloured boxes on one white texture,
 * with no model file. Each instance fixes a palette and two feature flags at construction, and the
 * villager, mage and master factories supply the three presets. The render method places the
 * spine, then each cover rotated about its own hinge, then the pages, clasp and ribbon. Every part
 * goes through colorBox, which emits six quads through colorVertex into a single vertex buffer.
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
 * Programmatic spell book renderer.
 * Draws a parametric book model out of vertex-coloured boxes on a white texture.
 *
 * Villager: brown leather
 * Mage: dark purple with purple accents + emblem
 * Master Mage: dark red with gold trim + emblem
 */
public class SpellBookBEWLR extends BlockEntityWithoutLevelRenderer {

    // Shared texture for colored boxes (white pixel)
    private static final ResourceLocation WHITE_TEX =
        new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Colour components are fractions from 0 to 1; colorBox multiplies each by 255 and truncates
     * it to an int, so values above 1 give channel values past 255.
     */
    private final float coverR, coverG, coverB;
    /**
     * In the shown code this shade is used for the two spine ribs and for the outer edge strip of
     * each cover.
     */
    private final float coverDR, coverDG, coverDB; // darker shade for sides
    private final float spineR, spineG, spineB;
    /**
     * The trim colour is used even without gold trim: it also colours the clasp, the emblem and
     * (scaled by 0.8) the ribbon.
     */
    private final float trimR, trimG, trimB;
    private final float pageR, pageG, pageB;
    private final float pageEdgeR, pageEdgeG, pageEdgeB;

    /**
     * When set, a cross of two crossing bars is drawn on the front cover in the trim colour.
     */
    private final boolean hasEmblem;
    /**
     * When set, a rectangular frame is drawn on the front cover and two bands are drawn around the
     * spine.
     */
    private final boolean hasGoldTrim;

    public SpellBookBEWLR(
            float coverR, float coverG, float coverB,
            float coverDR, float coverDG, float coverDB,
            float spineR, float spineG, float spineB,
            float trimR, float trimG, float trimB,
            float pageR, float pageG, float pageB,
            float pageEdgeR, float pageEdgeG, float pageEdgeB,
            boolean hasEmblem, boolean hasGoldTrim) {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
        this.coverR = coverR; this.coverG = coverG; this.coverB = coverB;
        this.coverDR = coverDR; this.coverDG = coverDG; this.coverDB = coverDB;
        this.spineR = spineR; this.spineG = spineG; this.spineB = spineB;
        this.trimR = trimR; this.trimG = trimG; this.trimB = trimB;
        this.pageR = pageR; this.pageG = pageG; this.pageB = pageB;
        this.pageEdgeR = pageEdgeR; this.pageEdgeG = pageEdgeG; this.pageEdgeB = pageEdgeB;
        this.hasEmblem = hasEmblem;
        this.hasGoldTrim = hasGoldTrim;
    }

    /**
     * Brown preset with neither emblem nor gold trim, so only the base parts are drawn.
     */
    public static SpellBookBEWLR villager() {
        return new SpellBookBEWLR(
            0.47f, 0.33f, 0.20f,   // cover
            0.31f, 0.22f, 0.12f,   // cover darker
            0.37f, 0.25f, 0.14f,   // spine
            0.55f, 0.41f, 0.25f,   // trim
            0.82f, 0.76f, 0.65f,   // pages
            0.63f, 0.51f, 0.35f,   // page edge
            false, false
        );
    }

    /**
     * Purple preset with the emblem but no gold trim.
     */
    public static SpellBookBEWLR mage() {
        return new SpellBookBEWLR(
            0.18f, 0.16f, 0.43f,   // cover dark purple
            0.10f, 0.08f, 0.27f,   // cover darker
            0.14f, 0.12f, 0.33f,   // spine
            0.47f, 0.31f, 0.78f,   // trim purple
            0.82f, 0.80f, 0.86f,   // pages purple tint
            0.70f, 0.68f, 0.78f,   // page edge
            true, false
        );
    }

    /**
     * Red preset with both the emblem and the gold trim.
     */
    public static SpellBookBEWLR master() {
        return new SpellBookBEWLR(
            0.39f, 0.08f, 0.10f,   // cover dark red
            0.24f, 0.04f, 0.05f,   // cover darker
            0.29f, 0.06f, 0.07f,   // spine
            0.82f, 0.71f, 0.20f,   // gold trim
            0.86f, 0.82f, 0.75f,   // pages warm tint
            0.78f, 0.71f, 0.55f,   // page edge
            true, true
        );
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                              PoseStack ps, MultiBufferSource buf,
                              int light, int overlay) {
        ps.m_85836_();

        // Center the book model (model is built from origin, shift to center)
        ps.m_252880_(0.5f, 0.0f, 0.5f);

        // Tilt the book when held in hand so it looks natural
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                      || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (inHand) {
            ps.m_252781_(Axis.f_252529_.m_252977_(-20f));
            ps.m_252781_(Axis.f_252436_.m_252977_(10f));
            ps.m_252880_(0f, 0.1f, 0f);
        }

        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // All sizes below are in model pixels and are multiplied by s, so 16 pixels make one
        // block: for example bw = 7 gives W = 7/16 = 0.4375.
        float s = 1f / 16f; // pixel scale

        // Book dimensions (in model pixels, converted to blocks)
        float bw = 7f;   // book width (x)
        float bh = 9f;   // book height (y)
        float bd = 3f;   // book depth (z) — total thickness
        // With bd = 3, each cover takes 0.4 of the 3-pixel thickness at the front and back faces,
        // z from ±1.1/16 to ±1.5/16.
        float cover = 0.4f; // cover board thickness
        float spW = 1f;  // spine width

        // Scale from model-space pixels to blocks
        float W = bw * s;
        float H = bh * s;

        // Half the width, so the book spans x from -cx to +cx (±0.21875) and is centred on the
        // origin before the 0.5 shift.
        float cx = W / 2f;

        // ── Spine ──────────────────────────────────────────────────────────
        colorBox(ps, vc,
            -cx, 0, -bd/2f * s,
            -cx + spW * s, H, bd/2f * s,
            spineR, spineG, spineB, light, overlay);

        // Spine ribs (raised bumps near top and bottom)
        colorBox(ps, vc,
            -cx - 0.1f * s, 1.5f * s, -bd/2f * s - 0.05f * s,
            -cx + spW * s + 0.1f * s, 1.9f * s, bd/2f * s + 0.05f * s,
            coverDR, coverDG, coverDB, light, overlay);
        // The second rib mirrors the first: the first spans y 1.5 to 1.9 pixels, and bh - 1.9 =
        // 7.1 to bh - 1.5 = 7.5 puts this one the same distance below the top.
        colorBox(ps, vc,
            -cx - 0.1f * s, (bh - 1.9f) * s, -bd/2f * s - 0.05f * s,
            -cx + spW * s + 0.1f * s, (bh - 1.5f) * s, bd/2f * s + 0.05f * s,
            coverDR, coverDG, coverDB, light, overlay);

        // ── Front cover (open, 8° angle) ────────────────────────────────────
        ps.m_85836_();
        // Pivot at spine
        ps.m_252880_(-cx + spW * s, 0, bd/2f * s);
        // The translate, rotate, translate sequence with the same offset negated turns the cover
        // 8° about the hinge point at the spine's right edge on the front face, (-2.5/16, 0,
        // 1.5/16), rather than about the origin.
        ps.m_252781_(Axis.f_252436_.m_252977_(8f));
        ps.m_252880_(-(-cx + spW * s), 0, -bd/2f * s);

        // Cover board
        colorBox(ps, vc,
            -cx + spW * s, 0, bd/2f * s - cover * s,
            cx, H, bd/2f * s,
            coverR, coverG, coverB, light, overlay);
        // Cover outer edge strip
        colorBox(ps, vc,
            cx - 0.2f * s, 0, bd/2f * s - cover * s,
            cx, H, bd/2f * s,
            coverDR, coverDG, coverDB, light, overlay);

        // Gold trim edge
        if (hasGoldTrim) {
            // The frame is inset 0.6 pixels from the cover's edges with strips 0.15 pixels wide,
            // and sits from z = 1.5/16 to 1.52/16, just outside the cover's outer face.
            float trimW = 0.6f * s;
            float trimT = 0.15f * s;
            // top trim
            colorBox(ps, vc,
                -cx + spW * s + trimW, H - trimW - trimT, bd/2f * s,
                cx - trimW, H - trimW, bd/2f * s + 0.02f * s,
                trimR, trimG, trimB, light, overlay);
            // bottom trim
            colorBox(ps, vc,
                -cx + spW * s + trimW, trimW, bd/2f * s,
                cx - trimW, trimW + trimT, bd/2f * s + 0.02f * s,
                trimR, trimG, trimB, light, overlay);
            // left trim
            colorBox(ps, vc,
                -cx + spW * s + trimW, trimW, bd/2f * s,
                -cx + spW * s + trimW + trimT, H - trimW, bd/2f * s + 0.02f * s,
                trimR, trimG, trimB, light, overlay);
            // right trim
            colorBox(ps, vc,
                cx - trimW - trimT, trimW, bd/2f * s,
                cx - trimW, H - trimW, bd/2f * s + 0.02f * s,
                trimR, trimG, trimB, light, overlay);
        }

        // Emblem
        if (hasEmblem) {
            // The centre of the cover board alone, excluding the spine: -3.5/16 + 1/16 + 6/16 / 2
            // = 0.5/16, the midpoint of the board's span from -2.5/16 to 3.5/16.
            float ec_x = -cx + spW * s + (bw - spW) * s / 2f;
            float ec_y = H / 2f;
            float es = 0.5f;
            // simple 4-point star / cross emblem from boxes
            float emblemSize = es * s;
            // A tall bar 0.3 of the size wide on each side (±0.15 pixels by ±0.5 pixels) and a
            // wide bar crossed with it make the cross; both rise 0.03 pixels from the face, above
            // the trim's 0.02.
            colorBox(ps, vc,
                ec_x - emblemSize * 0.3f, ec_y - emblemSize,
                bd/2f * s,
                ec_x + emblemSize * 0.3f, ec_y + emblemSize,
                bd/2f * s + 0.03f * s,
                trimR, trimG, trimB, light, overlay);
            colorBox(ps, vc,
                ec_x - emblemSize, ec_y - emblemSize * 0.3f,
                bd/2f * s,
                ec_x + emblemSize, ec_y + emblemSize * 0.3f,
                bd/2f * s + 0.03f * s,
                trimR, trimG, trimB, light, overlay);
        }

        // Closes the front cover's rotation, so later parts are not tilted by it.
        ps.m_85849_();

        // ── Back cover ──────────────────────────────────────────────────────
        ps.m_85836_();
        // The back cover's hinge is on the back face at z = -1.5/16, and the angle is -8°, so the
        // two covers open away from each other symmetrically.
        ps.m_252880_(-cx + spW * s, 0, -bd/2f * s);
        ps.m_252781_(Axis.f_252436_.m_252977_(-8f));
        ps.m_252880_(-(-cx + spW * s), 0, -(-bd/2f * s));

        // The board is mirrored from the front one: from the back face at -1.5/16 inward to
        // -1.1/16.
        colorBox(ps, vc,
            -cx + spW * s, 0, -bd/2f * s,
            cx, H, -bd/2f * s + cover * s,
            coverR, coverG, coverB, light, overlay);
        colorBox(ps, vc,
            cx - 0.2f * s, 0, -bd/2f * s,
            cx, H, -bd/2f * s + cover * s,
            coverDR, coverDG, coverDB, light, overlay);

        // Ends the back cover's rotation; the page block, clasp, spine bands and ribbon after this
        // are drawn untilted.
        ps.m_85849_();

        // ── Page block (visible at open edges) ──────────────────────────────
        float pageD = bd - cover * 2f - 1f;

        // pages (front)
        colorBox(ps, vc,
            -cx + spW * s + 0.3f * s, 0.5f * s, -pageD/2f * s,
            cx - 2f * s, H - 0.5f * s, pageD/2f * s,
            pageR, pageG, pageB, light, overlay);
        // page edge (right side)
        colorBox(ps, vc,
            cx - 2f * s, 0.5f * s, -pageD/2f * s,
            cx - 2f * s + 0.05f * s, H - 0.5f * s, pageD/2f * s,
            pageEdgeR, pageEdgeG, pageEdgeB, light, overlay);

        // ── Clasp ───────────────────────────────────────────────────────────
        float claspX = cx - 0.3f * s;
        // The clasp is 0.4 pixels wide starting 0.3 inside the right edge, so it sticks out 0.1
        // pixel past cx, centred at mid-height and spanning ±0.3 pixels in z.
        float claspY = H / 2f;
        colorBox(ps, vc,
            claspX, claspY - 0.6f * s, -0.3f * s,
            claspX + 0.4f * s, claspY + 0.6f * s, 0.3f * s,
            trimR, trimG, trimB, light, overlay);

        // ── Gold double edge lines on the spine ─────────────────────────────
        if (hasGoldTrim) {
            // Bands are 0.3 pixels tall, inset 3.5 pixels from each end: y 3.5 to 3.8 and 5.2 to
            // 5.5 pixels.
            float edgeH = 3.5f * s; // inset from top/bottom
            float edgeT = 0.3f * s;
            colorBox(ps, vc,
                -cx - 0.05f * s, edgeH, -bd/2f * s - 0.03f * s,
                -cx + spW * s + 0.05f * s, edgeH + edgeT, bd/2f * s + 0.03f * s,
                trimR, trimG, trimB, light, overlay);
            colorBox(ps, vc,
                -cx - 0.05f * s, H - edgeH - edgeT, -bd/2f * s - 0.03f * s,
                -cx + spW * s + 0.05f * s, H - edgeH, bd/2f * s + 0.03f * s,
                trimR, trimG, trimB, light, overlay);
        }

        // ── Ribbon bookmark ─────────────────────────────────────────────────
        float ribbonX = -cx + spW * s + 1.5f * s;
        // The ribbon starts at the top edge H and reaches 1.2 pixels above it, 1.5 pixels right of
        // the spine; its colour is the trim at 80%, e.g. master gold red 0.82 × 0.8 = 0.656.
        float ribbonY = H;
        colorBox(ps, vc,
            ribbonX, ribbonY, -0.05f * s,
            ribbonX + 0.4f * s, H + 1.2f * s, 0.05f * s,
            trimR * 0.8f, trimG * 0.8f, trimB * 0.8f, light, overlay);

        ps.m_85849_();
    }

    // ── Shared box renderer (white pixel texture × vertex color) ────────────
    private void colorBox(PoseStack ps, VertexConsumer vc,
                           float x0, float y0, float z0,
                           float x1, float y1, float z1,
                           float r, float g, float b,
                           int light, int overlay) {
        // Both matrices are read once per box, so every vertex of the box uses the transform
        // current when colorBox was called.
        Matrix4f pose  = ps.m_85850_().m_252922_();
        Matrix3f norm  = ps.m_85850_().m_252943_();

        // Each face: 4 corners in order for quad
        float r8 = r, g8 = g, b8 = b;
        // The float fraction is truncated, not rounded: 0.47 × 255 = 119.85 becomes 119.
        int ri = (int)(r8 * 255), gi = (int)(g8 * 255), bi = (int)(b8 * 255);

        // Front (+Z)
        colorVertex(vc, pose, norm, x0,y0,z1, ri,gi,bi, 0,0, 1, light, overlay);
        // Each face lists its four corners in one rotational order, and each vertex carries the
        // face's outward axis normal, so every box has flat shading per face.
        colorVertex(vc, pose, norm, x1,y0,z1, ri,gi,bi, 0,0, 1, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, ri,gi,bi, 0,0, 1, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, ri,gi,bi, 0,0, 1, light, overlay);
        // Back (-Z)
        colorVertex(vc, pose, norm, x1,y0,z0, ri,gi,bi, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z0, ri,gi,bi, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, ri,gi,bi, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, ri,gi,bi, 0,0,-1, light, overlay);
        // Right (+X)
        colorVertex(vc, pose, norm, x1,y0,z1, ri,gi,bi, 1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, ri,gi,bi, 1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, ri,gi,bi, 1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, ri,gi,bi, 1,0,0,  light, overlay);
        // Left (-X)
        colorVertex(vc, pose, norm, x0,y0,z0, ri,gi,bi,-1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, ri,gi,bi,-1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, ri,gi,bi,-1,0,0,  light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, ri,gi,bi,-1,0,0,  light, overlay);
        // Top (+Y)
        colorVertex(vc, pose, norm, x0,y1,z1, ri,gi,bi, 0,1,0,  light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, ri,gi,bi, 0,1,0,  light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, ri,gi,bi, 0,1,0,  light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, ri,gi,bi, 0,1,0,  light, overlay);
        // Bottom (-Y)
        colorVertex(vc, pose, norm, x0,y0,z0, ri,gi,bi, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, ri,gi,bi, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z1, ri,gi,bi, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, ri,gi,bi, 0,-1,0, light, overlay);
    }

    /**
     * Alpha is fixed at 255, so every box is opaque whatever the palette.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                               float x, float y, float z,
                               int r, int g, int b,
                               float nx, float ny, float nz,
                               int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 255)
          .m_7421_(0.5f, 0.5f) // all UVs map to center of white texture
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
