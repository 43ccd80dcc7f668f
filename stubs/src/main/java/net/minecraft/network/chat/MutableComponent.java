// Stand-in for Minecraft's MutableComponent (not Mojang's code): literal or translatable text with style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /** The text of this component alone (a translatable shows its key). */
    private String contents() { return literal != null ? literal : key; }

    /** append. */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.applyFormat(f);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    /** setStyle. */
    public MutableComponent m_130948_(Style s) {
        style = s;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Plain text, unlike vanilla, whose text shows the structure, like literal{Hi}.
     */
    @Override
    public String toString() { return getString(); }
}
