// Stand-in for Minecraft's FurnaceScreen (not Mojang's code): the screen of a furnace's menu, its title centred.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.FurnaceMenu;

public class FurnaceScreen extends AbstractContainerScreen<FurnaceMenu> {
    public FurnaceScreen(FurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97728_ = (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    /**
     * This is empty here, while Minecraft draws the furnace with its flame and progress arrow.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
    }
}
