/*
 * Draws a segmented wand as a stack of flat-coloured boxes, all sent to one vertex consumer. The
 * render method adds a time-based sway and bob only in hand contexts, then builds the shaft from
 * the bottom up. Each later group of boxes is bent a little at its base joint, and the bends add
 * up toward the tip. renderColorBox turns one axis-aligned box into six four-vertex faces, and
 * colorVertex writes each vertex. The eight m_85836_ calls made during a draw are balanced by
 * eight m_85849_ calls at its end.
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
 * BEWLR for the Elder Wand. Every part of the wand is a solid-color box
 * rendered with {@link #renderColorBox}; all vertices sample the centre of
 * ward_white.png, so each box shows its own flat colour.
 */
public class ElderWandBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Every box uses this one texture, so all the geometry goes into a single vertex consumer that
     * is opened once per draw.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    /**
     * Four whitish tones, lightest last: red rises 0.68, 0.78, 0.85, 0.90 across these four rows,
     * and green and blue sit a little below red in each row.
     */
    private static final float WD_R = 0.68F, WD_G = 0.65F, WD_B = 0.62F;
    private static final float WM_R = 0.78F, WM_G = 0.76F, WM_B = 0.73F;
    private static final float WL_R = 0.85F, WL_G = 0.83F, WL_B = 0.80F;
    private static final float WH_R = 0.90F, WH_G = 0.88F, WH_B = 0.85F;
    /**
     * Four bluish tones, also lightest last: blue rises from 0.72 to 0.98 and is the highest
     * channel in each row. Most boxes using them are thin bands wider than the shaft around them.
     */
    private static final float AD_R = 0.55F, AD_G = 0.60F, AD_B = 0.72F;
    private static final float AM_R = 0.65F, AM_G = 0.70F, AM_B = 0.82F;
    private static final float AL_R = 0.75F, AL_G = 0.80F, AL_B = 0.92F;
    private static final float AH_R = 0.85F, AH_G = 0.88F, AH_B = 0.98F;

    public ElderWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    /**
     * Renders the whole wand for one stack in one display context. The stack argument is never
     * read, so every wand stack looks the same. Light and overlay pass unchanged to every vertex.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Wall-clock seconds wrapped into the range 0 to just under 100. For example, 123456789 ms
        // becomes 56789 ms, which gives 56.789.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;

        ps.m_85836_();
        // Box x and z bounds are centred near zero, so this half-unit offset places the shaft in
        // the middle of the item's unit cell. Since y starts at 0, the base sits on the cell
        // floor.
        ps.m_252880_(0.5F, 0.0F, 0.5F);

        // Only the four hand contexts animate. Any other display context draws the wand still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
                ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
                ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ||
                ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // sway spans -3 to 3 with a period of 2π ≈ 6.28 s. bob spans ±0.018, about 0.29/16,
            // with a period of 2π/0.7 ≈ 8.98 s, so the two motions drift out of step.
            float sway = (float) Math.sin(time * 1.0) * 3.0F;
            float bob  = (float) Math.sin(time * 0.7) * 0.018F;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0F, bob, 0.0F);
        }

        // The white texture only carries the per-vertex colour tint.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // The boxes stack with each y0 equal to the previous y1, so the shaft has no gaps from 0
        // up to 13.60/16. This first box is slightly off-centre, running -1.0 to 0.9 in x and -0.9
        // to 1.0 in z.
        renderColorBox(ps, vc, -1.0f / 16, 0.0f, -0.9f / 16, 0.9f / 16, 0.30f / 16, 1.0f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.9f / 16, 0.30f / 16, -0.85f / 16, 0.85f / 16, 0.60f / 16, 0.9f / 16, WM_R, WM_G, WM_B, light, overlay);
        // At ±1.1 this box is wider than its neighbours at ±0.9 and ±0.80, and it is only 0.40/16
        // tall, so it reads as a bluish ring.
        renderColorBox(ps, vc, -1.1f / 16, 0.60f / 16, -1.1f / 16, 1.1f / 16, 1.00f / 16, 1.1f / 16, AD_R, AD_G, AD_B, light, overlay);
        renderColorBox(ps, vc, -0.80f / 16, 1.00f / 16, -0.80f / 16, 0.80f / 16, 2.00f / 16, 0.80f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.75f / 16, 2.00f / 16, -0.75f / 16, 0.75f / 16, 3.00f / 16, 0.75f / 16, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.70f / 16, 3.00f / 16, -0.70f / 16, 0.70f / 16, 4.00f / 16, 0.70f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -1.05f / 16, 4.00f / 16, -1.05f / 16, 1.05f / 16, 4.50f / 16, 1.05f / 16, AM_R, AM_G, AM_B, light, overlay);

        // Each joint group follows one pattern: offset up by the joint height, apply the angle,
        // then offset back by the same amount. This makes the bend pivot at the top of the
        // previous section, here 4.50/16, rather than at the base of the wand. No group is closed
        // until the end, so each bend builds on every bend below it.
        ps.m_85836_();
        ps.m_252880_(0.0F, 4.50f / 16, 0.0F);
        // The angles on this axis object go -12, 16, -10, 8, -6, 5, -3 up the shaft, alternating
        // in sign and mostly shrinking. As a result the shaft zigzags, with smaller kinks toward
        // the tip.
        ps.m_252781_(Axis.f_252529_.m_252977_(-12.0F));
        ps.m_252880_(0.0F, -4.50f / 16, 0.0F);
        renderColorBox(ps, vc, -0.60f / 16, 4.50f / 16, -0.60f / 16, 0.60f / 16, 5.00f / 16, 0.60f / 16, WD_R, WD_G, WD_B, light, overlay);
        // Its x bounds run -0.80 to 0.65 and its z bounds -0.65 to 0.80, so this box bulges toward
        // -x and +z as a knot off the shaft axis. Later sections repeat such knots at smaller
        // sizes.
        renderColorBox(ps, vc, -0.80f / 16, 5.00f / 16, -0.65f / 16, 0.65f / 16, 5.40f / 16, 0.80f / 16, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.56f / 16, 5.40f / 16, -0.56f / 16, 0.56f / 16, 5.80f / 16, 0.56f / 16, WM_R, WM_G, WM_B, light, overlay);
        // This thin band caps the section, and its top at 5.96/16 is the pivot height for the next
        // group.
        renderColorBox(ps, vc, -0.90f / 16, 5.80f / 16, -0.90f / 16, 0.90f / 16, 5.96f / 16, 0.90f / 16, AL_R, AL_G, AL_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0F, 5.96f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(16.0F));
        // The second axis object gets its own angles at some joints: 6, -4, 3, -2, also
        // alternating in sign.
        ps.m_252781_(Axis.f_252403_.m_252977_(6.0F));
        ps.m_252880_(0.0F, -5.96f / 16, 0.0F);
        renderColorBox(ps, vc, -0.54f / 16, 5.96f / 16, -0.54f / 16, 0.54f / 16, 6.30f / 16, 0.54f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.62f / 16, 6.30f / 16, -0.52f / 16, 0.52f / 16, 6.70f / 16, 0.62f / 16, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.50f / 16, 6.70f / 16, -0.50f / 16, 0.50f / 16, 7.10f / 16, 0.50f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.82f / 16, 7.10f / 16, -0.82f / 16, 0.82f / 16, 7.26f / 16, 0.82f / 16, AM_R, AM_G, AM_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0F, 7.26f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(-10.0F));
        ps.m_252781_(Axis.f_252403_.m_252977_(-4.0F));
        ps.m_252880_(0.0F, -7.26f / 16, 0.0F);
        renderColorBox(ps, vc, -0.48f / 16, 7.26f / 16, -0.48f / 16, 0.48f / 16, 7.60f / 16, 0.48f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.72f / 16, 7.60f / 16, -0.58f / 16, 0.58f / 16, 7.90f / 16, 0.72f / 16, WH_R, WH_G, WH_B, light, overlay);
        renderColorBox(ps, vc, -0.44f / 16, 7.90f / 16, -0.44f / 16, 0.44f / 16, 8.30f / 16, 0.44f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.76f / 16, 8.30f / 16, -0.76f / 16, 0.76f / 16, 8.44f / 16, 0.76f / 16, AL_R, AL_G, AL_B, light, overlay);

        // This joint bends on one axis only, pivoting at 8.44/16.
        ps.m_85836_();
        ps.m_252880_(0.0F, 8.44f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(8.0F));
        ps.m_252880_(0.0F, -8.44f / 16, 0.0F);
        renderColorBox(ps, vc, -0.40f / 16, 8.44f / 16, -0.40f / 16, 0.40f / 16, 8.80f / 16, 0.40f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.36f / 16, 8.80f / 16, -0.36f / 16, 0.36f / 16, 9.20f / 16, 0.36f / 16, WL_R, WL_G, WL_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0F, 9.20f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(-6.0F));
        ps.m_252781_(Axis.f_252403_.m_252977_(3.0F));
        ps.m_252880_(0.0F, -9.20f / 16, 0.0F);
        renderColorBox(ps, vc, -0.32f / 16, 9.20f / 16, -0.32f / 16, 0.32f / 16, 9.50f / 16, 0.32f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.38f / 16, 9.50f / 16, -0.30f / 16, 0.30f / 16, 9.80f / 16, 0.38f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.28f / 16, 9.80f / 16, -0.28f / 16, 0.28f / 16, 10.20f / 16, 0.28f / 16, WL_R, WL_G, WL_B, light, overlay);
        // Wider bands at the top of each section, such as this one at ±0.60, mark the joints while
        // the shaft between them keeps narrowing.
        renderColorBox(ps, vc, -0.60f / 16, 10.20f / 16, -0.60f / 16, 0.60f / 16, 10.34f / 16, 0.60f / 16, AM_R, AM_G, AM_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0F, 10.34f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(5.0F));
        ps.m_252781_(Axis.f_252403_.m_252977_(-2.0F));
        ps.m_252880_(0.0F, -10.34f / 16, 0.0F);
        // From here the half-widths shrink faster: 0.24, then 0.20, then 0.18 in the next section.
        renderColorBox(ps, vc, -0.24f / 16, 10.34f / 16, -0.24f / 16, 0.24f / 16, 10.70f / 16, 0.24f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.20f / 16, 10.70f / 16, -0.20f / 16, 0.20f / 16, 11.00f / 16, 0.20f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.52f / 16, 11.00f / 16, -0.52f / 16, 0.52f / 16, 11.14f / 16, 0.52f / 16, AL_R, AL_G, AL_B, light, overlay);

        ps.m_85836_();
        ps.m_252880_(0.0F, 11.14f / 16, 0.0F);
        ps.m_252781_(Axis.f_252529_.m_252977_(-3.0F));
        ps.m_252880_(0.0F, -11.14f / 16, 0.0F);
        renderColorBox(ps, vc, -0.18f / 16, 11.14f / 16, -0.18f / 16, 0.18f / 16, 11.50f / 16, 0.18f / 16, WD_R, WD_G, WD_B, light, overlay);
        // This is the only box in the brightest bluish tone; it forms the last band before the
        // tip.
        renderColorBox(ps, vc, -0.46f / 16, 11.50f / 16, -0.46f / 16, 0.46f / 16, 11.66f / 16, 0.46f / 16, AH_R, AH_G, AH_B, light, overlay);
        // These four tip boxes taper through half-widths 0.16, 0.14, 0.10 and 0.08 to end at
        // 13.60/16.
        renderColorBox(ps, vc, -0.16f / 16, 11.66f / 16, -0.16f / 16, 0.16f / 16, 12.20f / 16, 0.16f / 16, WL_R, WL_G, WL_B, light, overlay);
        renderColorBox(ps, vc, -0.14f / 16, 12.20f / 16, -0.14f / 16, 0.14f / 16, 12.70f / 16, 0.14f / 16, WM_R, WM_G, WM_B, light, overlay);
        renderColorBox(ps, vc, -0.10f / 16, 12.70f / 16, -0.10f / 16, 0.10f / 16, 13.20f / 16, 0.10f / 16, WD_R, WD_G, WD_B, light, overlay);
        renderColorBox(ps, vc, -0.08f / 16, 13.20f / 16, -0.08f / 16, 0.08f / 16, 13.60f / 16, 0.08f / 16, WD_R, WD_G, WD_B, light, overlay);

        // Eight calls here, one for each m_85836_ call above: the first one plus the seven joint
        // groups. Removing any one of these calls leaves ps unbalanced for the caller.
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
        ps.m_85849_();
    }

    /**
     * Emits 24 vertices, four per face. The corners come from the lower bounds (x0, y0, z0) and
     * the upper bounds (x1, y1, z1), and every call here passes the lower bound first. Each face
     * lists its corners counter-clockwise as seen from outside along its normal; the front face,
     * for example, goes bottom-left, bottom-right, top-right, top-left.
     */
    private void renderColorBox(PoseStack ps, VertexConsumer vc,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float r, float g, float b, int light, int overlay) {
        // Both matrices are read once per box from the current pose, so a box drawn inside a joint
        // group takes on all the bends opened so far.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm  = ps.m_85850_().m_252943_();
        // Each colour channel is truncated to an int in 0 to 255. For example, 0.68 * 255 = 173.4,
        // which becomes 173.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Front (+Z)
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        // Back (-Z)
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        // Right (+X)
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 1,0,0, light, overlay);
        // Left (-X)
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, -1,0,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, -1,0,0, light, overlay);
        // Top (+Y)
        colorVertex(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        // Bottom (-Y)
        colorVertex(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
        colorVertex(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
    }

    /**
     * Writes one vertex with alpha fixed at 255, so every box is opaque. The normal is given in
     * box space and passed together with norm, so it turns along with the bends.
     */
    private void colorVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                             float x, float y, float z, int r, int g, int b,
                             float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255).m_7421_(0.5f, 0.5f)
                .m_86008_(overlay).m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
