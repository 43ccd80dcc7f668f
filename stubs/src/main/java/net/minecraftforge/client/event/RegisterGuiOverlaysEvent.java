// Stand-in for Forge's RegisterGuiOverlaysEvent (not Forge's code): the mod adds HUD overlays, drawn after the vanilla ones.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    public RegisterGuiOverlaysEvent() {
        if (ClientRegistry.GUI_OVERLAYS.isEmpty()) {
            for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) ClientRegistry.GUI_OVERLAYS.add(v.type());
        }
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : ClientRegistry.GUI_OVERLAYS) {
            // A repeated id throws IllegalStateException here, whereas Forge rejects it with an
            // argument check, which throws IllegalArgumentException.
            if (o.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        ClientRegistry.GUI_OVERLAYS.add(new NamedGuiOverlay(key, overlay));
    }
}
