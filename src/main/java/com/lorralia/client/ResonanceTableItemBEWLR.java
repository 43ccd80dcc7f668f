/*
 * Renders an item as hand-built coloured boxes rather than a baked model: a long slab top, two
 * brass rims, six legs with brass bands, and a small crystal whose brightness pulses over time.
 * The render method applies a transform that depends on the display context, then opens two vertex
 * buffers on the same texture. It sends the opaque parts through box and the crystal through
 * glowBox. Both helpers emit 24 vertices per box through vtx or glowVtx. The only state shared
 * between calls is the static colour constants; the pulse is recomputed from the wall clock on
 * every call.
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

public class ResonanceTableItemBEWLR extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    private static final float S_R = 0.28f, S_G = 0.24f, S_B = 0.30f;
    /**
     * Leg colour, as 0..1 floats that box scales to 0..255 bytes.
     */
    private static final float R_R = 0.35f, R_G = 0.20f, R_B = 0.42f;

    // Deep slate-aubergine tabletop
    private static final float T_R = 0.22f, T_G = 0.18f, T_B = 0.25f;
    // brass trim
    private static final float G_R = 0.75f, G_G = 0.60f, G_B = 0.20f;
    // glow crystal
    private static final float C_R = 0.55f, C_G = 0.25f, C_B = 0.80f;

    /**
     * Builds the superclass from two objects taken from the client instance and keeps no state of
     * its own.
     */
    public ResonanceTableItemBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Draws the whole table for one item stack, using the display context only to pick orientation
     * and scale; the stack itself is never read.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        ps.m_85836_();
        ps.m_252880_(0.5f, 0f, 0.5f);

        // GUI gets two rotations and a 0.35 scale, GROUND gets only the 0.35 scale, and every
        // other context gets one 90-degree rotation and a 0.30 scale.
        if (ctx == ItemDisplayContext.GUI) {
            ps.m_252781_(Axis.f_252529_.m_252977_(30f));
            ps.m_252781_(Axis.f_252436_.m_252977_(45f));
            ps.m_85841_(0.35f, 0.35f, 0.35f);
        } else if (ctx == ItemDisplayContext.GROUND) {
            ps.m_85841_(0.35f, 0.35f, 0.35f);
        } else {
            ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            ps.m_85841_(0.30f, 0.30f, 0.30f);
        }
        // This offset cancels the earlier 0.5 offset, so the context transforms act about x = z =
        // 0.5, where the crystal is also centred.
        ps.m_252880_(-0.5f, 0f, -0.5f);

        VertexConsumer vc     = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // ── tabletop slab ─────────────────────────────────────────────────
        // Wide and deep, with a slight overhang past the cell
        float topY = 0.75f, topH = 0.190f;
        // The slab is 2.9 wide and runs from -0.95 to 1.95, so it spills past the 0..1 cell on
        // both x sides; its top face sits at 0.75 + 0.19 = 0.94.
        float topX0 = -0.95f, topX1 = 1.95f;
        float topZ0 =  0.05f, topZ1 = 0.95f;
        box(ps, vc, topX0, topY, topZ0, topX1, topY + topH, topZ1,
            T_R, T_G, T_B, light, overlay);

        // ── brass tabletop rim trim ───────────────────────────────────────
        float trimH = 0.040f;
        // Each rim starts e outside the slab edge and e below its underside, so no rim face shares
        // a plane with a slab face.
        float trimW = 0.060f;
        float e = 0.002f;
        // Front rim
        box(ps, vc, topX0 - e, topY - e, topZ0 - trimW,
            topX1 + e, topY + trimH, topZ0 - e,
            G_R, G_G, G_B, light, overlay);
        // Back rim
        box(ps, vc, topX0 - e, topY - e, topZ1 + e,
            topX1 + e, topY + trimH, topZ1 + trimW,
            G_R, G_G, G_B, light, overlay);

        // ── 6 legs: two per end + two in middle ───────────────────────────
        float legW = 0.120f;
        // Each pair is the leg's minimum x and z corner. Legs start 1.18 apart in x, and their z
        // spans 0.12..0.24 and 0.76..0.88 stay inside the slab's 0.05..0.95.
        float[][] legPositions = {
            { -0.80f, 0.12f },   // left end, back
            { -0.80f, 0.76f },   // left end, front
            {  0.38f, 0.12f },   // centre, back
            {  0.38f, 0.76f },   // centre, front
            {  1.56f, 0.12f },   // right end, back
            {  1.56f, 0.76f },   // right end, front
        };
        for (float[] lp : legPositions) {
            // Legs run from the floor up to topY, the slab's underside.
            box(ps, vc, lp[0], 0f, lp[1], lp[0] + legW, topY, lp[1] + legW,
                R_R, R_G, R_B, light, overlay);
            // binding at mid-height
            float midY = topY / 2f;
            // The band is centred at 0.375 and is 0.04 tall. It is 0.01 wider than the leg on
            // every side (0.14 across), so it wraps the leg instead of sharing its faces.
            box(ps, vc,
                lp[0] - 0.010f, midY - 0.020f, lp[1] - 0.010f,
                lp[0] + legW + 0.010f, midY + 0.020f, lp[1] + legW + 0.010f,
                G_R, G_G, G_B, light, overlay);
        }

        // ── glow crystal at tabletop centre ───────────────────────────────
        long   ms    = System.currentTimeMillis() % 100_000L;
        // The time wraps every 100 s, which keeps the float small enough to stay precise.
        float  time  = ms / 1000f;
        // The pulse swings between 0.4 and 1.0 with a period of pi seconds. At time 0 it is 0.7,
        // so the crystal colour becomes 0.385, 0.175, 0.56, which glowBox turns into 98, 44, 142.
        float  pulse = 0.70f + 0.30f * (float) Math.sin(time * 2.0);
        // The crystal floats 0.06 above the slab top, spanning y 1.00..1.08 and x/z 0.47..0.53.
        float  crystalY  = topY + topH + 0.060f;
        float  crystalHS = 0.080f;
        float  crystalS  = 0.030f;
        // A second buffer is opened on the same texture with a different render type for the
        // crystal; all opaque geometry has already been written by this point.
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        // The 0.90 argument is the alpha (229 after scaling). The light passed into this method is
        // not forwarded here, because glowBox uses its own fixed light.
        glowBox(ps, vcGlow,
            0.5f - crystalS, crystalY, 0.5f - crystalS,
            0.5f + crystalS, crystalY + crystalHS, 0.5f + crystalS,
            C_R * pulse, C_G * pulse, C_B * pulse, 0.90f, overlay);

        ps.m_85849_();
    }

    /** Solid opaque axis-aligned box using cube-style quad winding. */
    private void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0,
                     float x1, float y1, float z1,
                     float r, float g, float b, int light, int overlay) {
        // Requires x0 < x1, y0 < y1 and z0 < z1. Each face lists its corners so that the cross
        // product of its first two edges points along its normal, and swapped bounds would turn
        // every face inward.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // The casts truncate, so 0.75 becomes 191 and 0.22 becomes 56.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // FRONT (+Z)
        vtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,  0,0,1, light,overlay);
        vtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,  0,0,1, light,overlay);
        vtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,  0,0,1, light,overlay);
        vtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,  0,0,1, light,overlay);
        // BACK  (-Z)
        vtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,  0,0,-1, light,overlay);
        vtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,  0,0,-1, light,overlay);
        vtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,  0,0,-1, light,overlay);
        vtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,  0,0,-1, light,overlay);
        // RIGHT (+X)
        vtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,  1,0,0, light,overlay);
        vtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,  1,0,0, light,overlay);
        vtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,  1,0,0, light,overlay);
        vtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,  1,0,0, light,overlay);
        // LEFT  (-X)
        vtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,  -1,0,0, light,overlay);
        vtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,  -1,0,0, light,overlay);
        vtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,  -1,0,0, light,overlay);
        vtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,  -1,0,0, light,overlay);
        // TOP   (+Y)
        vtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,  0,1,0, light,overlay);
        vtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,  0,1,0, light,overlay);
        vtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,  0,1,0, light,overlay);
        vtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,  0,1,0, light,overlay);
        // BOTTOM (-Y)
        vtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,  0,-1,0, light,overlay);
        vtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,  0,-1,0, light,overlay);
        vtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,  0,-1,0, light,overlay);
        vtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,  0,-1,0, light,overlay);
    }

    /** Full-brightness box for emissive parts (crystal glow). */
    private void glowBox(PoseStack ps, VertexConsumer vc,
                         float x0, float y0, float z0, float x1, float y1, float z1,
                         float r, float g, float b, float a, int overlay) {
        // Builds the same 24 vertices with the same winding as box, but adds an alpha byte and
        // replaces the caller's light with a fixed value.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr=(int)(r*255), cg=(int)(g*255), cb=(int)(b*255), ca=(int)(a*255);
        // Both 16-bit halves hold 0xF0 (240), the highest level the packed-light format uses, so
        // the crystal's brightness does not depend on its surroundings.
        int fullLight = 0x00F000F0;

        glowVtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,ca,  0,0,1, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,ca,  0,0,1, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,ca,  0,0,1, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,ca,  0,0,1, fullLight,overlay);

        glowVtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,ca,  0,0,-1, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,ca,  0,0,-1, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,ca,  0,0,-1, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,ca,  0,0,-1, fullLight,overlay);

        glowVtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,ca,  1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,ca,  1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,ca,  1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,ca,  1,0,0, fullLight,overlay);

        glowVtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,ca,  -1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,ca,  -1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,ca,  -1,0,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,ca,  -1,0,0, fullLight,overlay);

        glowVtx(vc,pose,norm, x0,y1,z1, cr,cg,cb,ca,  0,1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z1, cr,cg,cb,ca,  0,1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y1,z0, cr,cg,cb,ca,  0,1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y1,z0, cr,cg,cb,ca,  0,1,0, fullLight,overlay);

        glowVtx(vc,pose,norm, x0,y0,z0, cr,cg,cb,ca,  0,-1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y0,z0, cr,cg,cb,ca,  0,-1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x1,y0,z1, cr,cg,cb,ca,  0,-1,0, fullLight,overlay);
        glowVtx(vc,pose,norm, x0,y0,z1, cr,cg,cb,ca,  0,-1,0, fullLight,overlay);
    }

    /**
     * Every vertex samples texture point (0.5, 0.5), so each face shows that one texel tinted by
     * the vertex colour, with alpha fixed at 255.
     */
    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                     float x, float y, float z,
                     int r, int g, int b, float nx, float ny, float nz,
                     int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, 0xFF).m_7421_(0.5f, 0.5f)
          .m_86008_(overlay).m_85969_(light)
          .m_252939_(norm, nx, ny, nz).m_5752_();
    }

    /**
     * Identical to vtx except that the alpha comes from the caller.
     */
    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                         float x, float y, float z,
                         int r, int g, int b, int a, float nx, float ny, float nz,
                         int light, int overlay) {
        vc.m_252986_(pose, x, y, z)
          .m_6122_(r, g, b, a).m_7421_(0.5f, 0.5f)
          .m_86008_(overlay).m_85969_(light)
          .m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
