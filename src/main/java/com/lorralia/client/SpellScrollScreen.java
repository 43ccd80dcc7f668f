/*
 * Shows a parchment panel that lists three spells, highlights the hovered and selected entries,
 * and sends the chosen index to the server. The starting selection is read from the held item's
 * tag when the screen is built. Each frame the render method recomputes hoveredSpell from the
 * mouse position, and the click handler then acts on that value, so a click targets the entry
 * hovered in the last frame drawn. Clicking the selected entry again clears the selection to -1.
 * Escape or the spell key, bound to a key or to a mouse button, closes the screen.
 */
package com.lorralia.client;

import com.lorralia.WandSpellConfig;
import com.lorralia.network.ModPackets;
import com.lorralia.network.SelectSpellPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SpellScrollScreen extends Screen {

    // ── Texture ───────────────────────────────────────────────────────────────
    private static final ResourceLocation SCROLL_BG = new ResourceLocation(
            "lorralia", "textures/gui/spell_scroll.png");

    private static final int SCROLL_W = 180;
    private static final int SCROLL_H = 200;

    // ── Spells ────────────────────────────────────────────────────────────────
    private static final String[] SPELL_NAMES = {"Ward Spell", "Fireball", "Invisibility"};

    // Icon colors (ARGB)
    private static final int[] SPELL_COLORS = {0xFF4488CC, 0xFFDD6622, 0xFF8844BB};
    /**
     * It must not exceed the lengths of SPELL_NAMES and SPELL_COLORS, since the render loop
     * indexes both by i, and drawSpellIcon has cases only for 0 to 2.
     */
    private static final int   SPELL_COUNT  = 3;
    /**
     * Entry height plus gap gives a 40-pixel pitch: entry i starts at entryTop + 40 × i, so the
     * three entries begin 0, 40 and 80 below the first.
     */
    private static final int   ENTRY_H      = 34;
    private static final int   ENTRY_GAP    = 6;

    // ── State ────────────────────────────────────────────────────────────────
    private int selectedSpell = -1;
    private int hoveredSpell  = -1;

    public SpellScrollScreen() {
        super(Component.m_237119_());
        // Pre-select from wand if available
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            ItemStack held = mc.f_91074_.m_21205_();
            if (WandSpellConfig.isWand(held) && held.m_41782_()) {
                // Any stored value outside 0 to SPELL_COUNT - 1 is turned into -1, so a stale or
                // corrupt tag shows no entry as active instead of indexing past the arrays.
                selectedSpell = held.m_41783_().m_128451_("lorralia:wand_spell");
                if (selectedSpell < 0 || selectedSpell >= SPELL_COUNT)
                    selectedSpell = -1;
            }
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    // ── Render ────────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dim world behind
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);

        // Integer division centres the panel: a 427-wide screen gives (427 - 180) / 2 = 123.
        int left = (f_96543_ - SCROLL_W) / 2;
        int top  = (f_96544_ - SCROLL_H) / 2;

        // Draw scroll background
        RenderSystem.enableBlend();
        g.m_280163_(SCROLL_BG, left, top, 0.0F, 0.0F, SCROLL_W, SCROLL_H, 256, 256);
        RenderSystem.disableBlend();

        // ── Title ───────────────────────────────────────────────────────────
        String title = "Arcane Tome";
        g.m_280137_(f_96547_, title, left + SCROLL_W / 2, top + 24, 0xFF3B2314);

        // Divider under title
        int divY = top + 36;
        // A 1-pixel rule from left + 28 to left + 152, with 2-pixel-wide, 3-pixel-tall caps on
        // each end from the next two calls.
        g.m_280509_(left + 28, divY, left + SCROLL_W - 28, divY + 1, 0xFF8B7355);
        g.m_280509_(left + 26, divY - 1, left + 28,  divY + 2, 0xFF8B7355);
        g.m_280509_(left + SCROLL_W - 28, divY - 1, left + SCROLL_W - 26, divY + 2, 0xFF8B7355);

        // ── Spell entries ────────────────────────────────────────────────────
        int entryLeft  = left + 18;
        int entryRight = left + SCROLL_W - 18;
        int entryW     = entryRight - entryLeft;
        // With the divider at top + 36, the first entry starts at top + 48, and the third ends at
        // top + 48 + 80 + 34 = top + 162, above the hint at top + 174.
        int entryTop   = divY + 12;

        // Reset before the loop so moving the mouse off every entry leaves no hover for the click
        // handler.
        hoveredSpell = -1;

        for (int i = 0; i < SPELL_COUNT; i++) {
            int ey = entryTop + i * (ENTRY_H + ENTRY_GAP);

            // The comparisons are inclusive on both ends, so a point on the right or bottom edge
            // still counts as over the entry.
            boolean hov  = mouseX >= entryLeft && mouseX <= entryLeft + entryW && mouseY >= ey && mouseY <= ey + ENTRY_H;
            if (hov) hoveredSpell = i;
            boolean sel  = (i == selectedSpell);

            // Background
            if (sel) {
                g.m_280509_(entryLeft, ey, entryLeft + entryW, ey + ENTRY_H, 0x44DAA520);
                // Golden glow border
                drawBorder(g, entryLeft, ey, entryW, ENTRY_H, 0xFFB8941A);
            } else if (hov) {
                g.m_280509_(entryLeft, ey, entryLeft + entryW, ey + ENTRY_H, 0x22FFFFFF);
                drawBorder(g, entryLeft, ey, entryW, ENTRY_H, 0x558B7355);
            }

            // Icon
            int iconSize = 18;
            int iconX    = entryLeft + 6;
            // Centres the 18-pixel icon in the 34-pixel entry: (34 - 18) / 2 = 8.
            int iconY    = ey + (ENTRY_H - iconSize) / 2;
            drawSpellIcon(g, i, iconX, iconY, iconSize);

            // Spell name
            int nameX = iconX + iconSize + 8;
            // Centres the text vertically: with a height of 9 this is ey + (34 - 9) / 2 = ey + 12.
            int nameY = ey + (ENTRY_H - f_96547_.f_92710_) / 2;
            int nameColor = sel ? 0xFF2E1A0A : (hov ? 0xFF3B2314 : 0xFF5C4A3A);
            g.m_280056_(f_96547_, SPELL_NAMES[i], nameX, nameY, nameColor, false);

            // "[Active]" label
            if (sel) {
                String act = "[Active]";
                int aw = f_96547_.m_92895_(act);
                // Right-aligned by subtracting the measured text width, leaving 6 pixels before
                // the entry's right edge.
                g.m_280056_(f_96547_, act, entryRight - aw - 6, nameY, 0xFF8B6914, false);
            }
        }

        // ── Bottom hint ──────────────────────────────────────────────────────
        String hint = "Click to select";
        g.m_280137_(f_96547_, hint, left + SCROLL_W / 2, top + SCROLL_H - 26, 0xFF7A6552);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Four 1-pixel strips inside the rectangle's bounds; the corners are covered twice.
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    /** Draws a tiny pixel-art icon for each spell. */
    private void drawSpellIcon(GuiGraphics g, int spellId, int x, int y, int size) {
        // An id outside the array would throw here, but the render loop passes only 0 to
        // SPELL_COUNT - 1.
        int col = SPELL_COLORS[spellId];
        // Icon background square
        g.m_280509_(x, y, x + size, y + size, 0xFF2A1F14);
        drawBorder(g, x, y, size, size, 0xFF6B4E3D);

        // For the 18-pixel icon the centre is x + 9, y + 9, and each shape below is drawn as
        // offsets from it.
        int cx = x + size / 2;
        int cy = y + size / 2;

        switch (spellId) {
            case 0:
                // Shield shape: wide top narrowing to a point
                g.m_280509_(cx - 4, cy - 6, cx + 4, cy + 1, col);   // upper body
                g.m_280509_(cx - 3, cy + 1, cx + 3, cy + 4, col);   // lower body
                g.m_280509_(cx - 1, cy + 4, cx + 1, cy + 6, col);   // tip
                g.m_280509_(cx - 2, cy - 4, cx,     cy - 1, 0x446699DD); // highlight
                break;

            case 1:
                // Simple flame shape
                g.m_280509_(cx - 2, cy - 4, cx + 2, cy - 2, 0xFFFFAA00);  // flame tip
                g.m_280509_(cx - 1, cy - 5, cx + 1, cy - 4, 0xFFFFDD44);
                g.m_280509_(cx - 3, cy - 2, cx + 3, cy + 3, col);          // body
                g.m_280509_(cx - 4, cy - 1, cx + 4, cy + 2, col);          // body wide
                g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFFFEE88);  // core
                break;

            case 2:
                // Eye shape
                g.m_280509_(cx - 5, cy - 1, cx + 5, cy + 1, col);         // outer (wide)
                g.m_280509_(cx - 4, cy - 2, cx + 4, cy + 2, col);
                g.m_280509_(cx - 2, cy - 3, cx + 2, cy + 3, col);
                g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFEEDDFF); // pupil
                // Diagonal slash (invisible)
                for (int i = -4; i <= 4; i++) {
                    // As i runs from -4 to 4, nine 1-pixel squares go from (cx - 4, cy + 3) to (cx
                    // + 4, cy - 5), a line rising to the right across the eye.
                    g.m_280509_(cx + i, cy - i - 1, cx + i + 1, cy - i, 0xCC553344);
                }
                break;
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicking the mouse button bound to the spell key closes the screen
        InputConstants.Key key = ModKeybinds.WAND_SPELLS_KEY.getKey();
        // Checked before selection, so if the spell key is bound to the left button a left click
        // closes the screen instead of choosing a spell.
        if (key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button) {
            m_7379_();
            return true;
        }
        if (button == 0 && hoveredSpell >= 0) {
            // Clicking the already selected entry toggles it off to -1; any other hovered entry
            // becomes the selection.
            int newSpell = (hoveredSpell == selectedSpell)
                ? -1
                : hoveredSpell;
            selectedSpell = newSpell;
            // The local selection is updated at once and the packet is sent on every accepted
            // click, so the highlight does not wait for any reply.
            ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(newSpell));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Close with Escape or the spell key
        if (keyCode == 256) { // GLFW_KEY_ESCAPE
            m_7379_();
            return true;
        }
        // This covers the spell key when it is bound to a keyboard key; a mouse binding is handled
        // in the click method.
        if (ModKeybinds.WAND_SPELLS_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
