/*
 * Shows a centred list of spell names and turns a click or a digit key into a primed spell on the
 * client. The render pass records which entry is under the mouse in hoveredSpell, and a left click
 * reads that value, so picking follows the latest frame. choose closes the screen and refuses
 * while the client lockout counter is positive. It then either stores a combo name in
 * SpellGestureTracker or maps a plain name to a DetectedPattern for ClientEvents.handleCastResult.
 * Both successful paths end by starting the tracker's grace ticks.
 */
package com.lorralia.client;

import com.lorralia.client.SpellGestureTracker.DetectedPattern;
import com.lorralia.network.ManaSyncPacket;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Lists the spells imbued into the held wand or worn caster ring (opened with the wand spells key).
 * Picking one primes it exactly as if it had been drawn; combo spells ("combo_<name>") prime the combo.
 */
public class ImbuedSpellScreen extends Screen {

    private static final String COMBO_PREFIX = "combo_";
    private static final int PANEL_W   = 170;
    private static final int ENTRY_H   = 20;
    private static final int ENTRY_GAP = 4;
    private static final int HEADER_H  = 30;
    private static final int FOOTER_H  = 22;
    // Ticks before a left click may fire the primed spell, so the picking click doesn't cast it
    private static final int GRACE_TICKS = 5;

    /**
     * Read by index in the render, mouse and key handlers; its size also sets the panel height.
     */
    private final List<String> spells;
    /**
     * -1 means no entry is under the cursor; it is recomputed on every frame.
     */
    private int hoveredSpell = -1;

    public ImbuedSpellScreen(List<String> spells) {
        super(Component.m_237113_("Imbued Spells"));
        this.spells = spells;
    }

    @Override
    public boolean m_7043_() { return false; }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);

        // The panel height grows with the list as 30 + n × 24 + 22, so 3 spells give 124 pixels,
        // centred vertically.
        int panelH = HEADER_H + spells.size() * (ENTRY_H + ENTRY_GAP) + FOOTER_H;
        int left = (f_96543_ - PANEL_W) / 2;
        int top  = (f_96544_ - panelH) / 2;

        g.m_280509_(left, top, left + PANEL_W, top + panelH, 0xEE1A1226);
        drawBorder(g, left, top, PANEL_W, panelH, 0xFF7B52C9);

        g.m_280653_(f_96547_, f_96539_, left + PANEL_W / 2, top + 9, 0xFFE0D0FF);
        g.m_280509_(left + 16, top + 21, left + PANEL_W - 16, top + 22, 0xFF5A3E8C);

        int entryLeft = left + 10;
        int entryW    = PANEL_W - 20;
        // Reset before the loop, so moving the mouse off every entry clears the hover.
        hoveredSpell = -1;
        for (int i = 0; i < spells.size(); i++) {
            int ey = top + HEADER_H + i * (ENTRY_H + ENTRY_GAP);
            // The bounds are half-open and entries are spaced 4 pixels apart, so the gap rows
            // between entries select nothing.
            boolean hov = mouseX >= entryLeft && mouseX < entryLeft + entryW && mouseY >= ey && mouseY < ey + ENTRY_H;
            if (hov) hoveredSpell = i;

            g.m_280509_(entryLeft, ey, entryLeft + entryW, ey + ENTRY_H, hov ? 0x447B52C9 : 0x22FFFFFF);
            if (hov) drawBorder(g, entryLeft, ey, entryW, ENTRY_H, 0xFFB89CF0);

            String spell = spells.get(i);
            boolean combo = spell.startsWith(COMBO_PREFIX);
            // Centres the text vertically in the 20-pixel row from the font height, then shifts it
            // 1 pixel down.
            int textY = ey + (ENTRY_H - f_96547_.f_92710_) / 2 + 1;
            g.m_280056_(f_96547_, (i + 1) + ".", entryLeft + 6, textY, 0xFF9988BB, false);
            g.m_280056_(f_96547_, displayName(spell), entryLeft + 20, textY, combo ? 0xFFFFAA44 : 0xFFE8DDFF, false);
            if (combo) {
                String tag = "[Combo]";
                g.m_280056_(f_96547_, tag, entryLeft + entryW - f_96547_.m_92895_(tag) - 6, textY, 0xFF8B6914, false);
            }
        }

        // The hint sits 15 pixels above the panel's bottom edge, inside the 22-pixel footer.
        g.m_280137_(f_96547_, "Click or press 1-" + spells.size() + " to prime",
                left + PANEL_W / 2, top + panelH - 15, 0xFF9988BB);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    private static String displayName(String spell) {
        // Strips the combo_ prefix and upper-cases the first letter, so combo_frost becomes Frost.
        // An empty result, as from a bare combo_, is returned as it is, which avoids calling
        // charAt(0) on it.
        String name = spell.startsWith(COMBO_PREFIX) ? spell.substring(COMBO_PREFIX.length()) : spell;
        if (name.isEmpty()) return name;
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicking the mouse button bound to the spell key closes the screen
        InputConstants.Key key = ModKeybinds.WAND_SPELLS_KEY.getKey();
        // Checked before the left-click pick, so a spell key bound to a mouse button closes the
        // screen even when the pointer is over an entry.
        if (key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button) {
            m_7379_();
            return true;
        }
        // Uses the hover recorded by the last render, not the mouseX and mouseY passed in.
        if (button == 0 && hoveredSpell >= 0) {
            choose(hoveredSpell);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // GLFW_KEY_ESCAPE
            m_7379_();
            return true;
        }
        // Pressing the spell key again while the screen is open closes it.
        if (ModKeybinds.WAND_SPELLS_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        // Digit keys map to zero-based indices: key 1 (49) gives 0 and key 3 (51) gives 2. The
        // index must also be below the list size and below 9, so only the first nine spells have
        // keys.
        int index = keyCode - 49; // GLFW_KEY_1
        if (index >= 0 && index < spells.size() && index < 9) {
            choose(index);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ── Priming ───────────────────────────────────────────────────────────────

    private void choose(int index) {
        String spell = spells.get(index);
        // The screen is closed first, so it is gone whatever follows, including the early returns
        // below.
        m_7379_();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        if (ManaSyncPacket.ClientManaState.lockoutTicksRemaining > 0) {
            // Whole seconds, rounded down from ticks at 20 per second: 39 ticks show 1s.
            int secs = ManaSyncPacket.ClientManaState.lockoutTicksRemaining / 20;
            player.m_5661_(Component.m_237113_("Can't cast for " + secs + "s"), true);
            return;
        }

        if (spell.startsWith(COMBO_PREFIX)) {
            // consumePrimed runs before the combo fields are set, so whatever it clears cannot
            // wipe the new combo name or its tick.
            SpellGestureTracker.consumePrimed();
            SpellGestureTracker.primedComboName = spell.substring(COMBO_PREFIX.length());
            SpellGestureTracker.primedTick = player.f_19797_;
            player.m_5661_(Component.m_237113_(
                    "§d" + displayName(spell) + " combo primed - left click to cast"), true);
        } else {
            DetectedPattern pattern = patternOf(spell);
            // An unmatched name stops here, without setting the grace ticks.
            if (pattern == DetectedPattern.NONE) {
                player.m_5661_(Component.m_237113_("§cUnknown spell: " + spell), true);
                return;
            }
            ClientEvents.handleCastResult(player, pattern);
        }
        // Reached only after a successful prime of either kind.
        SpellGestureTracker.primedGraceTicks = GRACE_TICKS;
    }

    /** The gesture a spell name stands for (names are the pattern names, lower case, without '_'). */
    private static DetectedPattern patternOf(String spell) {
        for (DetectedPattern p : DetectedPattern.values()) {
            // Compares against each enum name lower-cased with its underscores removed, so a
            // constant FIRE_BALL would match fireball. The match is exact, so spell strings must
            // already be lower case. NONE is skipped, so no name can select it.
            if (p != DetectedPattern.NONE && p.name().toLowerCase().replace("_", "").equals(spell)) return p;
        }
        return DetectedPattern.NONE;
    }
}
