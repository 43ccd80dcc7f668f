// Stand-in for Minecraft's Button (not Mojang's code): a widget that calls its OnPress when clicked or activated.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mx, double my) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // This stub also requires focus and plays no sound, whereas Minecraft's AbstractButton
        // checks only active, visible and the key.
        if (!f_93623_ || !f_93624_ || !m_93696_() || key != 257 && key != 32 && key != 335) return false;
        m_5691_();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
        // A flat fill stands in for Minecraft's textured button sprite.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, m_5953_(mx, my) ? 0xFF808080 : 0xFF404040);
        g.m_280653_(Minecraft.m_91087_().f_91062_, f_93614_, m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2,
            f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
