// Stand-in for Minecraft's Style (not Mojang's code): colour, italic and font of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final Style f_131099_ = new Style(null, false, null);

    private final Integer color;
    private final boolean italic;
    private final ResourceLocation font;

    private Style(Integer color, boolean italic, ResourceLocation font) {
        this.color = color;
        this.italic = italic;
        this.font = font;
    }

    /** withFont. */
    public Style m_131150_(ResourceLocation font) { return new Style(color, italic, font); }

    public Style applyFormat(ChatFormatting f) {
        // Every colourless format, bold included, sets italic here, unlike the game.
        return f.getColor() != null ? new Style(f.getColor(), italic, font) : new Style(color, true, font);
    }
}
