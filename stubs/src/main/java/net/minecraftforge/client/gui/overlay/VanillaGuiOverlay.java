// Stand-in for Forge's VanillaGuiOverlay (not Forge's code): the ids of the vanilla HUD layers the mod names, in drawing order.
// Vanilla's own drawing is not rebuilt, so their overlays draw nothing.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

import java.util.Locale;

public enum VanillaGuiOverlay {
    HOTBAR, CROSSHAIR, FOOD_LEVEL;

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
