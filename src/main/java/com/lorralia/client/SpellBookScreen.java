/*
 * Full-screen spell book editor that reads the book and the spell scrolls straight from the local
 * player's inventory on every frame and click. It holds only the book's inventory slot index and
 * view state. Rendering records which slot row and scroll row are under the mouse, and the click
 * handler acts on those recorded indices, so clicks depend on the hover state of the last drawn
 * frame. Edits are never applied locally: each one sends a SpellBookAssignPacket to the server,
 * and the lists are redrawn from whatever the inventory then holds. The screen closes itself once
 * the tracked slot no longer holds a book.
 */
package com.lorralia.client;

import com.lorralia.ModSounds;
import com.lorralia.SpellBookItem;
import com.lorralia.item.SpellScrollItem;
import com.lorralia.network.ModPackets;
import com.lorralia.network.SpellBookAssignPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Spell book GUI: the book's spell slots on the left, the spell scrolls in the inventory on the right.
 * Pick a slot, then click a scroll to bind it into that slot (the scroll is used up);
 * right-click a filled slot to take its scroll back out.
 */
public class SpellBookScreen extends Screen {

    /**
     * The slot column starts 10 pixels in from the left and the scroll column ends 10 pixels in
     * from the right, so with a 280-wide panel the scroll column begins at left + 144. ROWS also
     * sets how many scrolls one page lists.
     */
    private static final int PANEL_W  = 280;
    private static final int PANEL_H  = 210;
    private static final int COLUMN_W = 126;
    private static final int ROW_H    = 16;
    private static final int ROW_GAP  = 2;
    private static final int LIST_TOP = 34;
    private static final int ROWS     = 8;   // the largest book has 8 slots

    /** A spell scroll found in the player's inventory. */
    private record ScrollEntry(int inventorySlot, String spell) {}

    /**
     * Index into the player's inventory, not into the book, and fixed for the life of the screen.
     */
    private final int bookInventorySlot;
    private int selectedSlot = 0;
    private int scrollPage = 0;
    /**
     * Set to -1 at the start of each render pass and to the hovered row during it. hoveredScroll
     * holds an index into the whole scroll list, not the row on the current page.
     */
    private int hoveredSlot = -1;
    private int hoveredScroll = -1;
    private int left, top;

    public static void open(int bookInventorySlot) {
        Minecraft.m_91087_().m_91152_(new SpellBookScreen(bookInventorySlot));
    }

    public SpellBookScreen(int bookInventorySlot) {
        super(Component.m_237113_("Spell Book"));
        this.bookInventorySlot = bookInventorySlot;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Recomputed each time the screen is initialised, so the panel stays centred for the
        // current screen size.
        left = (f_96543_ - PANEL_W) / 2;
        top  = (f_96544_ - PANEL_H) / 2;
        int scrollX = left + PANEL_W - 10 - COLUMN_W;
        int navY = top + PANEL_H - 22;
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            if (scrollPage > 0) scrollPage--;
        }).m_252987_(scrollX, navY, 16, 14).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            // Advances only when the next page would list at least one scroll. With 8 scrolls, 1 *
            // 8 < 8 fails and the view stays on the first page; with 9 it moves to the second.
            if ((scrollPage + 1) * ROWS < findScrolls().size()) scrollPage++;
        }).m_252987_(scrollX + COLUMN_W - 16, navY, 16, 14).m_253136_());
    }

    @Override
    public void m_86600_() {
        // The book was moved or dropped: nothing left to edit
        if (getBook().m_41619_()) m_7379_();
    }

    // ── Data ──────────────────────────────────────────────────────────────────

    private ItemStack getBook() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return ItemStack.f_41583_;
        // An out-of-range slot, or a slot now holding some other item, counts as no book, which
        // tick uses to close the screen.
        if (bookInventorySlot < 0 || bookInventorySlot >= player.m_150109_().m_6643_()) return ItemStack.f_41583_;
        ItemStack stack = player.m_150109_().m_8020_(bookInventorySlot);
        return stack.m_41720_() instanceof SpellBookItem ? stack : ItemStack.f_41583_;
    }

    private List<ScrollEntry> findScrolls() {
        List<ScrollEntry> scrolls = new ArrayList<>();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return scrolls;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof SpellScrollItem scroll) scrolls.add(new ScrollEntry(i, scroll.getSpellName()));
        }
        return scrolls;
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        ItemStack book = getBook();
        List<String> spells = SpellBookItem.getSpells(book);
        List<ScrollEntry> scrolls = findScrolls();
        if (selectedSlot >= spells.size()) selectedSlot = 0;
        // Ceiling division with at least one page: 0 scrolls give 1 page and 17 give 3. The clamp
        // below pulls the view back when scrolls were used up and the last page emptied.
        int pages = Math.max(1, (scrolls.size() + ROWS - 1) / ROWS);
        if (scrollPage >= pages) scrollPage = pages - 1;

        // Book pages
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, 0xFFE8D9B5);
        drawBorder(g, left, top, PANEL_W, PANEL_H, 0xFF5C3A1E);
        g.m_280509_(left + PANEL_W / 2 - 1, top + 6, left + PANEL_W / 2 + 1, top + PANEL_H - 6, 0xFFB89F74);

        int slotX   = left + 10;
        int scrollX = left + PANEL_W - 10 - COLUMN_W;
        g.m_280137_(f_96547_, "Spell Slots", slotX + COLUMN_W / 2, top + 10, 0xFF3B2314);
        g.m_280137_(f_96547_, "Your Scrolls", scrollX + COLUMN_W / 2, top + 10, 0xFF3B2314);
        g.m_280509_(slotX, top + 22, slotX + COLUMN_W, top + 23, 0xFF8B7355);
        g.m_280509_(scrollX, top + 22, scrollX + COLUMN_W, top + 23, 0xFF8B7355);

        // Left: the book's slots
        hoveredSlot = -1;
        // Each row sits ROW_H + ROW_GAP = 18 pixels below the previous one, starting LIST_TOP
        // below the panel top. The scroll column uses the same rows, so the two lists line up.
        for (int i = 0; i < spells.size(); i++) {
            int ry = top + LIST_TOP + i * (ROW_H + ROW_GAP);
            boolean hov = inside(mouseX, mouseY, slotX, ry, COLUMN_W, ROW_H);
            if (hov) hoveredSlot = i;
            boolean sel = i == selectedSlot;
            String spell = spells.get(i);
            if (sel) {
                g.m_280509_(slotX, ry, slotX + COLUMN_W, ry + ROW_H, 0x44DAA520);
                drawBorder(g, slotX, ry, COLUMN_W, ROW_H, 0xFFB8941A);
            } else if (hov) {
                g.m_280509_(slotX, ry, slotX + COLUMN_W, ry + ROW_H, 0x22000000);
            }
            // Centres one line of the font's height in the 16-pixel row, nudged down one pixel.
            int ty = ry + (ROW_H - f_96547_.f_92710_) / 2 + 1;
            g.m_280056_(f_96547_, (i + 1) + ".", slotX + 4, ty, 0xFF7A6552, false);
            g.m_280056_(f_96547_, spell.isEmpty() ? "- empty -" : displayName(spell), slotX + 18, ty,
                    spell.isEmpty() ? 0xFF9C8A70 : 0xFF2E1A0A, false);
        }

        // Right: spell scrolls in the inventory, one page at a time
        hoveredScroll = -1;
        int first = scrollPage * ROWS;
        // Stops at the page size or at the end of the list, whichever comes first, so the last
        // page may be only partly filled.
        for (int r = 0; r < ROWS && first + r < scrolls.size(); r++) {
            int ry = top + LIST_TOP + r * (ROW_H + ROW_GAP);
            boolean hov = inside(mouseX, mouseY, scrollX, ry, COLUMN_W, ROW_H);
            if (hov) {
                hoveredScroll = first + r;
                g.m_280509_(scrollX, ry, scrollX + COLUMN_W, ry + ROW_H, 0x33553311);
                drawBorder(g, scrollX, ry, COLUMN_W, ROW_H, 0xFF8B7355);
            }
            int ty = ry + (ROW_H - f_96547_.f_92710_) / 2 + 1;
            g.m_280056_(f_96547_, displayName(scrolls.get(first + r).spell()), scrollX + 6, ty, 0xFF3B2314, false);
        }
        if (scrolls.isEmpty()) {
            g.m_280137_(f_96547_, "No spell scrolls", scrollX + COLUMN_W / 2, top + LIST_TOP + 4, 0xFF9C8A70);
        }
        g.m_280137_(f_96547_, (scrollPage + 1) + "/" + pages, scrollX + COLUMN_W / 2, top + PANEL_H - 19, 0xFF7A6552);

        // Hints
        g.m_280056_(f_96547_, "Click: pick slot", slotX, top + PANEL_H - 26, 0xFF7A6552, false);
        g.m_280056_(f_96547_, "Right-click: take out", slotX, top + PANEL_H - 15, 0xFF7A6552, false);

        // Called last so that the page buttons are drawn over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open on the right and bottom edges, so a point exactly on the far edge falls
        // outside the area.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    private static String displayName(String spell) {
        return Character.toUpperCase(spell.charAt(0)) + spell.substring(1);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        List<String> spells = SpellBookItem.getSpells(getBook());
        // Bounds are checked again against the freshly read book, since it may have changed after
        // the frame that set hoveredSlot.
        if (hoveredSlot >= 0 && hoveredSlot < spells.size()) {
            if (button == 0) {
                selectedSlot = hoveredSlot;
                click();
                return true;
            }
            if (button == 1 && !spells.get(hoveredSlot).isEmpty()) {
                // An empty spell name with source slot -1 is the clear request. Right-clicking an
                // empty slot sends nothing and falls through to the default handling.
                ModPackets.CHANNEL.sendToServer(new SpellBookAssignPacket(bookInventorySlot, hoveredSlot, "", -1));
                click();
                return true;
            }
        }
        List<ScrollEntry> scrolls = findScrolls();
        // Needs a left click on a listed scroll and a selected slot that exists in the book, so a
        // book with no slots ignores scroll clicks.
        if (button == 0 && hoveredScroll >= 0 && hoveredScroll < scrolls.size() && selectedSlot < spells.size()) {
            ScrollEntry scroll = scrolls.get(hoveredScroll);
            // The server overwrites a filled slot, so take its scroll back out first
            if (!spells.get(selectedSlot).isEmpty()) {
                ModPackets.CHANNEL.sendToServer(new SpellBookAssignPacket(bookInventorySlot, selectedSlot, "", -1));
            }
            // Sends the scroll's inventory slot along with the spell name read when the list was
            // built, identifying which scroll is bound and used up.
            ModPackets.CHANNEL.sendToServer(new SpellBookAssignPacket(
                    bookInventorySlot, selectedSlot, scroll.spell(), scroll.inventorySlot()));
            click();
            return true;
        }
        // Clicks that hit no row go to the default handler, which is how the page buttons receive
        // them.
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void click() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Played on the client at half volume and normal pitch, and skipped when there is no
        // player.
        if (player != null) player.m_5496_(ModSounds.SPELLBOOK_CLICK.get(), 0.5f, 1.0f);
    }
}
