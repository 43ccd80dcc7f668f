/*
 * Draws a mana bar with a numeric label on the client, right after the vanilla food-level overlay
 * renders, using the mana values in ManaSyncPacket.ClientManaState. On each frame, onRenderGui
 * eases the shared displayMana toward currentMana and advances a shimmer offset kept in static
 * fields. It then picks a screen position and passes the clamped fill fraction to renderManaBar,
 * which draws the bar; the label is drawn afterwards. The bar appears only once magic is unlocked
 * or while the player holds an item that WandSpellConfig accepts as a wand.
 */
package com.lorralia.client;

import com.lorralia.WandSpellConfig;
import com.lorralia.network.ManaSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ManaHudRenderer {

    private static final int BAR_WIDTH = 81;
    private static final int BAR_HEIGHT = 7;
    private static final int BORDER = 1;
    /**
     * INNER_W = 81 - 2 = 79 and INNER_H = 7 - 2 = 5. renderManaBar removes two more columns for
     * the fill track, which leaves 77 px.
     */
    private static final int INNER_W = BAR_WIDTH - BORDER * 2;
    private static final int INNER_H = BAR_HEIGHT - BORDER * 2;

    // Colors
    private static final int COLOR_BORDER = 0xFF000000;
    private static final int COLOR_BORDER_HIGHLIGHT = 0xFF333333;
    private static final int COLOR_EMPTY = 0xFF555555;
    private static final int COLOR_EMPTY_DARK = 0xFF444444;
    private static final int COLOR_FILL = 0xFF4488EE;       // Blue fill
    private static final int COLOR_FILL_DARK = 0xFF3366BB;   // Darker shade for bottom
    private static final int COLOR_FILL_BRIGHT = 0xFF66AAFF;  // Top highlight
    private static final int COLOR_FILL_SPARKLE = 0xFF3355AA; // Sparkle spots

    /**
     * Wall-clock time of the previous frame in ms. A value of 0 means no frame has run yet, so the
     * first frame does not add the whole epoch to the shimmer.
     */
    private static long lastRenderTime = 0;
    /**
     * Sparkle position in pixels, wrapped by 162 (twice BAR_WIDTH) and read by renderManaBar.
     */
    private static float shimmerOffset = 0;
    /**
     * Boxed so that null can mean "not computed yet" as distinct from false. It is filled on the
     * first call to hasConflictingMod().
     */
    private static Boolean hasConflictingMod = null;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Reacts only to the post event of the food-level overlay, so the bar is drawn once per
        // frame, just after that overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.FOOD_LEVEL.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Until magic is unlocked, the bar shows only while the item from the player's m_21205_
        // passes WandSpellConfig.isWand.
        if (!ManaSyncPacket.ClientManaState.magicUnlocked) {
            if (!WandSpellConfig.isWand(player.m_21205_())) {
                return;
            }
        }

        // Smooth interpolation
        float lerpSpeed = 0.15f;
        // Each frame closes 15% of the remaining gap. For example, with display 50 and current
        // 100, the next values are 57.5 and then 63.875. The rate is per frame, so the easing is
        // faster at higher frame rates.
        ManaSyncPacket.ClientManaState.displayMana +=
                (ManaSyncPacket.ClientManaState.currentMana - ManaSyncPacket.ClientManaState.displayMana) * lerpSpeed;

        // A max of 0 or less gives 0 instead of dividing by zero. The clamp then keeps any
        // overshoot, or a current above max, inside 0..1.
        float manaPercent = ManaSyncPacket.ClientManaState.maxMana > 0
                ? ManaSyncPacket.ClientManaState.displayMana / ManaSyncPacket.ClientManaState.maxMana
                : 0;
        manaPercent = Math.max(0, Math.min(1, manaPercent));

        // Time-based shimmer
        long now = System.currentTimeMillis();
        if (lastRenderTime > 0) {
            // The shimmer moves 0.03 px per ms, which is 30 px per second; a 16 ms frame adds
            // 0.48.
            float delta = (now - lastRenderTime) * 0.03f;
            shimmerOffset += delta;
            // Subtracting 162 instead of resetting to 0 keeps the motion continuous. renderManaBar
            // takes its own modulo, so a value left above 162 after a long gap still places the
            // dots.
            if (shimmerOffset > BAR_WIDTH * 2) shimmerOffset -= BAR_WIDTH * 2;
        }
        lastRenderTime = now;

        GuiGraphics gui = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();

        // Position
        int barX, barY;
        // With one of the listed mods loaded, the bar moves to the bottom-left corner, 4 px in
        // from both edges. Otherwise it starts 10 px right of the screen middle with its top at
        // screenH - 48, so its bottom edge is 41 px above the screen bottom.
        if (hasConflictingMod()) {
            barX = 4;
            barY = screenH - BAR_HEIGHT - 4;
        } else {
            barX = screenW / 2 + 10;
            barY = screenH - 39 - BAR_HEIGHT - 2; // Above food bar
        }

        // Draw styled bar
        renderManaBar(gui, barX, barY, manaPercent);

        // Snap when close
        if (Math.abs(ManaSyncPacket.ClientManaState.displayMana - ManaSyncPacket.ClientManaState.currentMana) < 0.5f) {
            // The snap comes after drawing: within 0.5 of the target, the eased value jumps to it
            // so the easing does not creep forever. This frame's bar used the value before the
            // snap, while the label uses the snapped one.
            ManaSyncPacket.ClientManaState.displayMana = ManaSyncPacket.ClientManaState.currentMana;
        }

        // Mana label above bar
        String label;
        // The label shows the eased value rounded, so the number counts along with the bar, for
        // example 57/100.
        int currentInt = Math.round(ManaSyncPacket.ClientManaState.displayMana);
        int maxInt = ManaSyncPacket.ClientManaState.maxMana;
        label = currentInt + "/" + maxInt;
        int textWidth = mc.f_91062_.m_92895_(label);
        // Centres the label over the bar: a 30 px label starts (81 - 30) / 2 = 25 px right of
        // barX, 9 px above the bar's top.
        int textX = barX + (BAR_WIDTH - textWidth) / 2;
        int textY = barY - 9;
        // The text turns red at 25% full or below, judged from the clamped eased fraction.
        int textColor = manaPercent > 0.25f ? 0xFF88BBFF : 0xFFFF6666;
        gui.m_280056_(mc.f_91062_, label, textX, textY, textColor, true);
    }

    /**
     * Builds the bar from rectangles, each given by two corners and an ARGB color. Later calls
     * paint over earlier ones, so the order of the calls sets which color shows. fillPercent is
     * expected in 0..1.
     */
    private static void renderManaBar(GuiGraphics gui, int x, int y, float fillPercent) {
        // === Outer dark border ===
        gui.m_280509_(x + 2, y, x + BAR_WIDTH - 2, y + BAR_HEIGHT, COLOR_BORDER);
        // These columns step inward, giving rounded ends. The main run leaves 2 px at each side;
        // the columns 1 px and 0 px from the edge shrink by 1 and 2 px vertically.
        gui.m_280509_(x + 1, y + 1, x + 2, y + BAR_HEIGHT - 1, COLOR_BORDER);
        gui.m_280509_(x, y + 2, x + 1, y + BAR_HEIGHT - 2, COLOR_BORDER);
        gui.m_280509_(x + BAR_WIDTH - 2, y + 1, x + BAR_WIDTH - 1, y + BAR_HEIGHT - 1, COLOR_BORDER);
        gui.m_280509_(x + BAR_WIDTH - 1, y + 2, x + BAR_WIDTH, y + BAR_HEIGHT - 2, COLOR_BORDER);

        // === Inner bevel frame ===
        int ix = x + BORDER + 1;
        // The track runs from x+2 to x+79, 77 px wide and 5 tall. The columns at x+1 and x+79 are
        // drawn separately as shorter side edges.
        int iy = y + BORDER;
        int iw = INNER_W - 2;
        int ih = INNER_H;
        // Empty background
        gui.m_280509_(ix, iy, ix + iw, iy + ih, COLOR_EMPTY);
        gui.m_280509_(ix, iy, ix + iw, iy + 1, COLOR_EMPTY_DARK); // top shadow
        // Left side edge
        gui.m_280509_(x + BORDER, y + BORDER + 1, x + BORDER + 1, y + BAR_HEIGHT - BORDER - 1, COLOR_EMPTY);
        // Right side edge
        gui.m_280509_(x + BAR_WIDTH - BORDER - 1, y + BORDER + 1, x + BAR_WIDTH - BORDER, y + BAR_HEIGHT - BORDER - 1, COLOR_EMPTY);

        // === Fill area ===
        int fillWidth = 0;
        // Values at or below 0.001 draw no fill. Above that, Math.max guarantees one column: 0.005
        // * 77 truncates to 0 and is raised to 1, while 0.5 gives 38.
        if (fillPercent > 0.001f) {
            // Inset fill area
            int fx = ix;
            int fy = iy;
            int fw = iw;
            int fh = ih;
            fillWidth = Math.max(1, (int)(fw * fillPercent));

            // Base fill
            gui.m_280509_(fx, fy, fx + fillWidth, fy + fh, COLOR_FILL);

            // Top highlight (1px brighter band at top)
            gui.m_280509_(fx, fy, fx + fillWidth, fy + 1, COLOR_FILL_BRIGHT);

            // Bottom shadow (darker band at bottom)
            gui.m_280509_(fx, fy + fh - 1, fx + fillWidth, fy + fh, COLOR_FILL_DARK);

            // Rounded caps - fill tiny gaps at edges
            if (fillPercent > 0.02f) {
                // The left cap recolors the short side column once the fill passes 2%. The right
                // cap does so only past 97%, when the fill covers at least 74 of the 77 columns.
                gui.m_280509_(x + BORDER, y + BORDER + 1, x + BORDER + 1, y + BAR_HEIGHT - BORDER - 1, COLOR_FILL);
            }
            if (fillPercent > 0.97f) {
                gui.m_280509_(x + BAR_WIDTH - BORDER - 1, y + BORDER + 1, x + BAR_WIDTH - BORDER, y + BAR_HEIGHT - BORDER - 1, COLOR_FILL);
            }

            // Shimmer sparkles - multiple moving dots
            int numSparkles = 6;
            for (int si = 0; si < numSparkles; si++) {
                // Each of the six dots starts at 17.3*i and moves at (0.8 + 0.1*i) times the
                // shimmer. It wraps over fw + 10 = 87 positions, shifted by -5 so dots pass both
                // ends. Rows are fixed at (7.1*i) mod 5; for example, i = 1 sits on row 2.
                float sparkleX = ((si * 17.3f + shimmerOffset * (0.8f + si * 0.1f)) % (fw + 10)) - 5;
                float sparkleY = (si * 7.1f) % fh;
                int sx = fx + (int) sparkleX;
                int sy = fy + (int) sparkleY;
                // Dots over the empty part of the track are skipped.
                if (sx >= fx && sx < fx + fillWidth && sy >= fy && sy < fy + fh) {
                    gui.m_280509_(sx, sy, sx + 1, sy + 1, COLOR_FILL_SPARKLE);
                }
            }

            // Bright sweep line
            for (int si = 0; si < 3; si++) {
                // The three bright dots share a 1.2x speed with a 50 px head start and wrap over
                // 85 positions. Rows are 1 + (5.3*i) mod 3, giving rows 1, 3 and 2, which keeps
                // them off the top highlight row and the bottom shadow row.
                float sparkleX = ((si * 23.7f + shimmerOffset * 1.2f + 50) % (fw + 8)) - 4;
                float sparkleY = 1 + (si * 5.3f) % (fh - 2);
                int sx = fx + (int) sparkleX;
                int sy = fy + (int) sparkleY;
                // The -1 keeps bright dots off the last filled column.
                if (sx >= fx && sx < fx + fillWidth - 1 && sy >= fy && sy < fy + fh) {
                    gui.m_280509_(sx, sy, sx + 1, sy + 1, COLOR_FILL_BRIGHT);
                }
            }
        }
    }

    private static boolean hasConflictingMod() {
        // The mod check runs on the first call only; every later frame reuses the cached result.
        if (hasConflictingMod == null) {
            hasConflictingMod = ModList.get().isLoaded("toughasnails")
                    || ModList.get().isLoaded("dehydration")
                    || ModList.get().isLoaded("thirst")
                    || ModList.get().isLoaded("parkourmod")
                    || ModList.get().isLoaded("applecore");
        }
        return hasConflictingMod;
    }
}
