/*
 * Draws a centred panel that lists each entry of clientCombos with its name, its spells joined by
 * plus signs, and a mana cost taken from ComboSpellData. The panel height grows with the number of
 * entries. The static map is filled from outside and only read here, once per frame, so the screen
 * shows whatever it holds at draw time, in the map's iteration order.
 */
package com.lorralia.client;

import com.lorralia.combo.ComboSpellData;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The player's combo spells as the server sent them (ComboSpellsSyncPacket → ClientComboHandler):
 * name, the spells they combine and their mana cost.
 */
public class ArcaneCrucibleComboScreen extends Screen {

    /** Combo name → its spells, filled by ClientComboHandler before the screen opens. */
    public static Map<String, String[]> clientCombos = new LinkedHashMap<>();

    /**
     * Layout is in GUI pixels. Each combo takes ENTRY_H, so three combos give a panel 30 + 3*24 +
     * 20 = 122 tall.
     */
    private static final int PANEL_W   = 220;
    private static final int ENTRY_H   = 24;
    private static final int HEADER_H  = 30;
    private static final int FOOTER_H  = 20;

    public ArcaneCrucibleComboScreen() {
        super(Component.m_237113_("Combo Spells"));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // rows is at least 1, so an empty map still leaves a row for the "No combo spells yet"
        // line.
        int rows = Math.max(1, clientCombos.size());
        int panelH = HEADER_H + rows * ENTRY_H + FOOTER_H;
        // Centring the panel: f_96543_ and f_96544_ are split evenly around it; with a 420-wide
        // area, left = (420 - 220) / 2 = 100.
        int left = (f_96543_ - PANEL_W) / 2;
        int top  = (f_96544_ - panelH) / 2;

        g.m_280509_(left, top, left + PANEL_W, top + panelH, 0xF01A1226);
        drawBorder(g, left, top, PANEL_W, panelH, 0xFF7B52C9);
        g.m_280653_(f_96547_, f_96539_, left + PANEL_W / 2, top + 9, 0xFFE0D0FF);
        // A 1 px divider under the title, inset 16 px from each side.
        g.m_280509_(left + 16, top + 21, left + PANEL_W - 16, top + 22, 0xFF5A3E8C);

        int y = top + HEADER_H;
        if (clientCombos.isEmpty()) {
            g.m_280137_(f_96547_, "No combo spells yet", left + PANEL_W / 2, y + 6, 0xFF9988BB);
        }
        for (Map.Entry<String, String[]> combo : clientCombos.entrySet()) {
            String[] spells = combo.getValue();
            // Missing spells become empty strings, so arrays with fewer than three elements never
            // index out of range. Only the third spell is left out of the text when empty.
            String s1 = spells.length > 0 ? spells[0] : "";
            String s2 = spells.length > 1 ? spells[1] : "";
            String s3 = spells.length > 2 ? spells[2] : "";
            StringBuilder parts = new StringBuilder(capitalize(s1)).append(" + ").append(capitalize(s2));
            if (!s3.isEmpty()) parts.append(" + ").append(capitalize(s3));

            g.m_280056_(f_96547_, capitalize(combo.getKey()), left + 12, y + 2, 0xFFFFAA44, false);
            // The same three strings, with empty ones for missing spells, feed the cost
            // calculation.
            String cost = ComboSpellData.getComboManaCost(s1, s2, s3) + " mana";
            // Right-aligned: x is the panel's right edge minus a 12 px margin minus the text
            // width.
            g.m_280056_(f_96547_, cost, left + PANEL_W - 12 - f_96547_.m_92895_(cost), y + 2, 0xFF88BBFF, false);
            g.m_280056_(f_96547_, parts.toString(), left + 20, y + 12, 0xFFCCC0E0, false);
            y += ENTRY_H;
        }

        // The footer hint sits 14 px above the panel bottom, inside FOOTER_H.
        g.m_280137_(f_96547_, "Esc to close", left + PANEL_W / 2, top + panelH - 14, 0xFF776A88);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    /**
     * Null or empty input gives "". Otherwise only the first character is uppercased, so
     * "fireball" becomes "Fireball".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
