// Stand-in for Minecraft's EditBox (not Mojang's code): a one-line text field keeping its value and cursor.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // The section sign is accepted here, unlike Minecraft, which rejects it as a chat
        // character.
        if (!m_93696_() || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        value = value.substring(0, cursor) + c + value.substring(cursor);
        cursor++;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!m_93696_()) return false;
        switch (key) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case 261 -> { // delete
                if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
            }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        boolean hit = m_5953_(mx, my);
        m_93692_(hit);
        return hit;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        g.m_280056_(font, value, x + 4, y + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }
}
