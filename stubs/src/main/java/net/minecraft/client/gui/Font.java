// Stand-in for Minecraft's Font (not Mojang's code): fixed-width glyph metrics; text drawn is recorded in a list.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH }

    /** A piece of text drawn in the world or on screen, with where the pose put it. */
    public record Drawn(String text, float x, float y, int color, boolean shadow, Vector3f at, DisplayMode mode) {
    }

    public final int f_92710_ = 9;
    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Widths come from this fixed table, and section-sign formatting codes are counted as glyphs,
     * unlike Minecraft, which measures font glyphs and gives formatting codes no width.
     */
    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1))
            w += glyphWidth(text.codePointAt(i));
        return w;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    private static int glyphWidth(int cp) {
        return switch (cp) {
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // Buffers, background and light are ignored and nothing is rendered, unlike Minecraft,
        // which writes glyph quads into the buffers.
        drawn.add(new Drawn(text, x, y, color, shadow, pose.transformPosition(new Vector3f(x, y, 0)), mode));
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return m_271703_(text.getString(), x, y, color, shadow, pose, buffers, mode, background, light);
    }
}
