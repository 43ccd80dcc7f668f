/*
 * Registers client-side chat commands that export the newest captured gesture strokes to disk,
 * plus two small commands that reset the HUD position and toggle debug capture. Each save command
 * reads static capture fields or indexed history getters on SpellGestureTracker or
 * RuneGestureTracker. Multi-stroke saves first merge the strokes through the tracker's combine
 * method. Each save then renders a 600x600 PNG preview and writes a TXT dump into the user's
 * Desktop "saved cast" folder. Template caches are invalidated only after both files are written,
 * and every save returns 1 on success or 0 on missing data or an exception.
 */
package com.lorralia.client;

import com.lorralia.LorraLia;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client commands:
 *   /savecast <name>      — save the last captured spell stroke as PNG + TXT
 *   /saverune <name>      — save the last captured rune stroke as PNG + TXT
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SaveCastCommand {

    /**
     * Forge calls this on each client command registration event, because the class subscribes on
     * the FORGE bus for the client dist only. Every "name" argument is a greedy string, so it
     * takes the rest of the input, spaces included, and must be the last argument; that is why the
     * numeric count in /savecastn and /saverunen comes first. Brigadier rejects counts outside
     * 2..10 and 1..10 before the lambdas run, so saveNCast never gets fewer than two strokes,
     * while saveRune can get 1 and take its single-stroke branch.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.m_82127_("savecast")
            .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name");
                    return saveCast(ctx.getSource(), name);
                })));

        dispatcher.register(Commands.m_82127_("savecast2")
            .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name");
                    return saveMultiCast(ctx.getSource(), name);
                })));

        dispatcher.register(Commands.m_82127_("savecast3")
            .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name");
                    return saveTriCast(ctx.getSource(), name);
                })));

        // The lower bound of 2 means a one-stroke spell save has to go through /savecast instead.
        dispatcher.register(Commands.m_82127_("savecastn")
            .then(Commands.m_82129_("count", IntegerArgumentType.integer(2, 10))
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        int count = IntegerArgumentType.getInteger(ctx, "count");
                        String name = StringArgumentType.getString(ctx, "name");
                        return saveNCast(ctx.getSource(), name, count);
                    }))));

        dispatcher.register(Commands.m_82127_("mgr")
            .then(Commands.m_82127_("uireset")
                .executes(ctx -> {
                    // Only the HUD position is reset; this command always returns 1.
                    SpellBookHud.resetPosition();
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Spell Book HUD position reset to default."), false);
                    return 1;
                })));

        dispatcher.register(Commands.m_82127_("saverune")
            .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name");
                    // The fixed count of 1 routes into the single-stroke branch of saveRune, the
                    // same branch that /saverunen 1 reaches.
                    return saveRune(ctx.getSource(), name, 1);
                })));

        dispatcher.register(Commands.m_82127_("saverunen")
            .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 10))
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        int count = IntegerArgumentType.getInteger(ctx, "count");
                        String name = StringArgumentType.getString(ctx, "name");
                        return saveRune(ctx.getSource(), name, count);
                    }))));

        dispatcher.register(Commands.m_82127_("debugcast")
            .then(Commands.m_82127_("on")
                .executes(ctx -> {
                    // The flag is static on SpellGestureTracker, so it stays set across commands
                    // until /debugcast off; the chat text tells the player that spells are
                    // suppressed while it is on.
                    SpellGestureTracker.debugCaptureMode = true;
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Debug capture mode ON — spells will NOT cast. Draw then /savecast <name>"), false);
                    return 1;
                }))
            .then(Commands.m_82127_("off")
                .executes(ctx -> {
                    SpellGestureTracker.debugCaptureMode = false;
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Debug capture mode OFF — normal spell casting restored."), false);
                    return 1;
                })));
    }

    /**
     * Requires a non-empty normalized stroke, but the raw stroke may be null, in which case the
     * TXT shows its count as N/A. Files are named directly from the typed name, so a second save
     * with the same name overwrites both files.
     */
    private static int saveCast(CommandSourceStack source, String name) {
        double[][] stroke = SpellGestureTracker.lastCapturedStroke;
        double[][] raw = SpellGestureTracker.lastCapturedRaw;

        if (stroke == null || stroke.length == 0) {
            source.m_81352_(Component.m_237113_("No stroke captured! Draw a rune first, then /savecast <name>"));
            return 0;
        }

        try {
            // The path is built from user.home with forward slashes, which java.io.File also
            // accepts on Windows; every save command uses this same folder.
            String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
            File dir = new File(desktopPath);
            // The mkdirs result is not checked; if the folder cannot be created, the write that
            // follows throws and the catch block turns that into a 0 result.
            dir.mkdirs();

            File pngFile = new File(dir, name + ".png");
            savePng(stroke, pngFile, name);

            File txtFile = new File(dir, name + ".txt");
            // This runs after the PNG is written; if either write throws, the template
            // invalidation below is skipped and the caller gets 0.
            saveTxt(stroke, raw, txtFile, name);

            // Invalidate cached templates
            SpellGestureTracker.invalidateTemplates();

            source.m_288197_(() ->
                Component.m_237113_("Saved cast '" + name + "' to Desktop/saved cast/ (PNG + TXT)"), false);
            LorraLia.LOGGER.info("[SaveCast] Saved '{}' — {} normalized points", name, stroke.length);
            return 1;
        } catch (Exception e) {
            // Any exception from rendering, image encoding or file writing lands here; the stack
            // trace goes to the log, and only the message is sent back to the command source.
            LorraLia.LOGGER.error("[SaveCast] Failed to save '{}'", name, e);
            source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Merges the previous and the latest spell captures into one template, oldest first, so the
     * stored order follows the drawing order. Raw arrays are preferred for combining, and each
     * slot falls back to its normalized stroke only when its raw array is null.
     */
    private static int saveMultiCast(CommandSourceStack source, String name) {
        // Use oldest capture as stroke 1, newest as stroke 2.
        double[][] stroke1 = SpellGestureTracker.prevCapturedStroke;  // appeared first
        double[][] raw1    = SpellGestureTracker.prevCapturedRaw;
        double[][] stroke2 = SpellGestureTracker.lastCapturedStroke;  // appeared second
        double[][] raw2    = SpellGestureTracker.lastCapturedRaw;

        // This is checked first because after a single drawing the previous slot is empty while
        // the last slot may be filled, and this message covers that case.
        if (stroke1 == null || stroke1.length == 0) {
            source.m_81352_(Component.m_237113_("Need 2 strokes! Only 1 captured. Draw two runes, then /savecast2 <name>"));
            return 0;
        }
        if (stroke2 == null || stroke2.length == 0) {
            source.m_81352_(Component.m_237113_("No strokes captured! Draw two runes, then /savecast2 <name>"));
            return 0;
        }

        // Combine using raw data when available, otherwise the normalized stroke
        double[][] combined = SpellGestureTracker.combineStrokes(
            raw1 != null ? raw1 : stroke1,
            raw2 != null ? raw2 : stroke2);

        // Append _m1 unless the name already ends in _m<digits>
        String saveName = name.matches(".*_m\\d+$") ? name : name + "_m1";

        // saveName already carries the suffix: "bolt" becomes "bolt_m1", while "bolt_m2" matches
        // .*_m\d+$ and is kept as typed, so several variants of one gesture can be saved side by
        // side.
        try {
            String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
            File dir = new File(desktopPath);
            dir.mkdirs();

            File pngFile = new File(dir, saveName + ".png");
            // The preview colours the combined array in two halves.
            savePngMulti(stroke1, stroke2, combined, pngFile, saveName);

            File txtFile = new File(dir, saveName + ".txt");
            // Passing null as raw makes the TXT header show N/A for raw points; the listed points
            // are the combined array.
            saveTxt(combined, null, txtFile, saveName);

            // Invalidate cached templates
            SpellGestureTracker.invalidateTemplates();

            // The chat line shows each input length next to the combined length, so the player can
            // compare the sizes before and after combining.
            source.m_288197_(() ->
                Component.m_237113_("Saved multi-stroke '" + saveName + "' to Desktop/saved cast/ (PNG + TXT) — "
                    + stroke1.length + " + " + stroke2.length + " pts combined to " + combined.length), false);
            LorraLia.LOGGER.info("[SaveCast] Saved multi-stroke '{}' — {} combined points", saveName, combined.length);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("[SaveCast] Failed to save multi-stroke '{}'", saveName, e);
            source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Follows the same flow as saveMultiCast for three captures, reading the prev2, prev and last
     * slots in oldest-to-newest order and using the _t suffix. All three normalized strokes must
     * be non-empty even when raw versions exist, because the guards below test only the normalized
     * arrays.
     */
    private static int saveTriCast(CommandSourceStack source, String name) {
        // Captures are stored: prev2 (oldest, stroke 1), prev (stroke 2), last (newest, stroke 3)
        double[][] stroke1 = SpellGestureTracker.prev2CapturedStroke;
        double[][] raw1    = SpellGestureTracker.prev2CapturedRaw;
        double[][] stroke2 = SpellGestureTracker.prevCapturedStroke;
        double[][] raw2    = SpellGestureTracker.prevCapturedRaw;
        double[][] stroke3 = SpellGestureTracker.lastCapturedStroke;
        double[][] raw3    = SpellGestureTracker.lastCapturedRaw;

        // The oldest slot is tested on its own because it is the one still empty after only two
        // strokes have been drawn.
        if (stroke1 == null || stroke1.length == 0) {
            source.m_81352_(Component.m_237113_("Need 3 strokes! Draw three runes, then /savecast3 <name>"));
            return 0;
        }
        if (stroke2 == null || stroke2.length == 0 || stroke3 == null || stroke3.length == 0) {
            source.m_81352_(Component.m_237113_("Not enough strokes captured! Draw three runes, then /savecast3 <name>"));
            return 0;
        }

        // Combine using raw data when available, otherwise the normalized stroke
        double[][] combined = SpellGestureTracker.combineThreeStrokes(
            raw1 != null ? raw1 : stroke1,
            raw2 != null ? raw2 : stroke2,
            raw3 != null ? raw3 : stroke3);

        // Append _t1 unless the name already ends in _t<digits>
        String saveName = name.matches(".*_t\\d+$") ? name : name + "_t1";

        // Suffix example: "gate" becomes "gate_t1", while "gate_t3" already matches .*_t\d+$ and
        // is kept unchanged.
        try {
            String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
            File dir = new File(desktopPath);
            dir.mkdirs();

            File pngFile = new File(dir, saveName + ".png");
            // The preview splits combined into thirds by index.
            savePngTri(stroke1, stroke2, stroke3, combined, pngFile, saveName);

            File txtFile = new File(dir, saveName + ".txt");
            saveTxt(combined, null, txtFile, saveName);

            // Invalidate cached templates
            SpellGestureTracker.invalidateTemplates();

            source.m_288197_(() ->
                Component.m_237113_("Saved tri-stroke '" + saveName + "' to Desktop/saved cast/ (PNG + TXT) — "
                    + stroke1.length + " + " + stroke2.length + " + " + stroke3.length
                    + " pts combined to " + combined.length), false);
            LorraLia.LOGGER.info("[SaveCast] Saved tri-stroke '{}' — {} combined points", saveName, combined.length);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("[SaveCast] Failed to save tri-stroke '{}'", saveName, e);
            source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Extends the multi-stroke save to count strokes taken from the tracker's indexed history.
     * raws is ordered oldest first: with count 3, raws[0] comes from index 2, raws[1] from index 1
     * and raws[2] from index 0, the newest. Each slot uses the raw capture when present and
     * otherwise the normalized one. The command stops with 0 only when both are null, and that
     * check runs before any file is touched.
     */
    private static int saveNCast(CommandSourceStack source, String name, int count) {
        // Gather N captured strokes (oldest first)
        double[][][] raws = new double[count][][];
        for (int i = 0; i < count; i++) {
            // Index from the end: getCapturedRaw(count-1) = oldest, (0) = newest
            double[][] raw = SpellGestureTracker.getCapturedRaw(count - 1 - i);
            double[][] norm = SpellGestureTracker.getCapturedStroke(count - 1 - i);
            // Because slots are walked oldest first, a short history fails at the very first slot,
            // and nothing has been written to disk at that point.
            if (raw == null && norm == null) {
                source.m_81352_(Component.m_237113_("Need " + count + " strokes! Only have " + (count - 1 - i) + ". Draw more runes first."));
                return 0;
            }
            raws[i] = raw != null ? raw : norm;
        }

        // raws can mix raw and normalized arrays when only some slots have raw data;
        // combineNStrokes receives them exactly as gathered.
        double[][] combined = SpellGestureTracker.combineNStrokes(raws);

        // Auto-suffix
        String suffix = SpellGestureTracker.getStrokeSuffix(count);
        // The suffix for this count comes from the tracker and is inserted into the regex: with
        // suffix S, "bolt" becomes "bolt_S1", while "bolt_S2" is kept as typed.
        String saveName = name.matches(".*_" + suffix + "\\d+$") ? name : name + "_" + suffix + "1";

        try {
            String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
            File dir = new File(desktopPath);
            dir.mkdirs();

            File pngFile = new File(dir, saveName + ".png");
            // count decides how savePngN slices combined into coloured strokes.
            savePngN(raws, combined, pngFile, saveName, count);

            File txtFile = new File(dir, saveName + ".txt");
            saveTxt(combined, null, txtFile, saveName);

            // Invalidate cached templates
            SpellGestureTracker.invalidateTemplates();

            // Builds the input-size list in oldest-first order, such as "40 + 32 + 51", from the
            // arrays actually used, whether raw or normalized.
            StringBuilder ptsSummary = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) ptsSummary.append(" + ");
                ptsSummary.append(raws[i].length);
            }
            // Copied into a final local because the message lambda can only capture effectively
            // final variables.
            final String summary = ptsSummary.toString();
            source.m_288197_(() ->
                Component.m_237113_("Saved " + count + "-stroke '" + saveName + "' (" + summary + " pts → " + combined.length + " combined)"), false);
            LorraLia.LOGGER.info("[SaveCast] Saved {}-stroke '{}' — {} combined points", count, saveName, combined.length);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("[SaveCast] Failed to save {}-stroke '{}'", count, saveName, e);
            source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    /** Save a rune pattern to Desktop/saved cast. */
    private static int saveRune(CommandSourceStack source, String name, int count) {
        // A count of 1 reads RuneGestureTracker's dedicated last-capture fields and keeps the name
        // as typed; any other count goes through the indexed history further down.
        if (count == 1) {
            // Single-stroke save
            double[][] stroke = RuneGestureTracker.lastCapturedNormalized;
            double[][] raw = RuneGestureTracker.lastCapturedRaw;

            // Only the normalized stroke is required; raw may be null, and then the TXT shows it
            // as N/A.
            if (stroke == null || stroke.length == 0) {
                source.m_81352_(Component.m_237113_("No rune stroke captured! Draw with Arcane Chalk first, then /saverune <name>"));
                return 0;
            }

            try {
                String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
                File dir = new File(desktopPath);
                dir.mkdirs();

                savePng(stroke, new File(dir, name + ".png"), name);
                saveTxt(stroke, raw, new File(dir, name + ".txt"), name);

                // The relative path resolves against the process working directory, so the copy
                // into spelldata happens only when the game runs from a folder where that
                // directory already exists. Otherwise it is skipped without any message, and only
                // the Desktop files exist.
                String resDir = "src/main/resources/assets/lorralia/spelldata";
                File resFile = new File(resDir, name + ".txt");
                if (resFile.getParentFile().exists()) {
                    saveTxt(stroke, raw, resFile, name);
                }

                // This clears the rune tracker's cache rather than the spell tracker's, and it
                // runs only after every write above has succeeded.
                RuneGestureTracker.invalidateTemplates();

                source.m_288197_(() ->
                    Component.m_237113_("Saved rune '" + name + "' (1-stroke, " + stroke.length + " pts)"), false);
                return 1;
            } catch (Exception e) {
                LorraLia.LOGGER.error("[SaveRune] Failed to save '{}'", name, e);
                source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
                return 0;
            }
        }

        // Multi-stroke save
        double[][][] raws = new double[count][][];
        // Unlike saveNCast, every slot needs raw data and there is no fallback to normalized
        // points, so a missing raw capture aborts with 0 before any file is written. Slot i takes
        // history index count-1-i, which keeps the order oldest first.
        for (int i = 0; i < count; i++) {
            double[][] raw = RuneGestureTracker.getCapturedRaw(count - 1 - i);
            if (raw == null) {
                source.m_81352_(Component.m_237113_("Need " + count + " strokes! Draw more with Arcane Chalk first."));
                return 0;
            }
            raws[i] = raw;
        }

        double[][] combined = RuneGestureTracker.combineNStrokes(raws);
        String suffix = RuneGestureTracker.getStrokeSuffix(count);
        // Suffix handling differs from the spell saves: an empty suffix leaves the name as typed,
        // and otherwise the suffix is appended once with no digit. With suffix S, "ward" becomes
        // "ward_S" and "ward_S" is kept, so saving again under the same name overwrites the files.
        String saveName = suffix.isEmpty() ? name : (name.endsWith("_" + suffix) ? name : name + "_" + suffix);

        try {
            String desktopPath = System.getProperty("user.home") + "/Desktop/saved cast";
            File dir = new File(desktopPath);
            dir.mkdirs();

            savePngN(raws, combined, new File(dir, saveName + ".png"), saveName, count);
            saveTxt(combined, null, new File(dir, saveName + ".txt"), saveName);

            // Also write to the source resources folder if it exists
            String resDir = "src/main/resources/assets/lorralia/spelldata";
            File resFile = new File(resDir, saveName + ".txt");
            if (resFile.getParentFile().exists()) {
                saveTxt(combined, null, resFile, saveName);
            }

            RuneGestureTracker.invalidateTemplates();

            StringBuilder ptsSummary = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) ptsSummary.append(" + ");
                ptsSummary.append(raws[i].length);
            }
            final String summary = ptsSummary.toString();
            source.m_288197_(() ->
                Component.m_237113_("Saved rune '" + saveName + "' (" + count + "-stroke, " + summary + " pts → " + combined.length + " combined)"), false);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("[SaveRune] Failed to save '{}'", saveName, e);
            source.m_81352_(Component.m_237113_("Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    // ── PNG generation ────────────────────────────────────────────────────────

    // Stroke color palette for N-stroke images (supports up to 10 strokes)
    private static final Color[] STROKE_COLORS = {
        new Color(100, 200, 255, 220),  // S1: blue
        new Color(255, 180, 50, 220),   // S2: orange
        new Color(100, 255, 100, 220),  // S3: green
        new Color(255, 100, 100, 220),  // S4: red
        new Color(200, 100, 255, 220),  // S5: purple
        new Color(255, 255, 100, 220),  // S6: yellow
        new Color(100, 255, 255, 220),  // S7: cyan
        new Color(255, 100, 200, 220),  // S8: pink
        new Color(180, 180, 180, 220),  // S9: gray
        new Color(255, 140, 0, 220),    // S10: dark orange
    };

    /**
     * Draws combined as count coloured polylines by slicing it into equal runs of combined.length
     * / count points, with the last run taking the remainder. For example, 130 points and count 3
     * give 43 per stroke, so the runs are 0..42, 43..85 and 86..129. Slice boundaries come only
     * from this index arithmetic. Each inner loop stops at end - 1, so no line joins the last
     * point of one slice to the first point of the next.
     */
    private static void savePngN(double[][][] strokes, double[][] combined, File file, String title, int count) throws Exception {
        int W = 600, H = 600, PAD = 40;
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, W, H);

        // Grid
        g.setColor(new Color(40, 40, 40));
        // Eleven lines are drawn each way at 52-pixel spacing, since (600 - 2*40) / 10 = 52, so
        // the grid spans 40..560 and covers exactly the drawW by drawH area that points are mapped
        // into.
        for (int i = 0; i <= 10; i++) {
            int x = PAD + i * (W - 2 * PAD) / 10;
            int y = PAD + i * (H - 2 * PAD) / 10;
            g.drawLine(x, PAD, x, H - PAD);
            g.drawLine(PAD, y, W - PAD, y);
        }

        int drawW = W - 2 * PAD;
        int drawH = H - 2 * PAD;

        // Draw each stroke in a different colour
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        int ptsPerStroke = combined.length / count;

        for (int s = 0; s < count; s++) {
            // Colours would wrap through the modulo, but the commands cap count at 10, and the ten
            // palette entries cover that, so no two strokes share a colour.
            g.setColor(STROKE_COLORS[s % STROKE_COLORS.length]);
            int start = s * ptsPerStroke;
            int end = (s == count - 1) ? combined.length : (s + 1) * ptsPerStroke;

            for (int i = start; i < end - 1; i++) {
                // X is mirrored and Y is not: a point (0.25, 0.5) lands at x = 40 + (1 - 0.25) *
                // 520 = 430 and y = 40 + 0.5 * 520 = 300. The preview is therefore flipped left to
                // right relative to the stored numbers, while y grows downward as in the TXT's
                // top-left origin.
                int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
                int y1 = PAD + (int)(combined[i][1] * drawH);
                int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
                int y2 = PAD + (int)(combined[i + 1][1] * drawH);
                g.drawLine(x1, y1, x2, y2);
            }

            // Stroke number label at start point
            g.setFont(new Font("SansSerif", Font.PLAIN, 11));
            // The start marker keeps the current stroke colour set above, unlike the fixed marker
            // colours in savePngMulti and savePngTri.
            int sx = PAD + (int)((1.0 - combined[start][0]) * drawW);
            int sy = PAD + (int)(combined[start][1] * drawH);
            g.fillOval(sx - 5, sy - 5, 10, 10);
            g.drawString("S" + (s + 1), sx + 8, sy + 4);
        }

        // Label
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        g.drawString(title.toUpperCase() + " (" + count + "-STROKE)", 10, 25);
        g.setFont(new Font("SansSerif", Font.PLAIN, 12));
        g.setColor(new Color(180, 180, 180));
        g.drawString(combined.length + " points (" + count + " strokes combined, normalized [0,1])", 10, H - 10);

        // The graphics context is released before encoding; ImageIO.write then replaces any
        // existing file of the same name.
        g.dispose();
        ImageIO.write(img, "PNG", file);
    }

    /**
     * Splits combined into three colour runs by index. With 100 points, third = 33, so blue covers
     * 0..32, orange 33..65 and green 66..99, the last run absorbing the remainder.
     */
    private static void savePngTri(double[][] stroke1, double[][] stroke2, double[][] stroke3,
                                    double[][] combined, File file, String title) throws Exception {
        int W = 600, H = 600, PAD = 40;
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, W, H);

        // Grid
        g.setColor(new Color(40, 40, 40));
        for (int i = 0; i <= 10; i++) {
            int x = PAD + i * (W - 2 * PAD) / 10;
            int y = PAD + i * (H - 2 * PAD) / 10;
            g.drawLine(x, PAD, x, H - PAD);
            g.drawLine(PAD, y, W - PAD, y);
        }

        int drawW = W - 2 * PAD;
        int drawH = H - 2 * PAD;
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // Draw combined points split into 3 color segments
        int third = combined.length / 3;

        // Blue = stroke 1 (oldest)
        g.setColor(new Color(100, 200, 255, 220));
        for (int i = 0; i < third - 1; i++) {
            int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
            int y1 = PAD + (int)(combined[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
            int y2 = PAD + (int)(combined[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Orange = stroke 2 (middle)
        g.setColor(new Color(255, 180, 50, 220));
        for (int i = third; i < third * 2 - 1; i++) {
            int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
            int y1 = PAD + (int)(combined[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
            int y2 = PAD + (int)(combined[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Green = stroke 3 (newest)
        g.setColor(new Color(100, 255, 100, 220));
        for (int i = third * 2; i < combined.length - 1; i++) {
            int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
            int y1 = PAD + (int)(combined[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
            int y2 = PAD + (int)(combined[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Mark stroke start points
        g.setFont(new Font("SansSerif", Font.PLAIN, 11));
        // S1 start
        int sx = PAD + (int)((1.0 - combined[0][0]) * drawW);
        int sy = PAD + (int)(combined[0][1] * drawH);
        // Marker colours are separate from the line colours, so the S1 marker is green even though
        // the line it starts is blue.
        g.setColor(new Color(0, 255, 100));
        g.fillOval(sx - 5, sy - 5, 10, 10);
        g.drawString("S1", sx + 8, sy + 4);
        // S2 start
        int s2x = PAD + (int)((1.0 - combined[third][0]) * drawW);
        int s2y = PAD + (int)(combined[third][1] * drawH);
        g.setColor(new Color(255, 200, 0));
        g.fillOval(s2x - 5, s2y - 5, 10, 10);
        g.drawString("S2", s2x + 8, s2y + 4);
        // S3 start
        int s3x = PAD + (int)((1.0 - combined[third * 2][0]) * drawW);
        int s3y = PAD + (int)(combined[third * 2][1] * drawH);
        g.setColor(new Color(100, 255, 100));
        g.fillOval(s3x - 5, s3y - 5, 10, 10);
        g.drawString("S3", s3x + 8, s3y + 4);

        // Label
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        g.drawString(title.toUpperCase() + " (TRI)", 10, 25);
        g.setFont(new Font("SansSerif", Font.PLAIN, 12));
        g.setColor(new Color(180, 180, 180));
        g.drawString(combined.length + " points (3 strokes combined, normalized [0,1])", 10, H - 10);

        g.dispose();
        ImageIO.write(img, "PNG", file);
    }

    /**
     * Splits combined into two colour runs at half = length / 2. With 9 points, half is 4, so blue
     * covers 0..3 and orange 4..8. With zero or one point, half is 0, both loops draw nothing and
     * the guarded markers are skipped, leaving only the grid and the labels.
     */
    private static void savePngMulti(double[][] stroke1, double[][] stroke2, double[][] combined, File file, String title) throws Exception {
        int W = 600, H = 600, PAD = 40;
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, W, H);

        // Grid
        g.setColor(new Color(40, 40, 40));
        for (int i = 0; i <= 10; i++) {
            int x = PAD + i * (W - 2 * PAD) / 10;
            int y = PAD + i * (H - 2 * PAD) / 10;
            g.drawLine(x, PAD, x, H - PAD);
            g.drawLine(PAD, y, W - PAD, y);
        }

        // Draw combined points split into two color segments
        int drawW = W - 2 * PAD;
        int drawH = H - 2 * PAD;
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        int half = combined.length / 2;

        // Segment 1 — blue
        g.setColor(new Color(100, 200, 255, 220));
        for (int i = 0; i < half - 1; i++) {
            int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
            int y1 = PAD + (int)(combined[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
            int y2 = PAD + (int)(combined[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Segment 2 — orange
        g.setColor(new Color(255, 180, 50, 220));
        for (int i = half; i < combined.length - 1; i++) {
            int x1 = PAD + (int)((1.0 - combined[i][0]) * drawW);
            int y1 = PAD + (int)(combined[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - combined[i + 1][0]) * drawW);
            int y2 = PAD + (int)(combined[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Mark stroke start points
        if (half > 0) {
            g.setFont(new Font("SansSerif", Font.PLAIN, 11));
            // S1 start
            int sx = PAD + (int)((1.0 - combined[0][0]) * drawW);
            int sy = PAD + (int)(combined[0][1] * drawH);
            g.setColor(new Color(0, 255, 100));
            g.fillOval(sx - 5, sy - 5, 10, 10);
            g.drawString("S1", sx + 8, sy + 4);
            // S2 start
            int s2x = PAD + (int)((1.0 - combined[half][0]) * drawW);
            int s2y = PAD + (int)(combined[half][1] * drawH);
            g.setColor(new Color(255, 200, 0));
            g.fillOval(s2x - 5, s2y - 5, 10, 10);
            g.drawString("S2", s2x + 8, s2y + 4);
        }

        // Label
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        g.drawString(title.toUpperCase() + " (MULTI)", 10, 25);
        g.setFont(new Font("SansSerif", Font.PLAIN, 12));
        g.setColor(new Color(180, 180, 180));
        g.drawString(combined.length + " points (2 strokes combined, normalized [0,1])", 10, H - 10);

        g.dispose();
        ImageIO.write(img, "PNG", file);
    }

    /**
     * With an empty stroke, the marker guard leaves just the grid and the labels. With a single
     * point, the START and END markers land on the same spot.
     */
    private static void savePng(double[][] stroke, File file, String title) throws Exception {
        int W = 600, H = 600, PAD = 40;
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Black background
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, W, H);

        // Grid lines
        g.setColor(new Color(40, 40, 40));
        for (int i = 0; i <= 10; i++) {
            int x = PAD + i * (W - 2 * PAD) / 10;
            int y = PAD + i * (H - 2 * PAD) / 10;
            g.drawLine(x, PAD, x, H - PAD);
            g.drawLine(PAD, y, W - PAD, y);
        }

        // Draw stroke (X mirrored)
        g.setColor(new Color(100, 200, 255, 220));
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        int drawW = W - 2 * PAD;
        int drawH = H - 2 * PAD;

        for (int i = 0; i < stroke.length - 1; i++) {
            int x1 = PAD + (int)((1.0 - stroke[i][0]) * drawW);
            int y1 = PAD + (int)(stroke[i][1] * drawH);
            int x2 = PAD + (int)((1.0 - stroke[i + 1][0]) * drawW);
            int y2 = PAD + (int)(stroke[i + 1][1] * drawH);
            g.drawLine(x1, y1, x2, y2);
        }

        // Draw start/end points
        if (stroke.length > 0) {
            int sx = PAD + (int)((1.0 - stroke[0][0]) * drawW);
            int sy = PAD + (int)(stroke[0][1] * drawH);
            g.setColor(new Color(0, 255, 100));
            g.fillOval(sx - 5, sy - 5, 10, 10);
            g.setFont(new Font("SansSerif", Font.PLAIN, 11));
            g.drawString("START", sx + 8, sy + 4);

            // END is drawn after START, so on a closed shape whose ends coincide, the red marker
            // covers the green one.
            int ex = PAD + (int)((1.0 - stroke[stroke.length - 1][0]) * drawW);
            int ey = PAD + (int)(stroke[stroke.length - 1][1] * drawH);
            g.setColor(new Color(255, 80, 80));
            g.fillOval(ex - 5, ey - 5, 10, 10);
            g.drawString("END", ex + 8, ey + 4);
        }

        // Spell name label
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        g.drawString(title.toUpperCase(), 10, 25);
        g.setFont(new Font("SansSerif", Font.PLAIN, 12));
        g.setColor(new Color(180, 180, 180));
        g.drawString(stroke.length + " points (normalized [0,1])", 10, H - 10);

        g.dispose();
        ImageIO.write(img, "PNG", file);
    }

    // ── TXT generation ────────────────────────────────────────────────────────

    private static void saveTxt(double[][] stroke, double[][] raw, File file, String name) throws Exception {
        // FileWriter without an append flag truncates any existing file, and try-with-resources
        // closes the writer even if a print call throws.
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("=== SAVED CAST: " + name + " ===");
            // Raw data is only counted here; its points are never written to the file.
            pw.println("Normalized points: " + stroke.length);
            pw.println("Raw points: " + (raw != null ? raw.length : "N/A"));
            pw.println();

            pw.println("--- NORMALIZED STROKE POINTS (x, y in [0,1], top-left origin) ---");
            for (int i = 0; i < stroke.length; i++) {
                // %2d pads indices to a width of two, and each coordinate is printed with four
                // decimal places.
                pw.printf("  [%2d]  (%.4f, %.4f)%n", i, stroke[i][0], stroke[i][1]);
            }
            pw.println();

            // Analyze corners/vertices
            pw.println("--- KEY VERTICES (corners with angle < 120 degrees) ---");
            int vertexCount = 0;
            // Computes the turn at each interior point from the directions of the incoming and
            // outgoing segments. Endpoints are skipped, so a stroke with fewer than three points
            // reports no corners. For (0,0), (1,0), (1,1): a = (1,0), b = (0,1), dot = 0 and angle
            // = 90, which exceeds 30, so the point is listed.
            for (int i = 1; i < stroke.length - 1; i++) {
                double ax = stroke[i][0] - stroke[i - 1][0];
                double ay = stroke[i][1] - stroke[i - 1][1];
                double bx = stroke[i + 1][0] - stroke[i][0];
                double by = stroke[i + 1][1] - stroke[i][1];
                double la = Math.sqrt(ax * ax + ay * ay);
                double lb = Math.sqrt(bx * bx + by * by);
                // Repeated points give a zero-length segment; skipping them avoids dividing by
                // zero, which would make dot NaN.
                if (la < 1e-8 || lb < 1e-8) continue;
                double dot = (ax * bx + ay * by) / (la * lb);
                // Clamping keeps rounding from pushing the cosine just past 1 or -1, where acos
                // would return NaN.
                double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot))));
                // The angle measures the change of direction, 0 for going straight on and 180 for
                // a full reversal, so this keeps only points where the path turns by more than 30
                // degrees.
                if (angle > 30) { // corners (not straight lines)
                    pw.printf("  V%d  (%.4f, %.4f)  angle=%.1f deg%n", vertexCount++, stroke[i][0], stroke[i][1], angle);
                }
            }
            if (vertexCount == 0) pw.println("  (no sharp corners detected)");
            pw.println();

            // Write dot template format
            pw.println("--- SUGGESTED DOT TEMPLATE FORMAT ---");
            // The template section is a fixed skeleton with placeholders; it does not insert the
            // measured points or vertices.
            pw.println("// Paste into SpellGestureTracker.java getDotTemplates():");
            pw.println("new DotTemplate(DetectedPattern.SPELL_NAME, \"description\",");
            pw.println("    new double[][] {");
            pw.println("        // pick key dots from vertices above");
            pw.println("    },");
            pw.println("    new int[][] {");
            pw.println("        // define connections between dots");
            pw.println("    }");
            pw.println("),");
        }
    }
}
