/*
 * Shows a six-row chest-style container screen for UltimateMagiBagMenu, with buttons that page
 * through it. The page number lives locally in displayPage, seeded from the menu. Each button
 * press changes it and sends a MagiBagPagePacket to the server. The page label reads the same
 * field, so it shows the local count.
 */
package com.lorralia.client;

import com.lorralia.menu.UltimateMagiBagMenu;
import com.lorralia.network.MagiBagPagePacket;
import com.lorralia.network.ModPackets;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** 6-row chest-style screen with Prev/Next pagination. */
public class UltimateMagiBagScreen extends AbstractContainerScreen<UltimateMagiBagMenu> {

    private static final ResourceLocation CHEST_GUI =
            new ResourceLocation("textures/gui/container/generic_54.png");

    /**
     * Zero-based; the label shows displayPage + 1.
     */
    private int displayPage = 0;

    public UltimateMagiBagScreen(UltimateMagiBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        // 114 covers the borders and the player inventory, and 6 × 18 adds the six slot rows,
        // giving 222. The next line puts the label 94 above the bottom, at 128.
        this.f_97727_ = 114 + 6 * 18; // 222
        this.f_97731_ = this.f_97727_ - 94; // inventory label y
        this.displayPage = menu.getCurrentPage();
    }

    @Override
    protected void m_7856_() {
        // The buttons are built after the super call, and their positions read f_97735_ and
        // f_97736_ at that point, so they sit relative to the panel.
        super.m_7856_();

        int bw = 40;
        int bh = 14;

        // "< Prev" — top-left
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("< Prev"),
                btn -> {
                    // Page 0 is the floor: at zero, a press changes nothing and sends nothing.
                    if (displayPage > 0) {
                        displayPage--;
                        ModPackets.CHANNEL.sendToServer(new MagiBagPagePacket(displayPage));
                    }
                }
        ).m_252987_(f_97735_ + 4, f_97736_ + 3, bw, bh).m_253136_());

        // "Next >" — top-right
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Next >"),
                btn -> {
                    // No upper bound is checked here; every press raises the count and sends a
                    // packet.
                    displayPage++;
                    ModPackets.CHANNEL.sendToServer(new MagiBagPagePacket(displayPage));
                }
        ).m_252987_(f_97735_ + f_97726_ - bw - 4, f_97736_ + 3, bw, bh).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        // Page indicator in the top row (between pagination buttons)
        String pageText = "Page " + (displayPage + 1);
        // Centres the text over the panel. For example, a text width of 30 puts it at f_97735_ +
        // 73.
        int textWidth = this.f_96547_.m_92895_(pageText);
        graphics.m_280056_(this.f_96547_, pageText,
                f_97735_ + (f_97726_ - textWidth) / 2,
                f_97736_ + 5,
                0xFFFFFF, true);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The top 125 pixels (17 of border plus six rows) come from v = 0. The 96-pixel player
        // section from v = 126 is placed directly below them.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Same chest background: 6 rows + player inventory
        graphics.m_280218_(CHEST_GUI, f_97735_, f_97736_, 0, 0, f_97726_, 6 * 18 + 17);
        graphics.m_280218_(CHEST_GUI, f_97735_, f_97736_ + 6 * 18 + 17, 0, 126, f_97726_, 96);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws only this one text in dark grey without a shadow; the page label is drawn
        // separately in m_88315_.
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }
}
