/*
 * Draws the scroll rack's container screen: a fixed 176 by 166 background centred in the window, a
 * centred title and the inventory label. The render method calls its steps in order, so later
 * drawing lands on top of earlier drawing.
 */
package com.lorralia.client;

import com.lorralia.menu.ScrollRackMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class ScrollRackScreen extends AbstractContainerScreen<ScrollRackMenu> {

	//Background texture for the rack
	private static final ResourceLocation TEXTURE =
		new ResourceLocation("lorralia", "textures/gui/scroll_rack.png");

	public ScrollRackScreen(ScrollRackMenu menu, Inventory playerInv, Component title) {
		super(menu, playerInv, title);
		//GUI size
		this.f_97726_ = 176;
		this.f_97727_ = 166;

		// Sits 94 pixels above the panel's bottom edge, so it must come after the height is set;
		// with 166 it gives y 72.
		this.f_97731_ = this.f_97727_ - 94; //player inventory label Y
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		//Drawing the background centred on screen
		RenderSystem.setShader(GameRenderer::m_172817_);

		RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

		// Integer halving centres the panel; a 427-wide window gives (427 - 176) / 2 = 125.
		int x = (this.f_96543_ - this.f_97726_) / 2;
		int y = (this.f_96544_ - this.f_97727_) / 2;

		graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {

		this.m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		// Runs after the parent's pass so tooltips are drawn over the slots.
		this.m_280072_(graphics, mouseX, mouseY); //hover tooltips over items
	}

	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
		// Title, centred
		graphics.m_280614_(
			this.f_96547_,
			this.f_96539_,
			(this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2,
			6,
			0xFF8B6914, // mid-brown
			false
		);

		// "Inventory" label for the player slots
		graphics.m_280614_(
			this.f_96547_,
			this.f_169604_,
			8,
			this.f_97731_,
			0xFF404040,
			false
		);
	}
}
