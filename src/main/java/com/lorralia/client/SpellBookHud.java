/*
 * Draws a compact overlay of the spell slots of the first spell book found in the local player's
 * inventory. It keeps the selected slot and a pixel offset from the top-left default position in
 * static fields. The rotate methods change the selected index, and the overlay resets that index
 * to 0 whenever it is beyond the current book's slot count. Toggling edit mode lets tickEditMode
 * shift the offset on every client tick while arrow keys are held. The overlay clamps that offset
 * each frame so the panel stays inside the screen.
 */
package com.lorralia.client;

import com.lorralia.SpellBookItem;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.lwjgl.glfw.GLFW;

/**
 * Shows the slots of the first spell book in the player's inventory, with the slot chosen by the
 * rotate keys highlighted. In edit mode (HUD edit key) the arrow keys move it; Esc or the key again ends it.
 */
public class SpellBookHud {
    /**
     * Layout sizes are in GUI pixels. A panel for n slots is 2*PAD plus n slots and n-1 gaps wide,
     * so 4 slots give 6 + 72 + 6 = 84. It is always PAD*2 + SLOT_SIZE + LABEL_H = 35 tall.
     */
    private static final int SLOT_SIZE   = 18;
    private static final int SLOT_GAP    = 2;
    private static final int PAD         = 3;
    private static final int LABEL_H     = 11;
    private static final int DEFAULT_X   = 6;
    private static final int DEFAULT_Y   = 6;
    private static final int MOVE_STEP   = 2;
    private static final int EDIT_SLOTS  = 4; // preview while editing without a book

    private static final int BG_COLOR       = 0xAA000000;
    private static final int BORDER_COLOR   = 0xFF5A3E8C;
    private static final int EDIT_BORDER    = 0xFFFFDD33;
    private static final int SLOT_COLOR     = 0xFF2A1F3A;
    private static final int SLOT_EMPTY     = 0xFF1A1424;
    private static final int SELECTED_COLOR = 0xFFDAA520;
    private static final int TEXT_COLOR     = 0xFFE8DDFF;
    private static final int EMPTY_TEXT     = 0xFF776A88;
    private static final int ULTIMATE_TEXT  = 0xFFFFAA00;

    /**
     * Shared by the overlay, the rotate methods and edit mode, and held only in these static
     * fields.
     */
    private static int selectedSlot = 0;
    private static int offsetX = 0;
    private static int offsetY = 0;
    private static boolean editMode = false;

    public static final IGuiOverlay HUD_OVERLAY = (gui, g, partialTick, sw, sh) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        ItemStack book = findBook(player);
        List<String> spells;
        // Without a book the HUD is hidden, except in edit mode, where four blank slots are shown
        // so there is still a panel to move.
        if (!book.m_41619_()) spells = SpellBookItem.getSpells(book);
        else if (editMode) spells = Collections.nCopies(EDIT_SLOTS, "");
        else return;
        int count = spells.size();
        if (count == 0) return;
        // When the book has fewer slots than the remembered index, the selection falls back to the
        // first slot.
        if (selectedSlot >= count) selectedSlot = 0;

        int w = PAD * 2 + count * SLOT_SIZE + (count - 1) * SLOT_GAP;
        int h = PAD * 2 + SLOT_SIZE + LABEL_H;
        // Keep the HUD on screen, and the stored offset with it
        int x = Math.max(0, Math.min(sw - w, DEFAULT_X + offsetX));
        int y = Math.max(0, Math.min(sh - h, DEFAULT_Y + offsetY));
        // Writing the clamped position back means that holding an arrow past an edge builds up no
        // extra offset that would have to be undone. For example, with sw 320 and w 84, offsetX
        // 300 clamps x to 236 and stores 230.
        offsetX = x - DEFAULT_X;
        offsetY = y - DEFAULT_Y;

        // Background and border
        int border = editMode ? EDIT_BORDER : BORDER_COLOR;
        g.m_280509_(x, y, x + w, y + h, BG_COLOR);
        g.m_280509_(x, y, x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y, x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);

        // Slots
        for (int i = 0; i < count; i++) {
            int sx = x + PAD + i * (SLOT_SIZE + SLOT_GAP);
            int sy = y + PAD;
            String spell = spells.get(i);
            // The selection frame is drawn first and one pixel larger on each side, so the slot
            // fill drawn over it leaves only a gold outline.
            if (i == selectedSlot) g.m_280509_(sx - 1, sy - 1, sx + SLOT_SIZE + 1, sy + SLOT_SIZE + 1, SELECTED_COLOR);
            g.m_280509_(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, spell.isEmpty() ? SLOT_EMPTY : SLOT_COLOR);
            // Empty slots show their 1-based number. The 8 in the y offset below centres text
            // treated as 8 pixels tall within the 18-pixel slot.
            String mark = spell.isEmpty() ? String.valueOf(i + 1) : abbreviate(spell);
            int mw = mc.f_91062_.m_92895_(mark);
            int color = spell.isEmpty() ? EMPTY_TEXT : spell.startsWith("ultimate") ? ULTIMATE_TEXT : TEXT_COLOR;
            g.m_280056_(mc.f_91062_, mark, sx + (SLOT_SIZE - mw) / 2 + 1, sy + (SLOT_SIZE - 8) / 2, color, false);
        }

        // Name of the selected spell
        String selected = spells.get(selectedSlot);
        String label = editMode ? "Arrows: move, Esc: done"
                : selected.isEmpty() ? "Empty slot" : displayName(selected);
        g.m_280056_(mc.f_91062_, label, x + PAD, y + PAD + SLOT_SIZE + 2,
                editMode ? EDIT_BORDER : (selected.isEmpty() ? EMPTY_TEXT : TEXT_COLOR), false);
    };

    // ── Slot rotation ─────────────────────────────────────────────────────────

    public static void rotateRight(int slotCount) {
        if (slotCount <= 0) return;
        selectedSlot = (selectedSlot + 1) % slotCount;
    }

    public static void rotateLeft(int slotCount) {
        if (slotCount <= 0) return;
        // Adding slotCount before the final modulo keeps the result non-negative, because Java's %
        // keeps the sign. From 0 with 4 slots, (-1 % 4 + 4) % 4 = 3.
        selectedSlot = ((selectedSlot - 1) % slotCount + slotCount) % slotCount;
    }

    // ── Edit mode ─────────────────────────────────────────────────────────────

    public static boolean isEditMode() {
        return editMode;
    }

    public static void toggleEditMode() {
        if (editMode) {
            exitEditMode();
            return;
        }
        editMode = true;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(Component.m_237113_("§eSpell Book HUD: arrow keys to move, Esc to finish"), true);
        }
    }

    public static void exitEditMode() {
        if (!editMode) return;
        editMode = false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(Component.m_237113_("§aSpell Book HUD position set"), true);
        }
    }

    /** Called every client tick while editing: the arrow keys move the HUD. */
    public static void tickEditMode() {
        Minecraft mc = Minecraft.m_91087_();
        // Polls key state directly rather than waiting for key events, so a held arrow moves the
        // panel MOVE_STEP pixels on every tick. It reads no keys while a screen is open or before
        // a window exists.
        if (mc.f_91080_ != null || mc.m_91268_() == null) return;
        long window = mc.m_91268_().m_85439_();
        if (InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT))  offsetX -= MOVE_STEP;
        if (InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT)) offsetX += MOVE_STEP;
        if (InputConstants.m_84830_(window, GLFW.GLFW_KEY_UP))    offsetY -= MOVE_STEP;
        if (InputConstants.m_84830_(window, GLFW.GLFW_KEY_DOWN))  offsetY += MOVE_STEP;
    }

    public static void resetPosition() {
        offsetX = 0;
        offsetY = 0;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static ItemStack findBook(LocalPlayer player) {
        // Scans slots in index order and returns the first book, so with several books the lowest
        // slot wins. The empty stack means no book was found.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof SpellBookItem) return s;
        }
        return ItemStack.f_41583_;
    }

    private static String abbreviate(String spell) {
        // Ultimates are told apart by colour, so they show their base spell's letters
        String s = spell.startsWith("ultimate") && spell.length() > 8 ? spell.substring(8) : spell;
        String ab = s.length() > 2 ? s.substring(0, 2) : s;
        return Character.toUpperCase(ab.charAt(0)) + ab.substring(1);
    }

    private static String displayName(String spell) {
        // Capitalises only the first letter. Callers here pass only non-empty names, since an
        // empty name has no first character.
        return Character.toUpperCase(spell.charAt(0)) + spell.substring(1);
    }
}
