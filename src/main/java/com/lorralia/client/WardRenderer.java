/*
 * Draws a translucent ward box for a WardEntity, made of four walls, top and bottom caps, square
 * corner pillars and strips along the top and bottom edges, plus letters that circle the perimeter
 * in bands and scroll up each wall in columns. m_7392_ reads the entity's colour, corners and
 * heights once per call and derives the colour fields. It then passes the same corner array and
 * heights to each draw helper in turn. Each helper subtracts the entity position to get
 * entity-relative offsets. Alpha and glyph placement are animated from one shared time value.
 */
package com.lorralia.client;

import com.lorralia.entity.WardEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WardRenderer extends EntityRenderer<WardEntity> {

    private static final ResourceLocation WARD_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");
    private static final ResourceLocation ALT_FONT =
            new ResourceLocation("minecraft", "alt");
    /**
     * Letters are picked from this string by index and drawn in ALT_FONT, so what appears on
     * screen depends on that font's glyphs.
     */
    private static final String GLYPH_CHARS = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Sets both the band count (wall height divided by this) and the vertical gap between
     * horizontal glyph bands.
     */
    private static final float BAND_SPACING = 5.0f;
    private static final int GLYPHS_PER_BAND = 14;
    private static final float GLYPH_SCALE = 0.07f;
    /**
     * Distance each horizontal glyph is pushed out along the edge normal, so it sits off the wall
     * plane rather than in it.
     */
    private static final float GLYPH_OFFSET = 0.35f;

    private static final float DEF_WR = 0.15f, DEF_WG = 0.35f, DEF_WB = 0.92f;
    private static final float DEF_PR = 0.30f, DEF_PG = 0.55f, DEF_PB = 1.00f;

    /**
     * Shared by both glyph helpers and reseeded with a fixed value before each band or column, so
     * the chosen letters repeat identically every frame instead of changing.
     */
    private final Random rng = new Random();

    // Wall colour and pillar/band colour, derived from the entity colour each frame
    private float WR, WG, WB;
    /**
     * The draw helpers read these fields rather than parameters, so m_7392_ must set them before
     * calling any helper; they keep the last drawn entity's values between calls.
     */
    private float PR, PG, PB;

    public WardRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Returns the same white ward texture for every entity.
     */
    @Override
    public ResourceLocation m_5478_(WardEntity e) { return WARD_TEX; }

    /**
     * Draws nothing when hasValidData is false; otherwise computes colours, time and geometry once
     * and runs the six helpers in a fixed order: walls, caps, pillars, edge bands, then both glyph
     * layers.
     */
    @Override
    public void m_7392_(WardEntity entity, float yaw, float partial,
                        PoseStack ps, MultiBufferSource buf, int light) {
        if (!entity.hasValidData()) return;

        // Takes the 0xRRGGBB bits of the packed colour as three channels in 0..1; any bits above
        // bit 23 are ignored.
        int packed = entity.getColor();
        float baseR = ((packed >> 16) & 0xFF) / 255.0f;
        float baseG = ((packed >> 8)  & 0xFF) / 255.0f;
        float baseB = ( packed        & 0xFF) / 255.0f;

        // Scales the colour so its brightest channel becomes 1, keeping the hue but not the
        // brightness: 0x336699 gives 0.2, 0.4, 0.6, which become 0.333, 0.667, 1.0. A near-black
        // colour keeps cMax at 1, avoiding a division by almost zero and leaving it dark.
        float cMax = Math.max(baseR, Math.max(baseG, baseB));
        if (cMax < 0.01f) cMax = 1f;
        float inv = 1f / cMax;
        float nR = baseR * inv, nG = baseG * inv, nB = baseB * inv;

        // Walls use 35% and pillars and bands 55% of the normalised colour; for 0x336699 the wall
        // colour is 0.117, 0.233, 0.35.
        WR = nR * 0.35f; WG = nG * 0.35f; WB = nB * 0.35f;
        PR = nR * 0.55f; PG = nG * 0.55f; PB = nB * 0.55f;
        // Opaque ARGB ints with fixed per-channel weights; the cast binds before the shift, so
        // each channel is truncated first. For 0x336699, glyphColor1 gets red 28, green 136, blue
        // 255. The glyph helpers later replace the alpha byte.
        glyphColor1 = 0xFF000000 | (int)(nR * 0.33f * 255) << 16
                | (int)(nG * 0.80f * 255) << 8
                | (int)(nB * 1.00f * 255);
        glyphColor2 = 0xFF000000 | (int)(nR * 0.27f * 255) << 16
                | (int)(nG * 0.53f * 255) << 8
                | (int)(nB * 0.87f * 255);

        float time = entity.f_19797_ + partial;

        // Corner i is stored as [i][0] for X and [i][1] for Z, shifted by 0.5 on both axes.
        // Helpers treat corner i to corner (i+1)%4 as one wall, so the corners must go in order
        // around the shape.
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = entity.getCornerX(i) + 0.5;
            c[i][1] = entity.getCornerZ(i) + 0.5;
        }

        double topY = entity.getTopY();
        double botY = entity.getBottomY();
        double ex = entity.m_20185_(), ey = entity.m_20186_(), ez = entity.m_20189_();

        renderWalls      (ps, buf, c, topY, botY, ex, ey, ez, time);
        renderCaps       (ps, buf, c, topY, botY, ex, ey, ez, time);
        renderCornerPillars(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderEdgeBands  (ps, buf, c, topY, botY, ex, ey, ez, time);
        renderGlyphs     (ps, buf, c, topY, botY, ex, ey, ez, time);
        renderVerticalGlyphs(ps, buf, c, topY, botY, ex, ey, ez, time);
    }

    /**
     * Every quad helper obtains its buffer through this, so all of them share the same
     * WardRenderType type for a texture.
     */
    private static RenderType wardTranslucent(ResourceLocation texture) {
        return WardRenderType.wardTranslucent(texture);
    }

    private void renderWalls(PoseStack ps, MultiBufferSource buf,
                              double[][] c, double topY, double botY,
                              double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Slow sine pulse in 0..1; wall alpha swings between 0.06 and 0.09, keeping walls faint.
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.04);
        float alpha = 0.06f + 0.03f * pulse;

        for (int i = 0; i < 4; i++) {
            // Index 3 wraps to corner 0, closing the loop.
            int j = (i + 1) % 4;
            float x1 = (float)(c[i][0] - ex), z1 = (float)(c[i][1] - ez);
            float x2 = (float)(c[j][0] - ex), z2 = (float)(c[j][1] - ez);
            float yb = (float)(botY - ey), yt = (float)(topY - ey);
            float dx = x2 - x1, dz = z2 - z1;
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            // Coincident corners would make the normal divide by zero, so such walls are skipped.
            if (len < 0.001f) continue;
            // Horizontal unit normal perpendicular to the wall: an edge from (0,0) to (4,0) gives
            // dx 4, dz 0 and normal (0, 1). Which side it faces depends on the corner order.
            float nx = -dz / len, nz = dx / len;
            quad(vc, pose, norm, x1,yb,z1, x2,yb,z2, x2,yt,z2, x1,yt,z1,
                    WR, WG, WB, alpha, nx, 0, nz);
        }
    }

    private void renderCaps(PoseStack ps, MultiBufferSource buf,
                             double[][] c, double topY, double botY,
                             double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.04);
        // Caps are fainter than walls, with alpha from 0.04 to 0.06.
        float alpha = 0.04f + 0.02f * pulse;

        float[] x = new float[4], z = new float[4];
        for (int i = 0; i < 4; i++) {
            x[i] = (float)(c[i][0] - ex);
            z[i] = (float)(c[i][1] - ez);
        }

        float yt = (float)(topY - ey);
        quad(vc, pose, norm, x[0],yt,z[0], x[1],yt,z[1], x[2],yt,z[2], x[3],yt,z[3],
                WR, WG, WB, alpha, 0,1,0);

        float yb = (float)(botY - ey);
        // The same corners in reverse order give the bottom cap the opposite winding from the top
        // cap, to match its downward normal.
        quad(vc, pose, norm, x[3],yb,z[3], x[2],yb,z[2], x[1],yb,z[1], x[0],yb,z[0],
                WR, WG, WB, alpha, 0,-1,0);
    }

    private void renderCornerPillars(PoseStack ps, MultiBufferSource buf,
                                     double[][] c, double topY, double botY,
                                     double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.06);
        // Pillars pulse faster and are far more opaque than walls, with alpha from 0.25 to 0.40.
        float alpha = 0.25f + 0.15f * pulse;
        // Half-width, so each pillar is a 0.24-wide square column centred on its corner.
        float w = 0.12f;

        for (int i = 0; i < 4; i++) {
            float cx = (float)(c[i][0] - ex);
            float cz = (float)(c[i][1] - ez);
            float yb = (float)(botY - ey);
            float yt = (float)(topY - ey);

            // Four side faces with normals -Z, +X, +Z and -X; pillars get no top or bottom face.
            quad(vc, pose, norm,
                    cx-w, yb, cz-w, cx+w, yb, cz-w, cx+w, yt, cz-w, cx-w, yt, cz-w,
                    PR, PG, PB, alpha, 0, 0, -1);
            quad(vc, pose, norm,
                    cx+w, yb, cz-w, cx+w, yb, cz+w, cx+w, yt, cz+w, cx+w, yt, cz-w,
                    PR, PG, PB, alpha, 1, 0, 0);
            quad(vc, pose, norm,
                    cx+w, yb, cz+w, cx-w, yb, cz+w, cx-w, yt, cz+w, cx+w, yt, cz+w,
                    PR, PG, PB, alpha, 0, 0, 1);
            quad(vc, pose, norm,
                    cx-w, yb, cz+w, cx-w, yb, cz-w, cx-w, yt, cz-w, cx-w, yt, cz+w,
                    PR, PG, PB, alpha, -1, 0, 0);
        }
    }

    private void renderEdgeBands(PoseStack ps, MultiBufferSource buf,
                                  double[][] c, double topY, double botY,
                                  double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // One strip of this height hangs from the top edge of each wall and one rises from its
        // bottom edge.
        float bandH = 0.6f;
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.05);
        float alpha = 0.18f + 0.08f * pulse;

        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float x1 = (float)(c[i][0] - ex), z1 = (float)(c[i][1] - ez);
            float x2 = (float)(c[j][0] - ex), z2 = (float)(c[j][1] - ez);
            float dx = x2 - x1, dz = z2 - z1;
            float ln = (float) Math.sqrt(dx * dx + dz * dz);
            if (ln < 0.001f) continue;
            float nx = -dz / ln, nz = dx / ln;

            float yt = (float)(topY - ey);
            // Both strips lie in the wall's plane and reuse its normal, with alpha from 0.18 to
            // 0.26.
            quad(vc, pose, norm,
                    x1, yt - bandH, z1, x2, yt - bandH, z2,
                    x2, yt,          z2, x1, yt,          z1,
                    PR, PG, PB, alpha, nx, 0, nz);

            float yb = (float)(botY - ey);
            quad(vc, pose, norm,
                    x1, yb,          z1, x2, yb,          z2,
                    x2, yb + bandH,  z2, x1, yb + bandH,  z1,
                    PR, PG, PB, alpha, nx, 0, nz);
        }
    }

    // Horizontal bands of glyphs that travel around the ward's perimeter
    private void renderGlyphs(PoseStack ps, MultiBufferSource buf,
                               double[][] c, double topY, double botY,
                               double ex, double ey, double ez, float time) {
        // Edge lengths and total perimeter let a fraction t in 0..1 be mapped to a point on the
        // loop; a perimeter under one unit gets no horizontal glyphs.
        Font font = Minecraft.m_91087_().f_91062_;
        float[] segLen = new float[4];
        float totalPerim = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float dx = (float)(c[j][0] - c[i][0]);
            float dz = (float)(c[j][1] - c[i][1]);
            segLen[i] = (float) Math.sqrt(dx * dx + dz * dz);
            totalPerim += segLen[i];
        }
        if (totalPerim < 1) return;

        // A height of 12 gives 2 bands; any height under 5 still gets 1, and there are never more
        // than 25.
        int numBands = Math.max(1, Math.min(25, (int)((topY - botY) / BAND_SPACING)));

        for (int band = 0; band < numBands; band++) {
            // Each band sits in the middle of its slot: botY + 2.5, botY + 7.5 and so on.
            double bandY = botY + band * BAND_SPACING + BAND_SPACING / 2.0;
            // Higher bands move slightly faster and start at a different phase, so the bands drift
            // relative to each other.
            float speed = 0.0015f + band * 0.0002f;
            float phase = band * 0.37f;
            rng.setSeed(band * 7919L);

            for (int g = 0; g < GLYPHS_PER_BAND; g++) {
                char ch = GLYPH_CHARS.charAt(rng.nextInt(GLYPH_CHARS.length()));
                // Glyphs are spaced 1/14 of the perimeter apart and slide forward together. For g
                // 7, band 0 and time 100: 0.5 + 0 + 0.15 = 0.65. The sign fix keeps t in 0..1 if
                // the sum is negative.
                float t = ((float) g / GLYPHS_PER_BAND + phase + time * speed) % 1.0f;
                if (t < 0) t += 1.0f;

                // On a 10 by 10 ward (perimeter 40), t 0.65 gives distance 26. That passes edges 0
                // and 1 and lands 0.6 of the way along edge 2.
                double[] pos = perimeterPos(c, segLen, totalPerim, t);
                double[] nrm = perimeterNormal(c, segLen, totalPerim, t);

                double gx = pos[0] + nrm[0] * GLYPH_OFFSET - ex;
                double gy = bandY - ey;
                double gz = pos[1] + nrm[1] * GLYPH_OFFSET - ez;

                // Alpha runs from 0.2 to 0.9 and is offset per glyph and per band, so letters
                // flicker out of step. It replaces glyphColor1's alpha byte.
                float glyphAlpha = 0.55f + 0.35f * (float) Math.sin(
                        time * 0.12f + g * 0.6f + band * 0.4f);
                int color = ((int)(glyphAlpha * 255) << 24) | (glyphColor1 & 0xFFFFFF);

                // Each glyph gets its own push and pop, so its translation, rotation and scale are
                // undone before the next glyph and never reach the caller's pose.
                ps.m_85836_();
                ps.m_85837_(gx, gy, gz);
                // Rotates by this.f_114476_.m_253208_(), then scales by a negative X and Y,
                // flipping the text axes and shrinking each font unit to GLYPH_SCALE.
                ps.m_252781_(this.f_114476_.m_253208_());
                ps.m_85841_(-GLYPH_SCALE, -GLYPH_SCALE, GLYPH_SCALE);

                Component text = Component.m_237113_(String.valueOf(ch))
                        .m_130948_(Style.f_131099_.m_131150_(ALT_FONT));
                // Shifts by half the m_92852_ width and half of f_92710_, centring the letter on
                // its anchor point.
                float hw = font.m_92852_(text) / 2f;
                font.m_272077_(text, -hw, -font.f_92710_ / 2f, color,
                        false, ps.m_85850_().m_252922_(), buf,
                        Font.DisplayMode.NORMAL, 0, 15728880);
                ps.m_85849_();
            }
        }
    }

    private static final float VERT_COL_SPACING = 3.0f;
    private static final float VERT_GLYPH_SPACING = 1.2f; 
    private static final float VERT_GLYPH_SCALE = 0.06f;
    private static final float VERT_OFFSET = 0.25f;

    /**
     * Written in m_7392_ from the entity colour; the glyph helpers read only their RGB bits.
     */
    private int glyphColor1, glyphColor2;

    // Columns of glyphs scrolling vertically along each wall
    private void renderVerticalGlyphs(PoseStack ps, MultiBufferSource buf,
                                       double[][] c, double topY, double botY,
                                       double ex, double ey, double ez, float time) {
        Font font = Minecraft.m_91087_().f_91062_;
        double height = topY - botY;
        // Wards under two units tall get no columns; a wall under two units long is skipped below.
        if (height < 2.0) return;

        for (int wall = 0; wall < 4; wall++) {
            int next = (wall + 1) % 4;
            double wx1 = c[wall][0], wz1 = c[wall][1];
            double wx2 = c[next][0], wz2 = c[next][1];

            double wdx = wx2 - wx1;
            double wdz = wz2 - wz1;
            double wLen = Math.sqrt(wdx * wdx + wdz * wdz);
            if (wLen < 2.0) continue;

            double nx = -wdz / wLen;
            double nz =  wdx / wLen;

            // Columns sit centred in equal slices: a wall 10 long gives 3 columns at fractions
            // 1/6, 1/2 and 5/6.
            int numCols = Math.max(1, (int)(wLen / VERT_COL_SPACING));

            for (int col = 0; col < numCols; col++) {
                double frac = (col + 0.5) / numCols;
                double colX = wx1 + wdx * frac;
                double colZ = wz1 + wdz * frac;

                // Glyphs are 1.2 units apart up the column, capped at 80; a height of 12 gives 10.
                int numGlyphs = (int)(height / VERT_GLYPH_SPACING);
                if (numGlyphs > 80) numGlyphs = 80;

                // Each wall and column pair has its own fixed letter sequence, and later walls
                // scroll a little faster.
                rng.setSeed(wall * 1031L + col * 6277L);
                float scrollSpeed = 0.001f + wall * 0.0003f;
                float scroll = time * scrollSpeed;

                for (int g = 0; g < numGlyphs; g++) {
                    char ch = GLYPH_CHARS.charAt(rng.nextInt(GLYPH_CHARS.length()));

                    // The scroll lifts every glyph and the modulo wraps it back to the bottom, so
                    // the column loops. With height 12, g 3 and scroll offset 10: (3.6 + 10) % 12
                    // = 1.6 above botY.
                    double glyphY = botY + ((g * VERT_GLYPH_SPACING + scroll * height) % height);

                    if (glyphY > topY) glyphY -= height;
                    if (glyphY < botY) glyphY += height;

                    double gx = colX + nx * VERT_OFFSET - ex;
                    double gy = glyphY - ey;
                    double gz = colZ + nz * VERT_OFFSET - ez;

                    // Fainter than the bands, with alpha from 0.1 to 0.6 varied by glyph and
                    // column, on glyphColor2's RGB.
                    float glyphAlpha = 0.35f + 0.25f * (float) Math.sin(
                            time * 0.08f + g * 0.5f + col * 1.1f);
                    int color = ((int)(glyphAlpha * 255) << 24) | (glyphColor2 & 0xFFFFFF);

                    ps.m_85836_();
                    ps.m_85837_(gx, gy, gz);
                    ps.m_252781_(this.f_114476_.m_253208_());
                    ps.m_85841_(-VERT_GLYPH_SCALE, -VERT_GLYPH_SCALE, VERT_GLYPH_SCALE);

                    Component text = Component.m_237113_(String.valueOf(ch))
                            .m_130948_(Style.f_131099_.m_131150_(ALT_FONT));
                    float hw = font.m_92852_(text) / 2f;
                    font.m_272077_(text, -hw, -font.f_92710_ / 2f, color,
                            false, ps.m_85850_().m_252922_(), buf,
                            Font.DisplayMode.NORMAL, 0, 15728880);
                    ps.m_85849_();
                }
            }
        }
    }

    /**
     * One flat colour and normal for all four vertices; UVs (0,1), (1,1), (1,0), (0,0) stretch the
     * whole texture over the quad in the given vertex order.
     */
    private void quad(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x1, float y1, float z1,
                      float x2, float y2, float z2,
                      float x3, float y3, float z3,
                      float x4, float y4, float z4,
                      float red, float green, float blue, float alpha,
                      float nx, float ny, float nz) {
        vertex(vc, pose, norm, x1, y1, z1, red, green, blue, alpha,
                0, 1, nx, ny, nz);
        vertex(vc, pose, norm, x2, y2, z2, red, green, blue, alpha,
                1, 1, nx, ny, nz);
        vertex(vc, pose, norm, x3, y3, z3, red, green, blue, alpha,
                1, 0, nx, ny, nz);
        vertex(vc, pose, norm, x4, y4, z4, red, green, blue, alpha,
                0, 0, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                        float x, float y, float z,
                        float red, float green, float blue, float alpha,
                        float u, float v,
                        float nx, float ny, float nz) {
        // Position goes through pose and the normal through norm; overlay and the 15728880 light
        // value are the same for every vertex.
        vc.m_252986_(pose, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Subtracts edge lengths until the remaining distance fits on an edge, then interpolates along
     * that edge. Edge 3 takes any remainder, so float rounding near t = 1 still gives a point. A
     * zero-length edge gives its start corner.
     */
    private double[] perimeterPos(double[][] c, float[] segLen, float totalPerim, float t) {
        float dist = t * totalPerim;
        for (int i = 0; i < 4; i++) {
            if (dist <= segLen[i] || i == 3) {
                float frac = segLen[i] > 0.001f ? dist / segLen[i] : 0f;
                int j = (i + 1) % 4;
                return new double[]{
                        c[i][0] + frac * (c[j][0] - c[i][0]),
                        c[i][1] + frac * (c[j][1] - c[i][1]),
                };
            }
            dist -= segLen[i];
        }
        return new double[]{c[0][0], c[0][1]};
    }

    /**
     * Chooses the edge exactly as perimeterPos does and returns the same (-dz, dx)/len normal the
     * walls use; a degenerate edge gives (0, 1).
     */
    private double[] perimeterNormal(double[][] c, float[] segLen, float totalPerim, float t) {
        float dist = t * totalPerim;
        for (int i = 0; i < 4; i++) {
            if (dist <= segLen[i] || i == 3) {
                int j = (i + 1) % 4;
                float dx = (float)(c[j][0] - c[i][0]);
                float dz = (float)(c[j][1] - c[i][1]);
                float len = (float) Math.sqrt(dx * dx + dz * dz);
                if (len < 0.001f) return new double[]{0, 1};
                return new double[]{-dz / len, dx / len};
            }
            dist -= segLen[i];
        }
        return new double[]{0, 1};
    }
}
