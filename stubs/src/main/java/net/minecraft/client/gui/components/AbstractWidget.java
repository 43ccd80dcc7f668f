// Stand-in for Minecraft's AbstractWidget (not Mojang's code): a rectangle with a message, focus and mouse hit test.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int f_93618_, f_93619_;
    private int x, y;
    protected Component f_93614_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.f_93614_ = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public boolean m_93696_() {
        return focused;
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_5953_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /**
     * No click sound is played, unlike Minecraft, which plays the button press sound before
     * onClick.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !m_5953_(mx, my)) return false;
        m_5716_(mx, my);
        return true;
    }

    public boolean m_7933_(int key, int scan, int mods) {
        return false;
    }

    public boolean m_5534_(char c, int mods) {
        return false;
    }

    public void m_5716_(double mx, double my) {
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        if (f_93624_) m_87963_(g, mx, my, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float partialTick);
}
