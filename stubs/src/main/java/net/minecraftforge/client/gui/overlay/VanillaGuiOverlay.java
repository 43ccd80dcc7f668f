// Stand-in for Forge's VanillaGuiOverlay (not Forge's code): the ids of vanilla's HUD layers, in drawing order.
// Vanilla's own drawing is not rebuilt, so their overlays draw nothing.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

import java.util.Locale;

public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH, ARMOR_LEVEL,
    FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE, POTION_ICONS, DEBUG_TEXT,
    FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private final NamedGuiOverlay type;

    VanillaGuiOverlay() {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)),
                (gui, g, partialTick, w, h) -> {});
    }

    public ResourceLocation id() {
        return type.id();
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
