/*
 * Builds a 256 by 256 parchment-style image for every spell and sigil scroll, and draws it as a
 * flat quad in place of the normal item when a scroll is held in first person or shown in an item
 * frame. The two static colour tables drive the build: each key yields a title drawn with the
 * built-in pixel font and, when a matching PNG resource exists, a thresholded copy of that PNG
 * stamped in the key's ink and glow colours. Each finished image is wrapped in a DynamicTexture,
 * and the returned ResourceLocation is cached in SCROLL_TEXTURES. getScrollTexture and the two
 * event handlers start the one-time build lazily, then look textures up by spell name or by
 * "sigil_" plus rune name.
 */
package com.lorralia.client;

import com.lorralia.item.SigilScrollItem;
import com.lorralia.item.SpellScrollItem;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SpellScrollRenderer {

    /**
     * Width and height in pixels of every generated image; the pixel loops and the clipping checks
     * in dot, stampReferencePng and drawPixelText use it as the exclusive upper bound, and the
     * 1/256 scale factors in both render handlers match it.
     */
    private static final int TEX_SIZE = 256;
    /**
     * Maps a bare spell key, or "sigil_" plus a sigil key, to its registered texture; only
     * buildTextures fills it, so any name absent from the colour tables has no entry and lookups
     * return null.
     */
    private static final Map<String, ResourceLocation> SCROLL_TEXTURES = new HashMap<>();
    /**
     * Set at the start of buildTextures rather than the end, so any later call returns at once;
     * the build runs at most once while the class is loaded, and an entry that threw during
     * building is not retried.
     */
    private static boolean texturesBuilt = false;

    /**
     * Builds every texture on first use, then returns the cached location; spells are looked up by
     * bare name, sigils need the "sigil_" prefix, and an unknown name returns null.
     */
    public static ResourceLocation getScrollTexture(String spellName) {
        if (!texturesBuilt) buildTextures();
        return SCROLL_TEXTURES.get(spellName);
    }

    /**
     * Packs alpha into the top byte, then blue and green, with red in the low byte;
     * stampReferencePng unpacks reference pixels in the same order. For example, abgr(205, 175,
     * 135, 255) is 0xFF87AFCD, which is negative as an int because alpha 255 sets the sign bit.
     * Inputs are not masked, so each must already lie in 0 to 255.
     */
    private static int abgr(int r, int g, int b, int a) {
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Fills a disc around (cx, cy) by testing every offset in the bounding square against dx² +
     * dy² ≤ radius². Radius 1 gives a five-pixel plus shape, and radius 0 gives a single pixel.
     */
    private static void dot(NativeImage img, int cx, int cy, int radius, int color) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dy = -radius; dy <= radius; dy++)
                if (dx * dx + dy * dy <= radius * radius) {
                    int px = cx + dx, py = cy + dy;
                    // Clips each point on its own, so a disc overhanging an edge is trimmed rather
                    // than skipped.
                    if (px >= 0 && px < TEX_SIZE && py >= 0 && py < TEX_SIZE)
                        img.m_84988_(px, py, color);
                }
    }

    /**
     * Walks from (x0, y0) to (x1, y1) with integer Bresenham steps and stamps a dot of radius
     * thickness at each point, so thickness 1 gives a stroke about three pixels wide. Both
     * endpoints are drawn, and a zero-length line draws one dot.
     */
    private static void line(NativeImage img, int x0, int y0, int x1, int y1, int thickness, int color) {
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        // When a coordinate does not change, its step direction is never used, because the
        // matching error test below never passes.
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        // err holds dx minus dy and decides at each step whether x, y or both advance. For a
        // corner mark from (14, 20) to (26, 20), dy is 0, err stays 12, only x moves, and 13 dots
        // are drawn.
        int err = dx - dy;
        while (true) {
            dot(img, x0, y0, thickness, color);
            // The exit test comes after drawing, so the end point is always stamped.
            if (x0 == x1 && y0 == y1) break;
            // Doubling err keeps the midpoint comparison in integers.
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            // Both tests can pass in one pass of the loop, which is how a diagonal step moves x
            // and y together.
            if (e2 < dx) { err += dx; y0 += sy; }
        }
    }

    // ---- Spell color palettes (rune ink RGB + glow RGB + dot RGB) ----

    private static final Map<String, int[]> SPELL_COLORS = new HashMap<>();
    static {
        // Each array holds three RGB triples in the order named in the heading; buildTextures
        // passes the first as rune ink for the title and stamped strokes, and the second as the
        // glow behind strokes. The key is also the texture id suffix, the reference PNG file name
        // and the name the handlers compare with getSpellName, so renaming a key affects all
        // three.
        SPELL_COLORS.put("fireball",      new int[]{140, 35, 10,    160, 55, 20,    180, 50, 15});
        SPELL_COLORS.put("ward",          new int[]{30, 80, 140,    40, 100, 160,   50, 120, 180});
        SPELL_COLORS.put("invisibility",  new int[]{90, 50, 130,    110, 60, 150,   130, 70, 170});
        SPELL_COLORS.put("heal",          new int[]{20, 130, 50,    30, 150, 60,    40, 170, 80});
        SPELL_COLORS.put("levitation",    new int[]{140, 130, 30,   160, 150, 40,   180, 170, 50});
        SPELL_COLORS.put("teleport",      new int[]{30, 130, 130,   40, 150, 150,   50, 170, 170});
        SPELL_COLORS.put("activate",      new int[]{180, 60, 10,    200, 80, 20,    220, 100, 30});
        SPELL_COLORS.put("lightning",     new int[]{20, 40, 160,    30, 50, 180,    40, 60, 200});
        SPELL_COLORS.put("stun",          new int[]{160, 140, 20,   180, 160, 30,   200, 180, 40});
        SPELL_COLORS.put("magicmissle",   new int[]{40, 80, 180,    50, 100, 200,   60, 120, 220});
        SPELL_COLORS.put("smelt",         new int[]{160, 80, 20,    180, 100, 30,   200, 120, 40});
        SPELL_COLORS.put("light",         new int[]{180, 170, 40,   200, 190, 60,   220, 210, 80});
        SPELL_COLORS.put("echo",          new int[]{100, 30, 130,   120, 40, 150,   140, 50, 170});
        SPELL_COLORS.put("mend",          new int[]{30, 150, 80,    40, 170, 100,   50, 190, 120});
        SPELL_COLORS.put("shield",        new int[]{50, 100, 160,   60, 120, 180,   70, 140, 200});
        SPELL_COLORS.put("growth",        new int[]{40, 130, 30,    50, 150, 40,    60, 170, 50});
        SPELL_COLORS.put("veinmine",      new int[]{120, 90, 50,    140, 110, 60,   160, 130, 70});
        SPELL_COLORS.put("chop",          new int[]{100, 70, 30,    120, 90, 40,    140, 110, 50});
        SPELL_COLORS.put("feed",          new int[]{160, 100, 20,   180, 120, 30,   200, 140, 40});
        SPELL_COLORS.put("home",          new int[]{80, 40, 140,    100, 50, 160,   120, 60, 180});
        SPELL_COLORS.put("harvest",       new int[]{130, 150, 30,   150, 170, 40,   170, 190, 50});
        SPELL_COLORS.put("freeze",        new int[]{100, 180, 220,  120, 200, 240,  140, 220, 255});
        SPELL_COLORS.put("bless",         new int[]{200, 180, 50,   220, 200, 70,   240, 220, 90});
        SPELL_COLORS.put("avadakedavra",  new int[]{10, 100, 15,    20, 160, 25,    30, 200, 35});
        SPELL_COLORS.put("imprism",       new int[]{120, 40, 180,   140, 60, 200,   160, 80, 220});
        SPELL_COLORS.put("cage",          new int[]{70, 70, 90,     90, 90, 110,    110, 110, 130});
        SPELL_COLORS.put("gust",          new int[]{180, 200, 210,  200, 220, 230,  220, 240, 250});
        SPELL_COLORS.put("web",           new int[]{160, 160, 160,  180, 180, 180,  200, 200, 200});
        SPELL_COLORS.put("stupify",       new int[]{180, 120, 40,   200, 140, 50,   220, 160, 60});
        SPELL_COLORS.put("cutoff",        new int[]{220, 220, 230,  235, 235, 240,  250, 250, 255});
        SPELL_COLORS.put("godlesscreation",    new int[]{200, 170, 40,   220, 190, 60,   240, 210, 80});
        SPELL_COLORS.put("sixfeetunder",  new int[]{60, 20, 80,     80, 30, 100,    100, 40, 120});
        SPELL_COLORS.put("sunless",  new int[]{60, 30, 110,     90, 45, 140,    120, 60, 180});
        SPELL_COLORS.put("moonless",  new int[]{220, 190, 50,     240, 210, 70,    255, 230, 90});
        SPELL_COLORS.put("portal",        new int[]{120, 40, 200,   140, 60, 220,   160, 80, 240});
        SPELL_COLORS.put("copy",          new int[]{40, 180, 190,   60, 200, 210,   80, 220, 230});
        SPELL_COLORS.put("bind",          new int[]{130, 50, 50,    150, 70, 70,    170, 90, 90});
        SPELL_COLORS.put("craftio",       new int[]{160, 120, 60,   180, 140, 80,   200, 160, 100});
        SPELL_COLORS.put("enderbag",      new int[]{20, 80, 80,     30, 100, 100,   40, 120, 120});
        SPELL_COLORS.put("magibag",       new int[]{100, 50, 160,   120, 70, 180,   140, 90, 200});
        SPELL_COLORS.put("selfish",       new int[]{20, 10, 30,     40, 20, 60,     60, 30, 90});
        SPELL_COLORS.put("skybound",      new int[]{100, 180, 220,  120, 200, 240,  150, 220, 255});
        SPELL_COLORS.put("backup",        new int[]{80, 80, 100,    100, 100, 120,  130, 130, 150});
        SPELL_COLORS.put("mimicry",       new int[]{60, 140, 100,   80, 160, 120,   100, 180, 140});
        SPELL_COLORS.put("manataketh",    new int[]{100, 20, 140,   120, 40, 160,   150, 60, 190});
        SPELL_COLORS.put("divide",        new int[]{120, 100, 80,   140, 120, 100,  160, 140, 120});
        SPELL_COLORS.put("silk",          new int[]{100, 140, 200,  120, 160, 220,  140, 180, 240});
        SPELL_COLORS.put("banish",        new int[]{140, 40, 180,   160, 60, 200,   180, 80, 220});
        SPELL_COLORS.put("summon",        new int[]{40, 180, 180,   60, 200, 200,   80, 220, 220});
        SPELL_COLORS.put("lockon",        new int[]{200, 60, 60,    220, 80, 80,    240, 100, 100});
        SPELL_COLORS.put("absorb",        new int[]{220, 200, 60,   240, 220, 80,   255, 240, 100});
        SPELL_COLORS.put("stormcall",     new int[]{80, 80, 160,    100, 100, 200,  120, 120, 240});
        SPELL_COLORS.put("arcaneblade",      new int[]{40, 120, 200,   60, 140, 220,   80, 160, 240});
        SPELL_COLORS.put("protego",       new int[]{60, 180, 140,   80, 200, 160,   100, 220, 180});
        SPELL_COLORS.put("flamingwinds",  new int[]{200, 50, 10,    220, 80, 20,    240, 100, 30});
        SPELL_COLORS.put("arcanebarrage", new int[]{80, 40, 200,    100, 60, 220,   120, 80, 240});
        SPELL_COLORS.put("percevia",      new int[]{160, 200, 220,  180, 220, 240,  200, 240, 255});
        SPELL_COLORS.put("revelio",       new int[]{220, 200, 60,   240, 220, 80,   255, 240, 100});
        SPELL_COLORS.put("geomancy",      new int[]{120, 90, 50,    140, 110, 70,   160, 130, 90});
        SPELL_COLORS.put("manhattan",     new int[]{200, 30, 20,    220, 50, 30,    240, 70, 40});
        SPELL_COLORS.put("hawking",       new int[]{30, 10, 50,     50, 20, 80,     70, 30, 110});
        SPELL_COLORS.put("protectiverune", new int[]{40, 120, 180,   60, 140, 200,  80, 160, 220});
        SPELL_COLORS.put("divinity",       new int[]{220, 190, 50,   240, 210, 70,  255, 230, 90});
        SPELL_COLORS.put("arcaneexplosion", new int[]{130, 40, 180,  150, 60, 200,  170, 80, 220});
        SPELL_COLORS.put("arcticblast",     new int[]{60, 140, 220,  80, 170, 240, 120, 210, 255});
        SPELL_COLORS.put("firebreath",      new int[]{220, 70, 20,  240, 100, 30, 255, 150, 40});
        SPELL_COLORS.put("ultimateward",      new int[]{180, 140, 255,  210, 170, 255,  240, 220, 255});
        SPELL_COLORS.put("ultimatefireball",  new int[]{200, 50, 15,   220, 80, 30,    240, 100, 40});
        SPELL_COLORS.put("ultimateheal",      new int[]{30, 180, 70,   50, 210, 90,    70, 240, 110});
        SPELL_COLORS.put("ultimatelight",     new int[]{230, 220, 60,  245, 235, 80,   255, 250, 110});
        SPELL_COLORS.put("ultimatemend",      new int[]{40, 200, 110,  60, 225, 130,   80, 250, 160});
        SPELL_COLORS.put("ultimateskybound",  new int[]{120, 200, 255,  150, 220, 255,  180, 240, 255});
        SPELL_COLORS.put("ultimateshield",    new int[]{70, 130, 220,   90, 160, 240,   110, 190, 255});
        SPELL_COLORS.put("ultimateteleport",  new int[]{50, 180, 180,  70, 210, 210,    90, 240, 240});
        SPELL_COLORS.put("ultimatecutoff",    new int[]{240, 240, 250,  248, 248, 255,  255, 255, 255});
        SPELL_COLORS.put("ultimateveinmine",  new int[]{160, 120, 60,   185, 145, 80,   210, 170, 100});
        SPELL_COLORS.put("ultimatemagibag",   new int[]{140, 70, 210,   165, 95, 235,   190, 120, 255});
        SPELL_COLORS.put("ultimatebackup",    new int[]{110, 110, 140,  135, 135, 170,   160, 160, 200});
        SPELL_COLORS.put("ultimatelightning", new int[]{40, 60, 210,   60, 80, 235,     80, 100, 255});
        SPELL_COLORS.put("ultimategrowth",    new int[]{60, 180, 40,    80, 210, 60,     100, 240, 80});
        SPELL_COLORS.put("ultimatesmelt",     new int[]{210, 110, 30,   235, 135, 50,    255, 160, 70});
        SPELL_COLORS.put("ultimatechop",      new int[]{140, 100, 40,   165, 125, 60,    190, 150, 80});

        SPELL_COLORS.put("darkness",      new int[]{20, 5, 30,      40, 10, 55,      60, 15, 80});
        SPELL_COLORS.put("weeping",       new int[]{100, 140, 180,  120, 160, 200,   140, 180, 220});
        SPELL_COLORS.put("horseback",     new int[]{120, 80, 40,   145, 105, 60,   170, 130, 80});
        SPELL_COLORS.put("super",         new int[]{160, 30, 30,   185, 50, 50,   210, 70, 70});
        SPELL_COLORS.put("haste",         new int[]{180, 160, 30,  200, 180, 50,   220, 200, 70});
        SPELL_COLORS.put("deadly",        new int[]{30, 120, 30,  50, 150, 50,   70, 180, 70});
    }

    // ---- Sigil scroll color palettes (rune ink + glow + unused third triple) ----
    private static final Map<String, int[]> SIGIL_COLORS = new HashMap<>();
    static {
        // Keys gain a "sigil_" prefix both in SCROLL_TEXTURES and in the reference PNG path, so
        // each key must equal what getRuneName returns, without that prefix; buildTextures reads
        // only the first six values.
        SIGIL_COLORS.put("wards",          new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240}); // purple
        SIGIL_COLORS.put("skyboundcurse",    new int[]{200, 50, 50,    220, 70, 70,    240, 90, 90});  // red
        SIGIL_COLORS.put("portalcharm",    new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240}); // purple
        SIGIL_COLORS.put("devilscurse", new int[]{40, 160, 40,     60, 200, 60,    80, 240, 80});  // green
        SIGIL_COLORS.put("hauntingcurse",  new int[]{200, 50, 50,    220, 70, 70,    240, 90, 90});  // red
        SIGIL_COLORS.put("banishmentcurse",   new int[]{200, 50, 50,    220, 70, 70,    240, 90, 90});
        SIGIL_COLORS.put("guardiancurse",  new int[]{200, 50, 50,    220, 70, 70,    240, 90, 90});
        SIGIL_COLORS.put("leakagecurse",  new int[]{200, 50, 50,    220, 70, 70,    240, 90, 90});
        SIGIL_COLORS.put("travelerstrap",    new int[]{40, 160, 40,    60, 200, 60,    80, 240, 80}); // green traps
        SIGIL_COLORS.put("blindtrap",      new int[]{40, 160, 40,    60, 200, 60,    80, 240, 80});
        SIGIL_COLORS.put("summonerstrap",   new int[]{40, 160, 40,    60, 200, 60,    80, 240, 80});
        SIGIL_COLORS.put("deadlytrap",      new int[]{40, 160, 40,    60, 200, 60,    80, 240, 80});
        SIGIL_COLORS.put("enderstrap",     new int[]{40, 160, 40,    60, 200, 60,    80, 240, 80});
        SIGIL_COLORS.put("bottomlesscharm",   new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240}); // purple charms
        SIGIL_COLORS.put("accelerationcharm",  new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("magnetismcharm", new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("mendingcharm",        new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("efficiencycharm",  new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("hydrationcharm", new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("concealmentcharm",  new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("chunkcharm",      new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
        SIGIL_COLORS.put("golemancycharm",  new int[]{140, 60, 200,   160, 80, 220,   180, 100, 240});
    }

    // ---- Pixel text ----
    private static final String GLYPH_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One entry per letter of GLYPH_CHARS, in the same order. Each entry lists five rows from top
     * to bottom, and each row is a 3-bit mask whose value-4 bit is the leftmost column, as
     * drawPixelText reads it.
     */
    private static final int[][] GLYPHS = {
        {7,5,7,5,5}, {6,5,6,5,6}, {7,4,4,4,7},
        {6,5,5,5,6}, {7,4,7,4,7}, {7,4,7,4,4},
        {7,4,5,5,7}, {5,5,7,5,5}, {7,2,2,2,7},
        {7,1,1,5,7}, {5,5,6,5,5}, {4,4,4,4,7},
        {5,7,7,5,5}, {5,7,5,5,5}, {7,5,5,5,7},
        {7,5,7,4,4}, {7,5,5,7,1}, {7,5,7,6,5},
        {7,4,7,1,7}, {7,2,2,2,2}, {5,5,5,5,7},
        {5,5,5,5,2}, {5,5,7,7,5}, {5,5,2,5,5},
        {5,5,2,2,2}, {7,1,2,4,7}
    };

    // ---- Build textures ----

    private static void buildTextures() {
        // Repeats the callers' check so a direct call after the first build does nothing.
        if (texturesBuilt) return;
        texturesBuilt = true;

        // HashMap order is unspecified, but each entry is built on its own image, so order does
        // not change the results.
        for (Map.Entry<String, int[]> entry : SPELL_COLORS.entrySet()) {
            String spell = entry.getKey();
            int[] c = entry.getValue();
            // The title is the uppercased key, with the listed multi-word keys spaced out or
            // shortened; a key with no matching replacement is drawn in plain uppercase, so "heal"
            // becomes "HEAL".
            String title = spell.toUpperCase()
                .replace("MAGICMISSLE", "MAGIC MISSILE")
                .replace("VEINMINE", "VEIN MINE")
                .replace("GODLESSCREATION", "GODLESS CREATION")
                .replace("SIXFEETUNDER", "SIX FEET UNDER")
                .replace("FLAMINGWINDS", "FLAMING WINDS")
                .replace("ARCANEBARRAGE", "ARCANE BARRAGE")
                .replace("PROTECTIVERUNE", "PROTECTIVE RUNE")
                .replace("ARCANEEXPLOSION", "ARCANE EXPLOSION")
                .replace("ULTIMATEFIREBALL", "ULT. FIREBALL")
                .replace("ULTIMATEHEAL", "ULT. HEAL")
                .replace("ULTIMATELIGHT", "ULT. LIGHT")
                .replace("ULTIMATEMEND", "ULT. MEND")
                .replace("ULTIMATESKYBOUND", "ULT. SKYBOUND")
                .replace("ULTIMATESHIELD", "ULT. SHIELD")
                .replace("ULTIMATETELEPORT", "ULT. TELEPORT")
                .replace("ULTIMATECUTOFF", "ULT. CUTOFF")
                .replace("ULTIMATEVEINMINE", "ULT. VEIN MINE")
                .replace("ULTIMATEMAGIBAG", "ULT. MAGIBAG")
                .replace("ULTIMATEBACKUP", "ULT. BACKUP")
                .replace("ULTIMATELIGHTNING", "ULT. LIGHTNING")
                .replace("ULTIMATEGROWTH", "ULT. GROWTH")
                .replace("ULTIMATESMELT", "ULT. SMELT")
                .replace("ULTIMATECHOP", "ULT. CHOP")
                .replace("ULTIMATEWARD", "ULT. WARD");
            // The "spell_scroll_" prefix keeps spell texture ids apart from the "sigil_scroll_"
            // ids below, while the bare key names the reference PNG.
            ResourceLocation tex = buildSpellScroll(title,
                "spell_scroll_" + spell, spell,
                c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8]);
            // Stored under the bare key, which is the name the handlers look up for a
            // SpellScrollItem.
            SCROLL_TEXTURES.put(spell, tex);
        }

        // Sigils follow the same pattern on a dark background; only c[0] to c[5] are passed on.
        for (Map.Entry<String, int[]> entry : SIGIL_COLORS.entrySet()) {
            String sigil = entry.getKey();
            int[] c = entry.getValue();
            // Titles can differ from their keys: "devilscurse" is drawn as "DEVIL'S TRAP", and the
            // apostrophe, which has no glyph, is left blank.
            String title = sigil.toUpperCase()
                .replace("SKYBOUNDCURSE", "SKYBOUND CURSE")
                .replace("HAUNTINGCURSE", "HAUNTING CURSE")
                .replace("BANISHMENTCURSE", "BANISHMENT CURSE")
                .replace("GUARDIANCURSE", "GUARDIAN CURSE")
                .replace("LEAKAGECURSE", "LEAKAGE CURSE")
                .replace("DEVILSCURSE", "DEVIL'S TRAP")
                .replace("PORTALCHARM", "PORTAL CHARM")
                .replace("TRAVELERSTRAP", "TRAVELERS TRAP")
                .replace("BLINDTRAP", "BLIND TRAP")
                .replace("SUMMONERSTRAP", "SUMMONERS TRAP")
                .replace("DEADLYTRAP", "DEADLY TRAP")
                .replace("ENDERSTRAP", "ENDERS TRAP")
                .replace("BOTTOMLESSCHARM", "BOTTOMLESS CHARM")
                .replace("ACCELERATIONCHARM", "ACCELERATION CHARM")
                .replace("MAGNETISMCHARM", "MAGNETISM CHARM")
                .replace("MENDINGCHARM", "MENDING CHARM")
                .replace("EFFICIENCYCHARM", "EFFICIENCY CHARM")
                .replace("HYDRATIONCHARM", "HYDRATION CHARM")
                .replace("CONCEALMENTCHARM", "CONCEALMENT CHARM")
                .replace("CHUNKCHARM", "CHUNK CHARM")
                .replace("GOLEMANCYCHARM", "GOLEMANCY CHARM");
            // The reference key carries the prefix too, so the stamped image comes from
            // scroll/sigil_<key>.png.
            ResourceLocation tex = buildSigilScroll(title,
                "sigil_scroll_" + sigil, "sigil_" + sigil,
                c[0], c[1], c[2], c[3], c[4], c[5]);
            // Stored under "sigil_" plus the key, the same prefix the handlers add to getRuneName.
            SCROLL_TEXTURES.put("sigil_" + sigil, tex);
        }
    }

    // ---- Scroll builder ----

    private static ResourceLocation buildSpellScroll(String spellName, String texId,
            String spellKey, int runeR, int runeG, int runeB,
            int glowR, int glowG, int glowB, int dotR, int dotG, int dotB) {
        // Each scroll gets its own image, which is handed to the DynamicTexture at the end.
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, TEX_SIZE, TEX_SIZE, false);

        // Parchment background
        java.util.Random rng = new java.util.Random(42);
        // The generator above has a constant seed, so every spell scroll gets the same speckle
        // pattern, and a rebuild gives identical pixels.
        for (int y = 0; y < TEX_SIZE; y++) {
            for (int x = 0; x < TEX_SIZE; x++) {
                // n lies in −7 to 6 and shifts all three channels by the same amount, so the
                // speckle changes brightness but not hue. Red stays within 198 to 211, green
                // within 168 to 181 and blue within 128 to 141, all well inside the 0 and 255
                // bounds given to m_14045_.
                int n = rng.nextInt(14) - 7;
                int r = Mth.m_14045_(205 + n, 0, 255);
                int g = Mth.m_14045_(175 + n, 0, 255);
                int b = Mth.m_14045_(135 + n, 0, 255);
                img.m_84988_(x, y, abgr(r, g, b, 255));
            }
        }

        // Parchment border edge
        int edge = abgr(130, 105, 70, 255);
        // Writes an 8-pixel frame after the noise: for each i, rows w and 255 − w and columns w
        // and 255 − w are written for w from 0 to 7.
        for (int i = 0; i < TEX_SIZE; i++)
            for (int w = 0; w < 8; w++) {
                img.m_84988_(i, w, edge);
                img.m_84988_(i, TEX_SIZE - 1 - w, edge);
                img.m_84988_(w, i, edge);
                img.m_84988_(TEX_SIZE - 1 - w, i, edge);
            }

        // Decorative inner border
        int deco = abgr(110, 85, 50, 255);
        // Writes a two-pixel line at offsets 12–13 and 242–243, spanning i from 12 to 243, which
        // leaves a 4-pixel parchment strip (offsets 8 to 11) between it and the outer frame.
        for (int i = 12; i < TEX_SIZE - 12; i++)
            for (int t = 0; t < 2; t++) {
                img.m_84988_(i, 12 + t, deco);
                img.m_84988_(i, TEX_SIZE - 13 - t, deco);
                img.m_84988_(12 + t, i, deco);
                img.m_84988_(TEX_SIZE - 13 - t, i, deco);
            }

        // Corner marks
        int mark = abgr(90, 60, 30, 255);
        // The centres mirror each other, since 235 is 255 − 20. Each mark is a plus made of two
        // 13-point lines drawn with radius-1 dots.
        int[][] corners = {{20, 20}, {235, 20}, {20, 235}, {235, 235}};
        for (int[] c : corners) {
            line(img, c[0] - 6, c[1], c[0] + 6, c[1], 1, mark);
            line(img, c[0], c[1] - 6, c[0], c[1] + 6, 1, mark);
        }

        // Spell name
        int ink = abgr(runeR, runeG, runeB, 255);
        // Centred on x 128 at y 30; the 2x font rows cover y 26 to 35, clear of the divider at y
        // 48.
        drawPixelText(img, spellName, TEX_SIZE / 2, 30, ink);

        // Divider
        line(img, 40, 48, 216, 48, 1, abgr(120, 80, 40, 255));

        // Stamp reference PNG image — simple threshold, ink + faint glow
        stampReferencePng(img, spellKey, runeR, runeG, runeB, glowR, glowG, glowB);

        DynamicTexture tex = new DynamicTexture(img);
        // The ResourceLocation returned for texId is what buildTextures caches, so each texId must
        // be unique; the prefixes and distinct keys ensure this.
        return Minecraft.m_91087_().m_91097_().m_118490_(texId, tex);
    }

    /** Stamp the reference PNG onto the scroll with spell-colored ink. */
    private static void stampReferencePng(NativeImage scroll, String spellKey,
            int runeR, int runeG, int runeB, int glowR, int glowG, int glowB) {
        // The reference image is optional: a missing resource returns early and leaves the scroll
        // with only background, frames, marks, title and divider.
        String path = "/assets/lorralia/textures/scroll/" + spellKey + ".png";
        // try-with-resources closes the stream; any exception while decoding or sampling is caught
        // below and ends stamping, and pixels already written stay.
        try (InputStream stream = SpellScrollRenderer.class.getResourceAsStream(path)) {
            if (stream == null) return;
            NativeImage ref = NativeImage.m_85058_(stream);
            int refW = ref.m_84982_(), refH = ref.m_85084_();
            // Skips the top 6% and bottom 5% of the reference rows. For a 1000-pixel-tall
            // reference, cropTop is 60, cropBot is 50 and 890 rows remain.
            int cropTop = (int)(refH * 0.06), cropBot = (int)(refH * 0.05);
            int cropRefH = refH - cropTop - cropBot;

            // Target area: big region in the scroll
            int ox = 20, oy = 52;
            // The target spans x 20 to 235 and y 52 to 239, just below the divider at y 48 and
            // inside the inner frame lines at 12–13 and 242–243.
            int ow = 216, oh = 188;

            int runeInk = abgr(runeR, runeG, runeB, 255);
            // The glow is written with alpha 140 and the core with alpha 255.
            int glowInk = abgr(glowR, glowG, glowB, 140);

            // For a 1000 by 1000 reference, scaleX is 1000 / 216 ≈ 4.63 and scaleY is 890 / 188 ≈
            // 4.73, so each output pixel samples a 5 by 5 source block once both sizes are rounded
            // up.
            double scaleX = (double) refW / ow;
            double scaleY = (double) cropRefH / oh;
            // Both sizes are at least 1, so a reference smaller than the target is stretched by
            // repeating source pixels instead of sampling empty blocks.
            int blockW = Math.max(1, (int) Math.ceil(scaleX));
            int blockH = Math.max(1, (int) Math.ceil(scaleY));

            for (int sy = 0; sy < oh; sy++) {
                for (int sx = 0; sx < ow; sx++) {
                    // Continuing the example, output pixel (100, 0) samples from source (463, 60).
                    int rx = (int)(sx * scaleX);
                    int ry = cropTop + (int)(sy * scaleY);
                    // Max brightness in block — preserves thin strokes
                    int maxBrightness = 0;
                    // Taking the brightest pixel in the block rather than a single sample keeps
                    // thin strokes that fall between sample points; the loop bounds stop at refH
                    // and refW, so blocks at the right and bottom edges can be smaller.
                    for (int by = 0; by < blockH && ry + by < refH; by++)
                        for (int bx = 0; bx < blockW && rx + bx < refW; bx++) {
                            int pixel = ref.m_84985_(rx + bx, ry + by);
                            // Unpacks red from the low byte, then green and blue, matching abgr,
                            // and averages them; alpha is not read, so a bright pixel counts as
                            // ink even if it is transparent.
                            int pr = pixel & 0xFF;
                            int pg = (pixel >> 8) & 0xFF;
                            int pb = (pixel >> 16) & 0xFF;
                            int b = (pr + pg + pb) / 3;
                            if (b > maxBrightness) maxBrightness = b;
                        }
                    // Ink is an averaged brightness above 80 out of 255; darker reference pixels
                    // leave the parchment as it is.
                    if (maxBrightness > 80) { // ink pixel
                        int px = ox + sx, py = oy + sy;
                        // With the current target area, px and py always fall inside the image;
                        // the check matters only if ox, oy, ow or oh change.
                        if (px >= 0 && px < TEX_SIZE && py >= 0 && py < TEX_SIZE) {
                            // Glow halo (faint spell color)
                            for (int dy = -2; dy <= 2; dy++)
                                for (int dx = -2; dx <= 2; dx++) {
                                    // Skipping offsets with dx² + dy² > 4 leaves a 13-pixel disc
                                    // of radius 2. The halo is written before the radius-1 core
                                    // dot, so the core lands last in full rune ink, and a later
                                    // ink pixel's halo can cover part of an earlier core.
                                    if (dx*dx + dy*dy > 4) continue;
                                    int gx = px + dx, gy = py + dy;
                                    if (gx >= 0 && gx < TEX_SIZE && gy >= 0 && gy < TEX_SIZE)
                                        scroll.m_84988_(gx, gy, glowInk);
                                }
                            // Full ink core
                            dot(scroll, px, py, 1, runeInk);
                        }
                    }
                }
            }
            ref.close();
        } catch (Exception e) {
            // silently skip if the image can't be read
        }
    }

    // ---- Sigil scroll builder (dark background, same as spell scroll but different colors) ----

    private static ResourceLocation buildSigilScroll(String title, String texId,
            String sigilKey, int runeR, int runeG, int runeB,
            int glowR, int glowG, int glowB) {
        // Uses the same layout and step order as buildSpellScroll, with dark colours; the constant
        // seed gives every sigil scroll one shared speckle pattern.
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, TEX_SIZE, TEX_SIZE, false);

        // Dark parchment background (same layout as spell scroll, dark colors)
        java.util.Random rng = new java.util.Random(55555);
        for (int y = 0; y < TEX_SIZE; y++) {
            for (int x = 0; x < TEX_SIZE; x++) {
                // n lies in −5 to 4, so all three channels stay between 43 and 56, well inside the
                // 0 and 255 bounds.
                int n = rng.nextInt(10) - 5;
                int r = Mth.m_14045_(52 + n, 0, 255);
                int g = Mth.m_14045_(48 + n, 0, 255);
                int b = Mth.m_14045_(50 + n, 0, 255);
                img.m_84988_(x, y, abgr(r, g, b, 255));
            }
        }

        // Dark border
        int edge = abgr(30, 28, 32, 255);
        // Same 8-pixel frame geometry as the spell scroll, in a darker edge colour.
        for (int i = 0; i < TEX_SIZE; i++)
            for (int w = 0; w < 8; w++) {
                img.m_84988_(i, w, edge);
                img.m_84988_(i, TEX_SIZE - 1 - w, edge);
                img.m_84988_(w, i, edge);
                img.m_84988_(TEX_SIZE - 1 - w, i, edge);
            }

        // Inner border
        int deco = abgr(40, 36, 42, 255);
        for (int i = 12; i < TEX_SIZE - 12; i++)
            for (int t = 0; t < 2; t++) {
                img.m_84988_(i, 12 + t, deco);
                img.m_84988_(i, TEX_SIZE - 13 - t, deco);
                img.m_84988_(12 + t, i, deco);
                img.m_84988_(TEX_SIZE - 13 - t, i, deco);
            }

        // Corner marks
        int mark = abgr(65, 55, 70, 255);
        // Same corner positions as the spell scroll; the divider below reuses this mark colour.
        int[][] corners = {{20, 20}, {235, 20}, {20, 235}, {235, 235}};
        for (int[] c : corners) {
            line(img, c[0] - 6, c[1], c[0] + 6, c[1], 1, mark);
            line(img, c[0], c[1] - 6, c[0], c[1] + 6, 1, mark);
        }

        // Title text
        int ink = abgr(runeR, runeG, runeB, 255);
        // The title uses the sigil's rune ink, like the stamped strokes.
        drawPixelText(img, title, TEX_SIZE / 2, 30, ink);

        // Divider
        line(img, 40, 48, 216, 48, 1, abgr(65, 55, 70, 255));

        // Stamp reference PNG
        stampReferencePng(img, sigilKey, runeR, runeG, runeB, glowR, glowG, glowB);

        // Registered under the "sigil_scroll_" id; the returned location is cached under "sigil_"
        // plus the key.
        DynamicTexture tex = new DynamicTexture(img);
        return Minecraft.m_91087_().m_91097_().m_118490_(texId, tex);
    }

    // ---- Load first reference stroke (normalized 0-1 coords) ----

    private static double[][] loadFirstReference(String spellNameLower) {
        // Map scroll name to file name (sixfeetunder → 6feetunder)
        if (spellNameLower.equals("sixfeetunder")) spellNameLower = "6feetunder";
        // Try exact match first
        double[][] result = loadFirstReferenceByName(spellNameLower);
        if (result != null) return result;
        // Fallback: "levitation" → "levitate"
        if (spellNameLower.equals("levitation")) return loadFirstReferenceByName("levitate");
        return null;
    }

    private static double[][] loadFirstReferenceByName(String spellNameLower) {
        // File name suffixes tried for each index
        String[] multiSuffixes = {"", "_m1", "_t1", "_s41", "_s51", "_s61", "_s71", "_s81", "_s91", "_s101"};
        // 1) Try jar resources: /assets/lorralia/spelldata/<spell>_N[suffix].txt
        for (int i = 1; i <= 50; i++)
            for (String ms : multiSuffixes) {
                String path = "/assets/lorralia/spelldata/" + spellNameLower + "_" + i + ms + ".txt";
                InputStream stream = SpellScrollRenderer.class.getResourceAsStream(path);
                if (stream != null) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                        double[][] pts = parseScrollStrokePoints(reader);
                        if (pts != null && pts.length >= 10) return pts;
                    } catch (Exception ignored) {}
                }
            }
        // 2) Try desktop saved cast directory
        String dir = System.getProperty("user.home") + "/Desktop/saved cast";
        File folder = new File(dir);
        if (folder.exists()) {
            // Try numbered files first: <spell>_N[suffix].txt
            for (int i = 1; i <= 50; i++)
                for (String ms : multiSuffixes) {
                    File f = new File(folder, spellNameLower + "_" + i + ms + ".txt");
                    if (f.exists()) {
                        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                            double[][] pts = parseScrollStrokePoints(reader);
                            if (pts != null && pts.length >= 10) return pts;
                        } catch (Exception ignored) {}
                    }
                }

            // Then try any file starting with <spell>_
            String prefix = spellNameLower + "_";
            File[] files = folder.listFiles((d, name) ->
                name.toLowerCase().startsWith(prefix) && name.endsWith(".txt"));
            if (files != null && files.length > 0) {
                java.util.Arrays.sort(files);
                for (File f : files) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                        double[][] pts = parseScrollStrokePoints(reader);
                        if (pts != null && pts.length >= 10) return pts;
                    } catch (Exception ignored) {}
                }
            }
        }
        return null;
    }

    private static double[][] parseScrollStrokePoints(BufferedReader reader) throws Exception {
        List<double[]> points = new ArrayList<>();
        String ln;
        boolean inPoints = false;
        while ((ln = reader.readLine()) != null) {
            if (ln.contains("NORMALIZED STROKE POINTS")) { inPoints = true; continue; }
            if (ln.contains("KEY VERTICES")) break;
            if (!inPoints) continue;
            int lp = ln.indexOf('('), rp = ln.indexOf(')');
            if (lp >= 0 && rp > lp) {
                String[] parts = ln.substring(lp + 1, rp).split(",");
                if (parts.length == 2) {
                    points.add(new double[]{Double.parseDouble(parts[0].trim()),
                                           Double.parseDouble(parts[1].trim())});
                }
            }
        }
        return points.isEmpty() ? null : points.toArray(new double[0][]);
    }

    /**
     * Each character cell is 3 bit-columns by 5 rows, each bit drawn as a scale by scale block
     * with one blank bit-width between characters, so cells advance 8 pixels. totalW drops the
     * trailing gap: "HEAL" is 4 × 8 − 2 = 30 wide and starts at x 113 when centred on 128.
     */
    private static void drawPixelText(NativeImage img, String text, int centerX, int centerY, int color) {
        int scale = 2;
        int charW = 4 * scale;
        int totalW = text.length() * charW - scale;
        int startX = centerX - totalW / 2;
        // Centres the text vertically: 5 rows of 2 pixels span centerY − 4 to centerY + 5.
        int startY = centerY - 2 * scale;
        for (int ci = 0; ci < text.length(); ci++) {
            char ch = text.charAt(ci);
            // Only A to Z have glyphs. Spaces, periods, apostrophes and lowercase letters are
            // skipped but keep their slot, so "ULT. HEAL" keeps gaps where the period and space
            // sit.
            int gi = GLYPH_CHARS.indexOf(ch);
            if (gi < 0) continue;
            int[] glyph = GLYPHS[gi];
            int ox = startX + ci * charW;
            for (int row = 0; row < 5; row++) {
                int bits = glyph[row];
                for (int col = 0; col < 3; col++) {
                    // 4 >> col tests the bits worth 4, 2 and 1 for columns 0, 1 and 2, so the
                    // highest bit is the leftmost column.
                    if ((bits & (4 >> col)) != 0)
                        for (int sy = 0; sy < scale; sy++)
                            for (int sx = 0; sx < scale; sx++) {
                                int px = ox + col * scale + sx;
                                int py = startY + row * scale + sy;
                                // Pixels outside the image are dropped, so over-wide text would be
                                // clipped, not wrapped; "ACCELERATION CHARM" at 18 characters is
                                // 18 × 8 − 2 = 142 wide and fits.
                                if (px >= 0 && px < TEX_SIZE && py >= 0 && py < TEX_SIZE)
                                    img.m_84988_(px, py, color);
                            }
                }
            }
        }
    }

    // ---- Arm rendering ----

    private static void renderScrollHand(PoseStack ps, MultiBufferSource buffers, int light, HumanoidArm arm) {
        // Draws one arm in a fixed pose relative to the caller's pose, returning before any change
        // when there is no local player; the push here and the pop at the end leave the caller's
        // pose as it was.
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        // Binds the location returned by m_108560_ to shader texture slot 0 before the arm is
        // drawn.
        RenderSystem.setShaderTexture(0, ((AbstractClientPlayer)(Object) player).m_108560_());
        PlayerRenderer playerRenderer = (PlayerRenderer)(Object) mc.m_91290_().m_114382_(player);
        ps.m_85836_();
        // side is +1 for RIGHT and −1 otherwise; it multiplies the third rotation and the x
        // translation, so the left arm mirrors the right.
        float side = arm == HumanoidArm.RIGHT ? 1.0f : -1.0f;
        ps.m_252781_(Axis.f_252436_.m_252977_(92.0f));
        ps.m_252781_(Axis.f_252529_.m_252977_(45.0f));
        ps.m_252781_(Axis.f_252403_.m_252977_(side * -41.0f));
        ps.m_252880_(side * 0.3f, -1.1f, 0.45f);
        // The two arms call different renderer methods, and the pose set up above applies to both.
        if (arm == HumanoidArm.RIGHT) {
            playerRenderer.m_117770_(ps, buffers, light, (AbstractClientPlayer)(Object) player);
        } else {
            playerRenderer.m_117813_(ps, buffers, light, (AbstractClientPlayer)(Object) player);
        }
        ps.m_85849_();
    }

    // ---- First-person rendering ----

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Stacks that are neither kind of scroll return before any cancellation, so the default
        // renderer draws them.
        ItemStack stack = event.getItemStack();
        boolean isSpellScroll = stack.m_41720_() instanceof SpellScrollItem;
        boolean isSigilScroll = stack.m_41720_() instanceof SigilScrollItem;
        if (!isSpellScroll && !isSigilScroll) return;

        // Reached only when the off-hand stack is a scroll; it is hidden when the main hand also
        // holds one, since the main-hand pass draws the scroll and both arms, and is otherwise
        // left to the default renderer.
        if (event.getHand() == InteractionHand.OFF_HAND) {
            if (player.m_21205_().m_41720_() instanceof SpellScrollItem
                    || player.m_21205_().m_41720_() instanceof SigilScrollItem) {
                event.setCanceled(true);
            }
            return;
        }

        // Main hand — render our custom first-person scroll
        event.setCanceled(true);

        // The event is already cancelled before the lookup, so a main-hand scroll with no texture
        // shows nothing; the first frame with a scroll in hand also pays for building every
        // texture.
        if (!texturesBuilt) buildTextures();
        String spell;
        if (isSpellScroll) {
            // Spell scrolls use the bare spell name and sigil scrolls "sigil_" plus the rune name,
            // matching the keys buildTextures stores.
            spell = ((SpellScrollItem) stack.m_41720_()).getSpellName();
        } else {
            spell = "sigil_" + ((SigilScrollItem) stack.m_41720_()).getRuneName();
        }
        ResourceLocation tex = SCROLL_TEXTURES.get(spell);
        if (tex == null) return;

        PoseStack ps = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float equip = event.getEquipProgress();
        float swing = event.getSwingProgress();

        // This outer push pairs with the final pop of the method; the quad and arm sections each
        // push and pop their own changes on top of it.
        ps.m_85836_();

        // Swing animation
        float swingSqrt = Mth.m_14116_(swing);
        float bobY = -0.2f * Mth.m_14031_(swing * 3.1415927f);
        float bobZ = -0.4f * Mth.m_14031_(swingSqrt * 3.1415927f);
        // The swing offsets go into the outer pose first, so the scroll and arms move together; y
        // gets −bobY / 2 and z gets bobZ.
        ps.m_252880_(0, -bobY / 2, bobZ);

        // Look-pitch tilt
        float pitch = player.m_146909_();
        // The argument 1 − pitch / 45 + 0.1 is 1.1 when looking level (pitch 0) and 0.1 at pitch
        // 45; it is passed to m_14036_ with bounds 0 and 1.
        float tiltN = Mth.m_14036_(1.0f - pitch / 45.0f + 0.1f, 0, 1);
        float tilt = -Mth.m_14089_(tiltN * 3.1415927f) * 0.5f + 0.5f;
        // A fixed 0.04 up and 0.72 forward, lowered by equip × 1.2 and tilt × 0.5; the rotation
        // that follows tips the scroll by tilt × −85 degrees.
        ps.m_252880_(0, 0.04f + equip * -1.2f + tilt * -0.5f, -0.72f);
        ps.m_252781_(Axis.f_252529_.m_252977_(tilt * -85.0f));

        // Render textured quad
        ps.m_85836_();
        // The two 180-degree rotations set which way the image faces. h is 1/256, so vertex
        // coordinates are texture pixels: a vertex v lands at 0.63 × (v / 256 − 0.5). So −14 maps
        // to about −0.349 and 270 to about +0.349. The range −14 to 270 is centred on 128, so the
        // quad is centred, and the full texture (UVs 0 to 1) is stretched over 284 units rather
        // than 256.
        ps.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        ps.m_252781_(Axis.f_252403_.m_252977_(180.0f));
        ps.m_85841_(0.63f, 0.63f, 0.63f);
        ps.m_252880_(-0.5f, -0.5f, 0.0f);
        float h = 0.00390625f;
        ps.m_85841_(h, h, h);

        // Taken after every transform above, so all four vertices use the final pose.
        Matrix4f mat = ps.m_85850_().m_252922_();
        RenderType rt = RenderType.m_110497_(tex);
        VertexConsumer vc = buffers.m_6299_(rt);
        // Each vertex gets opaque white, its UV corner and the packed light; u follows x and v
        // follows y across the quad.
        vc.m_252986_(mat, -14.0f, 270.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, 270.0f, 270.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, 270.0f, -14.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, -14.0f, -14.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_85969_(light).m_5752_();
        ps.m_85849_();

        // Render arms (player hand holding the scroll)
        if (!player.m_20145_()) {
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(90.0f));
            renderScrollHand(ps, buffers, light, HumanoidArm.RIGHT);
            renderScrollHand(ps, buffers, light, HumanoidArm.LEFT);
            ps.m_85849_();
        }
        // Closes the outer push, returning the event's pose stack to the state it was given in.
        ps.m_85849_();
    }

    // ---- Item frame rendering ----

    @SubscribeEvent
    public static void onRenderItemInFrame(RenderItemInFrameEvent event) {
        ItemStack stack = event.getItemStack();
        boolean isSpell = stack.m_41720_() instanceof SpellScrollItem;
        boolean isSigil = stack.m_41720_() instanceof SigilScrollItem;
        // As in the hand handler, non-scroll items keep default rendering.
        if (!isSpell && !isSigil) return;
        // Cancelled for every scroll before the lookup, so a scroll with no texture leaves the
        // frame showing nothing.
        event.setCanceled(true);

        if (!texturesBuilt) buildTextures();
        String spell;
        if (isSpell) {
            spell = ((SpellScrollItem) stack.m_41720_()).getSpellName();
        } else {
            spell = "sigil_" + ((SigilScrollItem) stack.m_41720_()).getRuneName();
        }
        ResourceLocation tex = SCROLL_TEXTURES.get(spell);
        if (tex == null) return;

        PoseStack ps = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();

        ps.m_85836_();
        // The 180-degree turn comes before scaling and so acts on the whole quad.
        ps.m_252781_(Axis.f_252403_.m_252977_(180.0f));
        float scale = 0.00390625f;
        ps.m_85841_(scale, scale, scale);
        // After the 1/256 scale, this translation is in texture pixels, so vertex 0 lands at −0.5
        // and 256 at +0.5, giving a one-unit square centred on the origin.
        ps.m_252880_(-128.0f, -128.0f, 0.0f);
        // Shifts the quad by −1 texture pixel, or 1/256 of a unit, along z.
        ps.m_252880_(0, 0, -1.0f);

        Matrix4f mat = ps.m_85850_().m_252922_();
        RenderType rt = RenderType.m_110497_(tex);
        VertexConsumer vc = buffers.m_6299_(rt);
        // Same white colour, UV layout and packed light as the first-person quad, but spanning
        // exactly 0 to 256 with no overhang.
        vc.m_252986_(mat, 0, 256, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, 256, 256, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, 256, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_85969_(light).m_5752_();
        vc.m_252986_(mat, 0, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_85969_(light).m_5752_();
        // Pops the single push above, leaving the frame's pose stack as it was given.
        ps.m_85849_();
    }
}
