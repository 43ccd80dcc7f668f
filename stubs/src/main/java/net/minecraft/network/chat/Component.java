// Stand-in for Minecraft's Component (not Mojang's code): a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    /** literal. */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    /** translatable: shown as its key, as no language files are loaded here. */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    /** empty. */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** The plain text of this component and its siblings. */
    String getString();
}
