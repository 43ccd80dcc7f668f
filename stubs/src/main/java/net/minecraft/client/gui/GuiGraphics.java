// Stand-in for Minecraft's GuiGraphics (not Mojang's code): no drawing; text, fills and blits are recorded in lists,
// positions taken through its PoseStack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    /** The lines of the tooltip drawn last. */
    public final List<String> tooltip = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    private int tx(int x, int y) {
        return (int) pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)).x();
    }

    private int ty(int x, int y) {
        return (int) pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)).y();
    }

    /**
     * Corners are stored as given with no swapping, unlike Minecraft's fill, which orders them
     * first.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        m_280024_(x1, y1, x2, y2, color, color);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fills.add(new Fill(tx(x1, y1), ty(x1, y1), tx(x2, y2), ty(x2, y2), colorFrom, colorTo));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        texts.add(new Text(text, tx(x, y), ty(x, y), color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** renderComponentTooltip: its lines kept. */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltip.clear();
        for (Component line : lines) tooltip.add(line.getString());
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blits.add(new Blit(texture, tx(x, y), ty(x, y), u, v, width, height));
    }

    /**
     * The texture size arguments are dropped from the record, although Minecraft uses them to
     * scale UVs.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        blits.add(new Blit(texture, tx(x, y), ty(x, y), u, v, width, height));
    }
}
