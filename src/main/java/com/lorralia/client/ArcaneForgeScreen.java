/*
 * Draws the screen for ArcaneForgeMenu: a 210 × 204 background image centred in the window, with
 * two text lines over it, one centred near the top in purple and one in grey at the left.
 */
package com.lorralia.client;

import com.lorralia.menu.ArcaneForgeMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class ArcaneForgeScreen extends AbstractContainerScreen<ArcaneForgeMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("lorralia", "textures/gui/arcane_forge.png");

    public ArcaneForgeScreen(ArcaneForgeMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        f_97726_  = 210;
        f_97727_ = 204;
        // This gives 204 − 94 = 110, which line-drawing code uses as the grey label's Y, so
        // changing the height moves that label too.
        f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The offset is half the leftover space, e.g. values of 427 and 210 give (427 − 210) / 2 =
        // 108 by integer division.
        int x = (f_96543_  - f_97726_)  / 2;
        int y = (f_96544_ - f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, f_97726_, f_97727_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The call before super draws beneath everything super draws, and the call after it draws
        // on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title's X is half the width left over after measuring the text, e.g. a 90-wide title
        // in 210 starts at 60.
        graphics.m_280614_(f_96547_, f_96539_, (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2, 6, 0xFF7B52C9, false);
        graphics.m_280614_(f_96547_, f_169604_, 17, f_97731_, 0xFF404040, false);
    }
}
