/*
 * Draws the resonance table block entity entirely from coloured boxes instead of a block model,
 * plus a displayed wand, a displayed scroll and ritual effects. Each frame, m_6922_ rotates the
 * pose stack to the block's facing, then emits solid boxes through box/vtx and full-bright
 * translucent boxes through glowBox/glowVtx. Motion comes from a wall-clock time in seconds, so it
 * runs the same whether or not the game is ticking. Ritual state read from the block entity adds
 * an orbiting stone and, on the client level, particles.
 */
package com.lorralia.client;

import com.lorralia.ModItems;
import com.lorralia.block.ResonanceTableBlock;
import com.lorralia.block.ResonanceTableBlockEntity;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.item.SpellScrollItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ResonanceTableRenderer implements BlockEntityRenderer<ResonanceTableBlockEntity> {

    /**
     * The one texture bound for both solid and glow boxes; every box vertex samples UV 0.5,0.5, so
     * what shows is the vertex colour over that single texel.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("lorralia", "textures/entity/ward_white.png");

    // Stone palette
    private static final float S_R = 0.28F, S_G = 0.24F, S_B = 0.30F;
    /**
     * Colours are 0..1 floats that box and glowBox multiply by 255 and truncate, e.g. 0.28 becomes
     * 71 and 0.18 becomes 45.
     */
    private static final float SD_R = 0.18F, SD_G = 0.14F, SD_B = 0.20F;

    // Leg colors — purple
    private static final float R_R = 0.35F, R_G = 0.20F, R_B = 0.42F;
    private static final float RD_R = 0.25F, RD_G = 0.12F, RD_B = 0.32F;

    // Top slab
    private static final float T_R = 0.22F, T_G = 0.18F, T_B = 0.25F;
    private static final float TL_R = 0.30F, TL_G = 0.25F, TL_B = 0.33F;

    // Gold trim — warm amber
    private static final float G_R = 0.75F, G_G = 0.60F, G_B = 0.20F;
    /**
     * G colours the front and back trim strips and the leg bands, while the darker GD colours the
     * left and right strips.
     */
    private static final float GD_R = 0.55F, GD_G = 0.42F, GD_B = 0.12F;

    // Crystal
    private static final float C_R = 0.55F, C_G = 0.25F, C_B = 0.80F;
    // Rune glow
    private static final float GL_R = 0.50F, GL_G = 0.30F, GL_B = 0.70F;

    /**
     * The context is not kept; the renderer holds no per-instance state.
     */
    public ResonanceTableRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public boolean m_5932_(ResonanceTableBlockEntity be) {
        return true;
    }

    public int m_142163_() {
        return 96;
    }

    @Override
    public void m_6922_(ResonanceTableBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Milliseconds wrap every 100000, so time runs from 0 to just under 100 seconds and then
        // restarts at 0.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;

        // Matched by the m_85849_ at the very end; each nested block below also opens and closes
        // its own level so its transforms do not leak.
        ps.m_85836_();

        // Rotation
        Direction facing = be.m_58900_().m_61143_(ResonanceTableBlock.FACING);
        // NORTH and any other value keep 0°, SOUTH turns 180°, WEST 90° and EAST -90° about
        // Axis.f_252436_.
        float rotation = switch (facing) {
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
        // Translating to 0.5,0,0.5, rotating, then translating back turns the model about the
        // block's centre column rather than its corner.
        ps.m_252880_(0.5F, 0, 0.5F);
        ps.m_252781_(Axis.f_252436_.m_252977_(rotation));
        ps.m_252880_(-0.5F, 0, -0.5F);

        // Solid geometry goes into this buffer; the glowing parts use a second buffer from a
        // different RenderType further down.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WHITE_TEX));

        // === ULTRA-WIDE SLAB ===
        // Spans well beyond the block
        float topY = 0.75F;
        // The slab runs x -0.95..1.95 (2.9 wide) and z 0.05..0.95, so it overhangs nearly a block
        // on each side along x but stays inside the block along z.
        float topH = 0.19F;
        float topZ0 = 0.05F;
        float topZ1 = 0.95F;
        float topX0 = -0.95F;
        float topX1 = 1.95F;

        // Main top surface
        box(ps, vc, topX0, topY, topZ0, topX1, topY + topH, topZ1, T_R, T_G, T_B, light, overlay);
        // Highlighted top edge
        box(ps, vc, topX0 + 0.02F, topY + topH, topZ0 + 0.02F,
                topX1 - 0.02F, topY + topH + 0.01F, topZ1 - 0.02F,
                TL_R, TL_G, TL_B, light, overlay);

        // Gold trim border
        float trimH = 0.04F;
        float trimW = 0.06F;
        // Each trim piece is pushed out by e so its faces do not lie exactly on the slab's faces.
        float e = 0.002F;
        // Front trim
        box(ps, vc, topX0 - e, topY - e, topZ0 - trimW,
                topX1 + e, topY + trimH, topZ0 - e,
                G_R, G_G, G_B, light, overlay);
        // Back trim
        box(ps, vc, topX0 - e, topY - e, topZ1 + e,
                topX1 + e, topY + trimH, topZ1 + trimW,
                G_R, G_G, G_B, light, overlay);
        // Left trim
        box(ps, vc, topX0 - trimW, topY - e, topZ0 - trimW,
                topX0 - e, topY + trimH, topZ1 + trimW,
                GD_R, GD_G, GD_B, light, overlay);
        // Right trim
        box(ps, vc, topX1 + e, topY - e, topZ0 - trimW,
                topX1 + trimW, topY + trimH, topZ1 + trimW,
                GD_R, GD_G, GD_B, light, overlay);

        // === LEGS ===
        float legW = 0.12F;
        float legY0 = 0;
        float legY1 = topY;

        // Three x stations (-0.80, 0.38, 1.56) with a front and back leg each; with legW 0.12 the
        // front legs span z 0.12..0.24 and the back legs 0.76..0.88, inside the slab's z range.
        float[][] legPositions = {
                {-0.80F, 0.12F}, {-0.80F, 0.76F},
                {0.38F, 0.12F}, {0.38F, 0.76F},
                {1.56F, 0.12F}, {1.56F, 0.76F}
        };

        for (float[] lp : legPositions) {
            float lx = lp[0];
            float lz = lp[1];

            // Main leg
            box(ps, vc, lx, legY0, lz, lx + legW, legY1, lz + legW,
                    R_R, R_G, R_B, light, overlay);

            // Leg base
            box(ps, vc, lx - 0.03F, legY0, lz - 0.03F,
                    lx + legW + 0.03F, legY0 + 0.06F, lz + legW + 0.03F,
                    RD_R, RD_G, RD_B, light, overlay);

            // Cap just under the slab
            box(ps, vc, lx - 0.02F, legY1 - 0.05F, lz - 0.02F,
                    lx + legW + 0.02F, legY1, lz + legW + 0.02F,
                    R_R, R_G, R_B, light, overlay);

            // Small gold band on each leg
            float midY = (legY0 + legY1) / 2.0F;
            // midY is 0.375 for a 0.75 leg, so the band covers y 0.355..0.395.
            box(ps, vc, lx - 0.01F, midY - 0.02F, lz - 0.01F,
                    lx + legW + 0.01F, midY + 0.02F, lz + legW + 0.01F,
                    G_R, G_G, G_B, light, overlay);
        }

        // === CROSS BRACES ===
        // Two horizontal braces connecting legs
        float braceY = 0.25F;
        // Both braces run x -0.85..1.85 at y 0.25..0.30, one at z 0.14 and one at z 0.82, each
        // 0.04 deep.
        float braceH = 0.05F;
        float braceD = 0.04F;
        // Front and back braces
        box(ps, vc, topX0 + 0.10F, braceY, 0.14F,
                topX1 - 0.10F, braceY + braceH, 0.14F + braceD,
                SD_R, SD_G, SD_B, light, overlay);
        box(ps, vc, topX0 + 0.10F, braceY, 0.82F,
                topX1 - 0.10F, braceY + braceH, 0.82F + braceD,
                SD_R, SD_G, SD_B, light, overlay);

        // === BASE PLATFORM ===
        box(ps, vc, -0.70F, 0.35F, 0.15F, 1.70F, 0.40F, 0.85F,
                S_R, S_G, S_B, light, overlay);

        // === SLAB SURFACE RUNES (emissive) ===
        float runeY = topY + topH + 0.011F;
        // pulse swings between 0.2 and 1.0 with a period of about 4.2 seconds and scales the rune
        // and corner-marker colours.
        float pulse = 0.6F + 0.4F * (float) Math.sin(time * 1.5);
        float gr = GL_R * pulse;
        float gg = GL_G * pulse;
        float gb = GL_B * pulse;

        // Central circle of runes
        float cx = 0.50F;
        float cz = 0.50F;
        float cr = 0.18F;
        // Glow boxes use this buffer, take an alpha, and ignore the light argument in favour of
        // fullLight.
        VertexConsumer vcGlow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        // Eight steps of π/4 each trace a ring of radius 0.18 about the block centre, one box per
        // arc segment.
        for (int i = 0; i < 8; i++) {
            double a0 = (double) i * Math.PI / 4.0;
            double a1 = (double) (i + 1) * Math.PI / 4.0;
            float x0 = cx + (float) Math.cos(a0) * cr;
            float z0 = cz + (float) Math.sin(a0) * cr;
            float x1 = cx + (float) Math.cos(a1) * cr;
            float z1 = cz + (float) Math.sin(a1) * cr;
            // Each segment is the chord's bounding box padded by 0.01; for i=0 the chord runs
            // (0.68,0.50) to (0.627,0.627), giving x 0.617..0.69 and z 0.49..0.637.
            float minX = Math.min(x0, x1) - 0.01F;
            float maxX = Math.max(x0, x1) + 0.01F;
            float minZ = Math.min(z0, z1) - 0.01F;
            float maxZ = Math.max(z0, z1) + 0.01F;
            glowBox(ps, vcGlow, minX, runeY, minZ, maxX, runeY + 0.005F, maxZ,
                    gr, gg, gb, 0.80F, overlay);
        }

        // Connecting lines (cross pattern)
        float lineW = 0.015F;
        // Along X
        glowBox(ps, vcGlow, topX0 + 0.15F, runeY, cz - lineW, cx - cr, runeY + 0.005F, cz + lineW,
                gr, gg, gb, 0.60F, overlay);
        // The four lines stop at the ring's radius; along x they run from -0.80 to 0.32 and from
        // 0.68 to 1.80.
        glowBox(ps, vcGlow, cx + cr, runeY, cz - lineW, topX1 - 0.15F, runeY + 0.005F, cz + lineW,
                gr, gg, gb, 0.60F, overlay);
        // Along Z
        glowBox(ps, vcGlow, cx - lineW, runeY, topZ0 + 0.10F, cx + lineW, runeY + 0.005F, cz - cr,
                gr, gg, gb, 0.60F, overlay);
        glowBox(ps, vcGlow, cx - lineW, runeY, cz + cr, cx + lineW, runeY + 0.005F, topZ1 - 0.10F,
                gr, gg, gb, 0.60F, overlay);

        // === CRYSTALS AT THE ENDS ===
        float crystalBase = topY + topH;
        // Phases 0, 1.5, 3.0 and 4.5 offset each crystal's bob, spin and pulse so the four do not
        // move in step.
        renderCrystal(ps, vcGlow, -0.45F, crystalBase, 0.50F, time, 0, overlay);
        renderCrystal(ps, vcGlow,  1.45F, crystalBase, 0.50F, time, 1.5F, overlay);
        // Middle crystals
        renderCrystal(ps, vcGlow, 0.50F, crystalBase, 0.18F, time, 3.0F, overlay);
        renderCrystal(ps, vcGlow, 0.50F, crystalBase, 0.82F, time, 4.5F, overlay);

        // === CORNER RUNE MARKERS ===
        float markS = 0.04F;
        // With a 0.04 marker, the 0.14 offset on the far edges leaves each marker 0.10 in from
        // both of its nearest slab edges, matching the 0.10 on the near edges.
        float[][] corners = {
                {topX0 + 0.10F, topZ0 + 0.10F},
                {topX1 - 0.14F, topZ0 + 0.10F},
                {topX0 + 0.10F, topZ1 - 0.14F},
                {topX1 - 0.14F, topZ1 - 0.14F}
        };
        for (float[] corner : corners) {
            glowBox(ps, vcGlow, corner[0], runeY, corner[1],
                    corner[0] + markS, runeY + 0.01F, corner[1] + markS,
                    C_R * pulse, C_G * pulse, C_B * pulse, 0.90F, overlay);
        }

        // === ITEM POSITIONS ===
        ItemStack wand = be.getDisplayedWand();
        // 0.75 + 0.19 + 0.45 puts the wand at y 1.39; the ritual stone orbits at this same height.
        float wandY = topY + topH + 0.45F;

        // Drawn only when m_41619_ is false for the stack.
        if (!wand.m_41619_()) {
            ps.m_85836_();
            // Bobs ±0.03 and spins 30° per second about Axis.f_252436_.
            float bob = 0.03F * (float) Math.sin(time * 1.2);
            ps.m_252880_(0.50F, wandY + bob, 0.50F);
            ps.m_252781_(Axis.f_252436_.m_252977_(time * 30.0F));
            ps.m_85841_(0.6F, 0.6F, 0.6F);
            Minecraft.m_91087_().m_91291_().m_269128_(
                    wand, ItemDisplayContext.FIXED, light, overlay, ps, buf, be.m_58904_(), 0);
            ps.m_85849_();
        }

        // === SCROLL - laid flat on the surface ===
        ItemStack scroll = be.getDisplayedScroll();
        // Stays null for an empty stack or any item that is neither scroll type, and then no
        // scroll quad is drawn.
        ResourceLocation scrollTex = null;
        if (!scroll.m_41619_()) {
            if (scroll.m_41720_() instanceof SpellScrollItem scrollItem) {
                scrollTex = SpellScrollRenderer.getScrollTexture(scrollItem.getSpellName());
            } else if (scroll.m_41720_() instanceof ComboSpellScrollItem) {
                // Combo scrolls always show this fixed closed-scroll texture; plain scrolls get a
                // per-spell texture from SpellScrollRenderer.
                scrollTex = new ResourceLocation("lorralia",
                        "textures/item/spell_scroll_closed.png");
            }
        }

        if (scrollTex != null) {
            ps.m_85836_();
            // 0.05 above the slab top (y 0.99), clearing both the highlight layer and the runes.
            float scrollY = topY + topH + 0.05F;
            ps.m_252880_(0.50F, scrollY, 0.50F);
            ps.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            ps.m_252781_(Axis.f_252403_.m_252977_(180.0F));

            // Scaling by 1/512 and shifting by -128 makes the 256-unit quad 0.5 block square,
            // centred on the translated point.
            float scale = 1.0F / 512.0F;
            ps.m_85841_(scale, scale, scale);
            ps.m_252880_(-128.0F, -128.0F, 0.0F);

            Matrix4f mat = ps.m_85850_().m_252922_();
            // The scroll uses its own RenderType and texture rather than the box buffers.
            VertexConsumer scrollVc = buf.m_6299_(RenderType.m_110497_(scrollTex));

            // Corners go (0,256),(256,256),(256,0),(0,0) with UVs (0,1),(1,1),(1,0),(0,0), so the
            // full texture maps once across the quad.
            scrollVc.m_252986_(mat, 0, 256, 0).m_6122_(255,255,255,255).m_7421_(0,1)
                    .m_85969_(light).m_5752_();
            scrollVc.m_252986_(mat, 256, 256, 0).m_6122_(255,255,255,255).m_7421_(1,1)
                    .m_85969_(light).m_5752_();
            scrollVc.m_252986_(mat, 256, 0, 0).m_6122_(255,255,255,255).m_7421_(1,0)
                    .m_85969_(light).m_5752_();
            scrollVc.m_252986_(mat, 0, 0, 0).m_6122_(255,255,255,255).m_7421_(0,0)
                    .m_85969_(light).m_5752_();

            ps.m_85849_();
        }

        // === RITUAL ANIMATION ===
        if (be.isRitualActive()) {
            int ticks = be.getRitualTicks();
            boolean isCorruption = be.isRitualCorruption();
            // Corruption rituals take 400 ticks to reach full progress, others 200; a plain ritual
            // at tick 100 has progress 0.5, and progress is capped at 1.
            int duration = isCorruption ? 400 : 200;
            float progress = Math.min((float) ticks / duration, 1.0F);

            float orbitSpeed = isCorruption ? 60.0F : 45.0F;
            float orbitAngle = time * orbitSpeed;
            // The orbit tightens as progress grows: 0.35 at the start, 0.31 at progress 0.5, 0.27
            // at the end.
            float orbitRadius = 0.35F - progress * 0.08F;
            float stoneY = wandY + 0.02F * (float) Math.sin(time * 2.5F);

            // orbitAngle is in degrees and grows 60° per second for corruption, 45° otherwise.
            float stoneX = 0.5F + (float) Math.cos(Math.toRadians(orbitAngle)) * orbitRadius;
            float stoneZ = 0.5F + (float) Math.sin(Math.toRadians(orbitAngle)) * orbitRadius;

            ps.m_85836_();
            ps.m_252880_(stoneX, stoneY, stoneZ);
            // Rotating by the negative orbit angle turns the stone against its direction of
            // travel.
            ps.m_252781_(Axis.f_252436_.m_252977_(-orbitAngle));
            ps.m_85841_(0.35F, 0.35F, 0.35F);

            // A fresh stack is built each frame from the ritual type; nothing is cached between
            // frames.
            ItemStack stoneStack = new ItemStack(isCorruption ?
                    ModItems.CORRUPTED_STONE.get() : ModItems.RESONATING_STONE.get());
            Minecraft.m_91087_().m_91291_().m_269128_(
                    stoneStack, ItemDisplayContext.FIXED, light, overlay, ps, buf, be.m_58904_(), 0);

            ps.m_85849_();

            // === PARTICLES ===
            BlockPos blockPos = be.m_58899_();
            // Particles are only added when a level is present and its f_46443_ flag is set.
            if (be.m_58904_() != null && be.m_58904_().f_46443_) {
                // Orbiting trail
                if (ticks % 2 == 0) {
                    // Block position plus the local stone offset gives world coordinates; the
                    // facing rotation is not applied to these.
                    double wx = blockPos.m_123341_() + stoneX;
                    double wy = blockPos.m_123342_() + stoneY;
                    double wz = blockPos.m_123343_() + stoneZ;
                    if (isCorruption) {
                        be.m_58904_().m_7106_(ParticleTypes.f_123745_,
                                wx + (Math.random() - 0.5) * 0.06,
                                wy + (Math.random() - 0.5) * 0.06,
                                wz + (Math.random() - 0.5) * 0.06,
                                (Math.random() - 0.5) * 0.01, 0.02,
                                (Math.random() - 0.5) * 0.01);
                        be.m_58904_().m_7106_(ParticleTypes.f_123762_,
                                wx + (Math.random() - 0.5) * 0.08,
                                wy + (Math.random() - 0.5) * 0.08,
                                wz + (Math.random() - 0.5) * 0.08,
                                0, 0.01, 0);
                    } else {
                        be.m_58904_().m_7106_(ParticleTypes.f_123809_,
                                wx + (Math.random() - 0.5) * 0.04,
                                wy + (Math.random() - 0.5) * 0.04,
                                wz + (Math.random() - 0.5) * 0.04,
                                (Math.random() - 0.5) * 0.01,
                                (Math.random() - 0.5) * 0.01,
                                (Math.random() - 0.5) * 0.01);
                    }
                }

                // Burst particles
                float particleChance = progress * progress;
                // The chance to emit grows with the square of progress, e.g. 0.25 at progress 0.5
                // and certain at 1.
                if (Math.random() < particleChance) {
                    // Between 1 and 4 particles: progress 0.5 gives 1 + 1 = 2, and progress 1
                    // gives 4.
                    int count = 1 + (int)(progress * 3);
                    for (int p = 0; p < count; p++) {
                        // Bursts come from near the wand position rather than the orbiting stone,
                        // jittered by up to ±0.06 horizontally and ±0.04 vertically.
                        double wx = blockPos.m_123341_() + 0.5 + (Math.random() - 0.5) * 0.12;
                        double wy = blockPos.m_123342_() + wandY + (Math.random() - 0.5) * 0.08;
                        double wz = blockPos.m_123343_() + 0.5 + (Math.random() - 0.5) * 0.12;
                        if (isCorruption) {
                            be.m_58904_().m_7106_(ParticleTypes.f_123745_, wx, wy, wz,
                                    (Math.random() - 0.5) * 0.01, 0.03 + Math.random() * 0.03,
                                    (Math.random() - 0.5) * 0.01);
                        } else {
                            be.m_58904_().m_7106_(ParticleTypes.f_123809_, wx, wy, wz,
                                    (Math.random() - 0.5) * 0.008, 0.02 + Math.random() * 0.04,
                                    (Math.random() - 0.5) * 0.008);
                        }
                    }
                }
            }
        }

        // Closes the level opened before the facing rotation.
        ps.m_85849_();
    }

    /**
     * Draws one spinning, bobbing crystal with its base at the given point, into the glow buffer
     * passed in.
     */
    private void renderCrystal(PoseStack ps, VertexConsumer vc,
                               float x, float baseY, float z,
                               float time, float phase, int overlay) {
        ps.m_85836_();
        // Bobs ±0.02 above a 0.06 lift, so the crystal floats clear of the slab.
        float bob = 0.02F * (float) Math.sin(time * 1.8 + phase);
        float y = baseY + 0.06F + bob;

        ps.m_252880_(x, y, z);
        // Spins 40° per second, and the phase adds a fixed starting offset (1.5 gives 90°).
        ps.m_252781_(Axis.f_252436_.m_252977_(time * 40.0F + phase * 60.0F));

        float w = 0.03F;
        float h = 0.08F;

        // The crystal body pulses between 0.4 and 1.0 of its colour, while the cap keeps the full
        // colour.
        float pulse = 0.7F + 0.3F * (float) Math.sin(time * 2.0 + phase);
        glowBox(ps, vc, -w, 0.0F, -w, w, h, w,
                C_R * pulse, C_G * pulse, C_B * pulse, 0.90F, overlay);

        // Small point cap
        glowBox(ps, vc, -w * 0.5F, h, -w * 0.5F, w * 0.5F, h + 0.04F, w * 0.5F,
                C_R, C_G, C_B, 0.70F, overlay);
        ps.m_85849_();
    }

    // === BOX RENDERING ===
    private void box(PoseStack ps, VertexConsumer vc,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float r, float g, float b, int light, int overlay) {
        // Reads the current top of the pose stack, so it must be called after any transforms meant
        // to apply to the box.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Casting truncates, so colour channels run 0..255 and a component of 1.0 gives exactly
        // 255.
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255);

        // Front (+Z)
        vtx(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        vtx(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,0,1, light, overlay);
        vtx(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        vtx(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,0,1, light, overlay);
        // Back (-Z)
        vtx(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        vtx(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,0,-1, light, overlay);
        vtx(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        vtx(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,0,-1, light, overlay);
        // Right (+X)
        vtx(vc, pose, norm, x1,y0,z1, cr,cg,cb, 1,0,0, light, overlay);
        vtx(vc, pose, norm, x1,y0,z0, cr,cg,cb, 1,0,0, light, overlay);
        vtx(vc, pose, norm, x1,y1,z0, cr,cg,cb, 1,0,0, light, overlay);
        vtx(vc, pose, norm, x1,y1,z1, cr,cg,cb, 1,0,0, light, overlay);
        // Left (-X)
        vtx(vc, pose, norm, x0,y0,z0, cr,cg,cb, -1,0,0, light, overlay);
        vtx(vc, pose, norm, x0,y0,z1, cr,cg,cb, -1,0,0, light, overlay);
        vtx(vc, pose, norm, x0,y1,z1, cr,cg,cb, -1,0,0, light, overlay);
        vtx(vc, pose, norm, x0,y1,z0, cr,cg,cb, -1,0,0, light, overlay);
        // Top (+Y)
        vtx(vc, pose, norm, x0,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        vtx(vc, pose, norm, x1,y1,z1, cr,cg,cb, 0,1,0, light, overlay);
        vtx(vc, pose, norm, x1,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        vtx(vc, pose, norm, x0,y1,z0, cr,cg,cb, 0,1,0, light, overlay);
        // Bottom (-Y)
        vtx(vc, pose, norm, x0,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        vtx(vc, pose, norm, x1,y0,z0, cr,cg,cb, 0,-1,0, light, overlay);
        vtx(vc, pose, norm, x1,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
        vtx(vc, pose, norm, x0,y0,z1, cr,cg,cb, 0,-1,0, light, overlay);
    }

    private void glowBox(PoseStack ps, VertexConsumer vc,
                         float x0, float y0, float z0, float x1, float y1, float z1,
                         float r, float g, float b, float a, int overlay) {
        // Same face layout as box, differing only in carrying an alpha and using fixed full light.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        int cr = (int)(r * 255), cg = (int)(g * 255), cb = (int)(b * 255), ca = (int)(a * 255);
        // Replaces the scene light passed to m_6922_, so runes and crystals look the same in dark
        // and lit places.
        int fullLight = 0xF000F0; // Full brightness

        // Front
        glowVtx(vc, pose, norm, x0,y0,z1, cr,cg,cb,ca, 0,0,1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y0,z1, cr,cg,cb,ca, 0,0,1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z1, cr,cg,cb,ca, 0,0,1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y1,z1, cr,cg,cb,ca, 0,0,1, fullLight, overlay);
        // Back
        glowVtx(vc, pose, norm, x1,y0,z0, cr,cg,cb,ca, 0,0,-1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y0,z0, cr,cg,cb,ca, 0,0,-1, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y1,z0, cr,cg,cb,ca, 0,0,-1, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z0, cr,cg,cb,ca, 0,0,-1, fullLight, overlay);
        // Right
        glowVtx(vc, pose, norm, x1,y0,z1, cr,cg,cb,ca, 1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y0,z0, cr,cg,cb,ca, 1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z0, cr,cg,cb,ca, 1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z1, cr,cg,cb,ca, 1,0,0, fullLight, overlay);
        // Left
        glowVtx(vc, pose, norm, x0,y0,z0, cr,cg,cb,ca, -1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y0,z1, cr,cg,cb,ca, -1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y1,z1, cr,cg,cb,ca, -1,0,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y1,z0, cr,cg,cb,ca, -1,0,0, fullLight, overlay);
        // Top
        glowVtx(vc, pose, norm, x0,y1,z1, cr,cg,cb,ca, 0,1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z1, cr,cg,cb,ca, 0,1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y1,z0, cr,cg,cb,ca, 0,1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y1,z0, cr,cg,cb,ca, 0,1,0, fullLight, overlay);
        // Bottom
        glowVtx(vc, pose, norm, x0,y0,z0, cr,cg,cb,ca, 0,-1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y0,z0, cr,cg,cb,ca, 0,-1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x1,y0,z1, cr,cg,cb,ca, 0,-1,0, fullLight, overlay);
        glowVtx(vc, pose, norm, x0,y0,z1, cr,cg,cb,ca, 0,-1,0, fullLight, overlay);
    }

    private void vtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                     float x, float y, float z, int r, int g, int b,
                     float nx, float ny, float nz, int light, int overlay) {
        // Solid boxes always write alpha 255.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, 255)
                .m_7421_(0.5F, 0.5F).m_86008_(overlay).m_85969_(light)
                .m_252939_(norm, nx, ny, nz).m_5752_();
    }

    private void glowVtx(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                         float x, float y, float z, int r, int g, int b, int a,
                         float nx, float ny, float nz, int light, int overlay) {
        // Alpha comes from the caller, e.g. 0.80 becomes 204 for the rune ring.
        vc.m_252986_(pose, x, y, z).m_6122_(r, g, b, a)
                .m_7421_(0.5F, 0.5F).m_86008_(overlay).m_85969_(light)
                .m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
