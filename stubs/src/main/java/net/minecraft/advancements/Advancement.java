// Stand-in for Minecraft's Advancement (not Mojang's code): an id with its criteria names and the title its display
// shows (null without a display), announced in chat when completed unless the display says not to.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final String title;
    private final boolean announceToChat;

    public Advancement(ResourceLocation id, List<String> criteria, String title, boolean announceToChat) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.title = title;
        this.announceToChat = announceToChat;
    }

    public List<String> criteria() { return criteria; }

    public String title() { return title; }

    /** Whether completing it is announced in chat: it has a display that announces. */
    public boolean announceToChat() { return title != null && announceToChat; }

    @Override
    public String toString() { return "Advancement{" + id + "}"; }
}
