// Stand-in for Minecraft's Screen (not Mojang's code): title, size, widgets; input goes to the widgets.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** hasShiftDown: a Shift key is held in the game's window. */
    public static boolean m_96638_() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> m_6702_() {
        return widgets;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
        // This gradient is always drawn, even without a level, where Minecraft draws its dirt
        // background instead.
        g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        // Each widget in turn is offered the key until one takes it, whereas Minecraft offers it
        // only to the focused widget.
        for (AbstractWidget w : widgets)
            if (w.m_7933_(key, scan, mods)) return true;
        return false;
    }

    public boolean m_5534_(char c, int mods) {
        for (AbstractWidget w : widgets)
            if (w.m_5534_(c, mods)) return true;
        return false;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : widgets)
            if (w.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
