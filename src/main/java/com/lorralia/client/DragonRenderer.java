package com.lorralia.client;

import com.lorralia.entity.DragonEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Dragon with a procedurally-generated 256x256 texture full of scales, spines,
 * veins, and skin variation instead of flat color blocks.
 *
 * Texture layout (256x256):
 *   (0, 0,   76x34)   TORSO UPPER      - scaled
 *   (0, 34,  64x22)   TORSO SPINE      - back spine ridge
 *   (0, 56,  78x28)   TORSO MID
 *   (52,0,   36x19)   BELLY - underside plate
 *   (0, 84,  25x16)   LEG UPPER
 *   (0, 100, 20x10)   LEG SPINE
 *   (26, 84, 30x14)   LEG BELLY
 *   (62, 84, 22x14)   LEG LOWER
 *   (62, 98, 16x8)    LEG LOWER SPINE
 *   (86, 84, 24x12)   CLAW LEG
 *   (62,106, 18x12)   CLAW LEG LOWER
 *   (62,118, 14x8)    CLAW LEG SPINE
 *   (112,0,  30x20)   HEAD
 *   (112,20, 21x13)   HEAD LOWER JAW
 *   (112,33, 8x10)    HEAD UPPER FRILL (left)
 *   (124,33, 8x10)    HEAD UPPER FRILL (right)
 *   (112,43, 11x10)   HORN (left)
 *   (128,43, 8x8)     HORN (right)
 *   (112,53, 8x7)     CHEEK (left)
 *   (124,53, 8x7)     CHEEK (right)
 *   (144,0,  8x4)     TEETH
 *   (144,4,  10x7)    EYE SLITS
 *   (144,16, 20x17)   MAW
 *   (144,33, 7x3)     FANGS
 *   (0,130,  32x19)   INNER WING BONE 1
 *   (0,149,  24x10)   INNER WING BONE 1 SPINE
 *   (32,130, 30x15)   INNER WING BONE 2
 *   (0,161,  28x18)   OUTER WING BONE 1
 *   (0,179,  20x10)   OUTER WING BONE 1 SPINE
 *   (36,161, 20x17)   OUTER WING BONE 2
 *   (36,178, 14x8)    OUTER WING BONE 2 SPINE
 *   (72,161, 16x18)   OUTER WING BONE 3
 *   (72,179, 12x12)   OUTER WING BONE 3 SPINE
 *   (72,191, 12x8)    OUTER WING BONE 4
 *   (72,199, 7x8)     OUTER WING BONE 4 SPINE
 *   (0,200, 44x8)     WING BASE PLATE 1 (attachment)
 *   (0,208, 62x25)    INNER WING MEMBRANE 1
 *   (0,233, 36x7)     INNER MEMBRANE EDGE 1
 *   (42,200, 30x5)    INNER MEMBRANE EDGE 2
 *   (42,205, 24x4)    INNER MEMBRANE EDGE 3
 *   (42,209, 18x4)    INNER MEMBRANE EDGE 4
 *   (64,232, 58x24)   OUTER WING MEMBRANE
 *   (92,232, 16x8)    OUTER MEMBRANE STRIP 1
 *   (92,240, 14x4)    OUTER MEMBRANE STRIP 2
 *   (92,244, 12x4)    OUTER MEMBRANE STRIP 3
 *   (92,248, 10x8)    OUTER MEMBRANE STRIP 4
 *   (64,200, 44x8)    WING BASE PLATE 2 (attachment)
 *   (64,208, 62x25)   INNER WING MEMBRANE 2
 *   (128,233, 36x7)   INNER MEMBRANE EDGE 5
 *   (128,200, 30x5)   INNER MEMBRANE EDGE 6
 *   (128,205, 24x4)   INNER MEMBRANE EDGE 7
 *   (128,209, 18x4)   INNER MEMBRANE EDGE 8
 *   (160,60, 16x15)   ARM UPPER
 *   (160,75, 12x6)    ARM FOREARM
 *   (180,60, 12x13)   HAND
 *   (180,73, 13x7)    CLAW HAND
 *   (200,60, 16x15)   ARM UPPER 2
 *   (200,75, 12x6)    ARM FOREARM 2
 *   (220,60, 12x13)   HAND 2
 *   (220,73, 13x7)    CLAW HAND 2
 *
 * Palette: deep crimson/dark red scales, black spines, bone-colored fangs, dark claws,
 * bright orange eyes, dark red-brown membrane with vein lines.
 */
public class DragonRenderer extends MobRenderer<DragonEntity, DragonModel> {

    /**
     * Built once on the first m_5478_ call, then shared by every DragonRenderer instance because
     * it is static.
     */
    private static ResourceLocation TEXTURE;

    public DragonRenderer(EntityRendererProvider.Context ctx) {
        // The 3f passed to MobRenderer is the shadow radius.
        super(ctx, new DragonModel(ctx.m_174023_(DragonModel.LAYER)), 3f);
        this.m_115326_(new DragonEyeLayer(this));
    }

    @Override
    protected void m_7546_(DragonEntity entity, PoseStack ps, float partialTick) {
        ps.m_85841_(2.5f, 2.5f, 2.5f);
    }

    @Override
    public ResourceLocation m_5478_(DragonEntity entity) {
        // Null only before the first call; every later call returns the same cached location
        // without regenerating.
        if (TEXTURE == null) TEXTURE = generateTexture();
        return TEXTURE;
    }

    // ------------------------------------------------------------------ colors

    // Core scale palette - deep crimson to dark red-brown
    static final int SCALE_DARKEST  = rgba(18, 4, 4, 255);
    static final int SCALE_DARK     = rgba(35, 8, 8, 255);
    static final int SCALE_MID      = rgba(55, 12, 10, 255);
    static final int SCALE_LIGHT    = rgba(80, 18, 14, 255);
    static final int SCALE_BRIGHT   = rgba(110, 25, 18, 255);

    // Belly/underside
    static final int BELLY_DARK     = rgba(45, 20, 15, 255);
    static final int BELLY_MID      = rgba(65, 30, 22, 255);
    static final int BELLY_LIGHT    = rgba(85, 42, 30, 255);

    // Spines and ridges
    static final int SPINE_DARK     = rgba(20, 18, 18, 255);
    static final int SPINE_MID      = rgba(35, 30, 28, 255);
    static final int SPINE_LIGHT    = rgba(50, 42, 38, 255);

    // Wing membrane
    static final int WING_DARK      = rgba(40, 6, 6, 255);
    static final int WING_MID       = rgba(60, 10, 8, 255);
    static final int WING_LIGHT     = rgba(85, 16, 12, 255);
    static final int WING_VEIN      = rgba(30, 4, 4, 255);
    static final int WING_BONE      = rgba(45, 25, 20, 255);

    // Claws and teeth
    static final int CLAW           = rgba(22, 18, 16, 255);
    static final int TOOTH          = rgba(200, 190, 170, 255);
    static final int TOOTH_ROOT     = rgba(160, 140, 120, 255);

    // Eyes
    static final int EYE_OUTER      = rgba(200, 60, 10, 255);
    static final int EYE_MID        = rgba(240, 120, 20, 255);
    static final int EYE_CORE       = rgba(255, 220, 80, 255);

    // ------------------------------------------------------------------ texture generator

    private static ResourceLocation generateTexture() {
        // Later paint calls overwrite earlier ones where regions share pixels. For example, BELLY
        // (x 52..87, y 0..18) is painted after TORSO UPPER (x 0..75, y 0..33) and covers x 52..75
        // of its top 19 rows.
        int w = 256, h = 256;
        NativeImage img = new NativeImage(w, h, false);
        // The fixed seed makes the texture identical on every run. All helpers that draw from rng
        // advance this one sequence, so adding, removing or reordering a call changes the random
        // pattern of every region painted after it.
        Random rng = new Random(7777L);

        // Fill everything with dark base for non-exposed areas
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.m_84988_(x, y, SCALE_DARKEST);

        // -- TORSO UPPER (0,0,76x34) --
        paintScales(img, 0, 0, 76, 34, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        // Dorsal ridges on back
        paintSpines(img, 0, 34, 64, 22, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);

        // -- TORSO MID (0,56,78x28) --
        paintScales(img, 0, 56, 78, 28, SCALE_DARK, SCALE_MID, SCALE_BRIGHT, SCALE_DARKEST, rng);

        // -- BELLY (52,0,36x19) --
        paintBelly(img, 52, 0, 36, 19, BELLY_DARK, BELLY_MID, BELLY_LIGHT, rng);

        // -- LEG UPPER (0,84,25x16) --
        paintScales(img, 0, 84, 25, 16, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 0, 100, 20, 10, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);

        // -- LEG BELLY (26,84,30x14) --
        paintScales(img, 26, 84, 30, 14, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);

        // -- LEG LOWER (62,84,22x14) --
        paintScales(img, 62, 84, 22, 14, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 62, 98, 16, 8, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);

        // -- CLAW LEG (86,84,24x12) --
        paintScales(img, 86, 84, 24, 12, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        // Claws at foot
        paintScales(img, 62, 106, 18, 12, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 62, 118, 14, 8, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);

        // -- HEAD (112,0,30x20) --
        paintScales(img, 112, 0, 30, 20, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        // Head lower jaw (112,20,21x13)
        paintScales(img, 112, 20, 21, 13, SCALE_MID, SCALE_LIGHT, SCALE_BRIGHT, SCALE_DARK, rng);
        // Upper frills (112,33,8x10)+(124,33,8x10)
        paintScales(img, 112, 33, 8, 10, SPINE_MID, SPINE_LIGHT, SCALE_MID, SPINE_DARK, rng);
        paintScales(img, 124, 33, 8, 10, SPINE_MID, SPINE_LIGHT, SCALE_MID, SPINE_DARK, rng);
        // Horns (112,43,11x10)
        paintHorn(img, 112, 43, 11, 10, rng);
        paintHorn(img, 128, 43, 8, 8, rng);
        // Cheeks (112,53,8x7)+(124,53,8x7)
        paintScales(img, 112, 53, 8, 7, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintScales(img, 124, 53, 8, 7, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);

        // -- FACE --
        // Teeth row at top
        paintTeeth(img, 144, 0, 8, 4);
        // Eye slits
        fillRect(img, 144, 4, 10, 7, SCALE_DARKEST);
        // Hand-placed 8x3 eye at x 144..151, rows 7..9, inside the slit block filled just above.
        // Outer bands sit at 144..146 and 149..151, and the bright centre at 147..148 has EYE_CORE
        // at (148,7), (147,8) and (148,8).
        for (int x = 144; x < 147; x++) {
            img.m_84988_(x, 7, EYE_OUTER);
            img.m_84988_(x, 8, EYE_MID);
            img.m_84988_(x, 9, EYE_OUTER);
        }
        img.m_84988_(147, 7, EYE_MID);
        img.m_84988_(148, 7, EYE_CORE);
        img.m_84988_(147, 8, EYE_CORE);
        img.m_84988_(148, 8, EYE_CORE);
        img.m_84988_(147, 9, EYE_MID);
        img.m_84988_(148, 9, EYE_MID);
        for (int x = 149; x < 152; x++) {
            img.m_84988_(x, 7, EYE_OUTER);
            img.m_84988_(x, 8, EYE_MID);
            img.m_84988_(x, 9, EYE_OUTER);
        }
        // Maw area
        paintBelly(img, 144, 16, 20, 17, BELLY_DARK, BELLY_MID, BELLY_LIGHT, rng);
        // Fangs at bottom
        paintTeeth(img, 144, 33, 7, 3);

        // -- INNER WING BONES --
        paintScales(img, 0, 130, 32, 19, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 0, 149, 24, 10, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);
        paintScales(img, 32, 130, 30, 15, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);

        // -- OUTER WING BONES --
        paintScales(img, 0, 161, 28, 18, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 0, 179, 20, 10, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);
        paintScales(img, 36, 161, 20, 17, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 36, 178, 14, 8, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);
        paintScales(img, 72, 161, 16, 18, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintSpines(img, 72, 179, 12, 12, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);
        // Wing edge bones
        paintScales(img, 72, 191, 12, 8, SPINE_DARK, SCALE_MID, SCALE_LIGHT, SPINE_DARK, rng);
        paintSpines(img, 72, 199, 7, 8, SPINE_DARK, SPINE_MID, SPINE_LIGHT, rng);

        // -- WING BASE PLATE --
        paintScales(img, 0, 200, 44, 8, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        // Inner membrane 1 (0,208,62x25)
        paintWingMembrane(img, 0, 208, 62, 25, rng);
        // Inner membrane edges
        paintScales(img, 0, 233, 36, 7, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        // Edges 2-4 come after base plate 1 and membrane 1 and cover them where they overlap: x
        // 42..43 of the plate, and rows 208..212 left of x 62. Base plate 2, painted later still,
        // covers their columns from x 64.
        paintScales(img, 42, 200, 30, 5, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        paintScales(img, 42, 205, 24, 4, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        paintScales(img, 42, 209, 18, 4, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);

        // Outer membrane (64,232,58x24) and its strips
        paintWingMembrane(img, 64, 232, 58, 24, rng);
        // These strips lie inside the outer membrane just painted (x 92..107 within 64..121), so
        // they repaint those pixels with fresh random draws.
        paintWingMembrane(img, 92, 232, 16, 8, rng);
        paintWingMembrane(img, 92, 240, 14, 4, rng);
        paintWingMembrane(img, 92, 244, 12, 4, rng);
        paintWingMembrane(img, 92, 248, 10, 8, rng);

        // Second wing base plate (64,200,44x8)
        paintScales(img, 64, 200, 44, 8, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        // Inner membrane 2 (64,208,62x25)
        paintWingMembrane(img, 64, 208, 62, 25, rng);
        // Inner membrane edges 5-8
        paintScales(img, 128, 233, 36, 7, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        paintScales(img, 128, 200, 30, 5, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        paintScales(img, 128, 205, 24, 4, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);
        paintScales(img, 128, 209, 18, 4, WING_BONE, SCALE_MID, SCALE_LIGHT, SCALE_DARK, rng);

        // -- ARMS --
        paintScales(img, 160, 60, 16, 15, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintScales(img, 160, 75, 12, 6, SCALE_MID, SCALE_LIGHT, SCALE_BRIGHT, SCALE_DARK, rng);
        paintScales(img, 180, 60, 12, 13, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintClaws(img, 180, 73, 13, 7);

        paintScales(img, 200, 60, 16, 15, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintScales(img, 200, 75, 12, 6, SCALE_MID, SCALE_LIGHT, SCALE_BRIGHT, SCALE_DARK, rng);
        paintScales(img, 220, 60, 12, 13, SCALE_DARK, SCALE_MID, SCALE_LIGHT, SCALE_DARKEST, rng);
        paintClaws(img, 220, 73, 13, 7);

        DynamicTexture dyn = new DynamicTexture(img);
        return Minecraft.m_91087_().m_91097_().m_118490_("lorralia_dragon", dyn);
    }

    // ------------------------------------------------------------------ paint helpers

    private static void paintScales(NativeImage img, int x0, int y0, int w, int h,
                                     int dark, int mid, int light, int darkest, Random rng) {
        // Filling first means any pixel no cell reaches keeps `dark`.
        fillRect(img, x0, y0, w, h, dark);
        for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
            int row = y - y0;
            // Brick layout: rows 0-1 start at x0, rows 2-3 at x0+2, rows 4-5 at x0 again, so
            // alternate two-row bands are offset by half a cell.
            boolean offset = (row / 2) % 2 == 1;
            for (int x = x0 + (offset ? 2 : 0); x < x0 + w && x < img.m_84982_(); x += 4) {
                // Each cell is 4 pixels: edge, two scale pixels, edge. About one cell in four gets
                // `light` and one in three gets `darkest` edges; a cell uses two draws, plus two
                // more when its second row is written.
                int scaleColor = rng.nextInt(4) == 0 ? light : mid;
                int edgeColor = rng.nextInt(3) == 0 ? darkest : dark;
                safeSet(img, x, y, edgeColor);
                safeSet(img, x + 1, y, scaleColor);
                safeSet(img, x + 2, y, scaleColor);
                safeSet(img, x + 3, y, edgeColor);
                // On the region's last row the second row is skipped so nothing is written below
                // y0+h.
                if (y + 1 < y0 + h) {
                    safeSet(img, x, y + 1, edgeColor);
                    safeSet(img, x + 1, y + 1, rng.nextBoolean() ? mid : dark);
                    safeSet(img, x + 2, y + 1, rng.nextBoolean() ? mid : dark);
                    safeSet(img, x + 3, y + 1, edgeColor);
                }
            }
        }
    }

    private static void paintBelly(NativeImage img, int x0, int y0, int w, int h,
                                    int dark, int mid, int light, Random rng) {
        // Belly has softer, more horizontal scale pattern
        for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
            // progress runs from 0 on the top row to (h-1)/h; rows below 0.5 start from `mid`, the
            // rest from `light`.
            float progress = (float)(y - y0) / h;
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++) {
                // Belly is lighter on bottom
                int base = progress < 0.5f ? mid : light;
                // The `light` roll comes second and wins when both hit, so about 7 pixels in 40
                // end up dark.
                if (rng.nextInt(5) == 0) base = dark;
                if (rng.nextInt(8) == 0) base = light;
                img.m_84988_(x, y, base);
            }
        }
        // Horizontal belly segments
        for (int i = 0; i < h; i += 3) {
            // Every third row from the top (0, 3, 6, ...) is redrawn dark; for h = 19 that gives 7
            // bands, the last on row 18.
            int y = y0 + i;
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++) {
                if (y < img.m_85084_()) safeSet(img, x, y, dark);
            }
        }
    }

    private static void paintSpines(NativeImage img, int x0, int y0, int w, int h,
                                     int dark, int mid, int light, Random rng) {
        fillRect(img, x0, y0, w, h, dark);
        int spineWidth = 3;
        // Spikes are 3 pixels wide on a 4-pixel pitch and start only while a full spike still
        // fits; for w = 64 they start at x0, x0+4, ..., x0+60.
        for (int sx = x0; sx < x0 + w - spineWidth; sx += spineWidth + 1) {
            for (int sy = y0; sy < y0 + h && sy < img.m_85084_(); sy++) {
                int row = sy - y0;
                int center = sx + spineWidth / 2;
                // spread is 0 while row/h is below 2/3 and 1 after that. Each spike is therefore
                // one pixel wide in its upper two thirds and three wide below; for h = 22 widening
                // starts at row 15 (15/22*1.5 ≈ 1.02).
                int spread = (int)((float)row / h * spineWidth / 2);
                for (int x = center - spread; x <= center + spread; x++) {
                    // Rows above h/2 (integer division) use light and the rest use mid; for h = 22
                    // that is rows 0..10 light.
                    safeSet(img, x, sy, row < h / 2 ? light : mid);
                }
            }
        }
    }

    private static void paintHorn(NativeImage img, int x0, int y0, int w, int h,
                                    Random rng) {
        for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
            float progress = (float)(y - y0) / h;
            // Three bands by height: for h = 10, rows 0..2 are SPINE_DARK, 3..5 SPINE_MID and 6..9
            // SPINE_LIGHT.
            int color = progress < 0.3f ? SPINE_DARK : progress < 0.6f ? SPINE_MID : SPINE_LIGHT;
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++) {
                // About one pixel in four is replaced by a speckle: SPINE_MID in the upper half,
                // SPINE_LIGHT in the lower.
                img.m_84988_(x, y, rng.nextInt(4) == 0 ? (progress < 0.5f ? SPINE_MID : SPINE_LIGHT) : color);
            }
        }
    }

    private static void paintWingMembrane(NativeImage img, int x0, int y0, int w, int h,
                                           Random rng) {
        // Membrane is dark red-brown with vein pattern
        for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
            for (int x = x0; x < x0 + w && x < img.m_84982_(); x++) {
                // distFromCenter is 0 at the middle column and near 1 at both sides. For w = 62
                // the centre is 31, so columns x0+19..x0+43 fall under 0.4 and get WING_MID; the
                // rest get WING_DARK.
                float distFromCenter = Math.abs(x - x0 - w / 2.0f) / (w / 2.0f);
                int base = distFromCenter < 0.4f ? WING_MID : (distFromCenter < 0.7f ? WING_DARK : WING_DARK);
                // One pixel in six becomes WING_LIGHT whatever its distance from the centre.
                if (rng.nextInt(6) == 0) base = WING_LIGHT;
                img.m_84988_(x, y, base);
            }
        }
        // Vein pattern
        for (int v = 0; v < 6; v++) {
            // Six straight veins, two pixels wide, fan out from the region's top-left corner at
            // 0.2, 0.45, ..., 1.45 radians. Each is 1.5 times the longer side in steps, so 93
            // steps for a 62x25 region.
            float angle = 0.2f + v * 0.25f;
            for (int t = 0; t < Math.max(w, h) * 1.5; t++) {
                int vx = x0 + (int)(Math.cos(angle) * t);
                int vy = y0 + (int)(Math.sin(angle) * t);
                safeSet(img, vx, vy, WING_VEIN);
                safeSet(img, vx + 1, vy, WING_VEIN);
                // Branch veins
                if (t > 5 && t % 8 == 0) {
                    float subAngle = angle + (rng.nextFloat() - 0.5f) * 0.4f;
                    for (int st = 0; st < 6; st++) {
                        int svx = vx + (int)(Math.cos(subAngle) * st);
                        int svy = vy + (int)(Math.sin(subAngle) * st);
                        safeSet(img, svx, svy, WING_VEIN);
                    }
                }
            }
        }
    }

    private static void paintTeeth(NativeImage img, int x0, int y0, int w, int h) {
        // Tooth white on top, root color below
        for (int x = x0; x < x0 + w && x < img.m_84982_(); x++) {
            for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
                // Rows with progress below 0.6 are tooth and the rest are root: h = 4 gives three
                // tooth rows and one root row, h = 3 gives two and one.
                float progress = (float)(y - y0) / h;
                img.m_84988_(x, y, progress < 0.6f ? TOOTH : TOOTH_ROOT);
            }
        }
    }

    private static void paintClaws(NativeImage img, int x0, int y0, int w, int h) {
        fillRect(img, x0, y0, w, h, CLAW);
        // Claw separations
        for (int x = x0 + 1; x < x0 + w - 1; x += 3) {
            for (int y = y0; y < y0 + h && y < img.m_85084_(); y++) {
                safeSet(img, x, y, SPINE_MID);
            }
        }
    }

    // ------------------------------------------------------------------ pixel utilities

    private static void safeSet(NativeImage img, int x, int y, int color) {
        // Points outside the image bounds are dropped, so callers may pass coordinates past any
        // edge, including negative ones.
        if (x >= 0 && x < img.m_84982_() && y >= 0 && y < img.m_85084_())
            img.m_84988_(x, y, color);
    }

    /**
     * Clips only at the right and bottom; every origin passed here is non-negative.
     */
    private static void fillRect(NativeImage img, int x0, int y0, int w, int h, int color) {
        for (int x = x0; x < x0 + w && x < img.m_84982_(); x++)
            for (int y = y0; y < y0 + h && y < img.m_85084_(); y++)
                img.m_84988_(x, y, color);
    }

    /**
     * Packs red into the lowest byte and alpha into the highest, so rgba(18, 4, 4, 255) is
     * 0xFF040412. With alpha 255 the int is negative, which is expected for a packed colour.
     */
    static int rgba(int r, int g, int b, int a) {
        return r | (g << 8) | (b << 16) | (a << 24);
    }
}
