// Stand-in for Forge's ForgeGui (not Forge's code): the HUD handed to overlays; overlays here draw through GuiGraphics only.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
