/*
 * Container screen over ArcaneCrucibleMenu that shows the menu's spells and their combined mana
 * cost, and takes a combo name in a text box. On the Combine button or Enter it sends a
 * ConfirmComboPacket and closes. comboName normalises the box text, and both confirm and the label
 * drawing use it, so the red hint and the send check apply ComboSpellData.isValidName to the same
 * string. Key handling deals with Escape and Enter first, then offers the remaining keys to the
 * name box.
 */
package com.lorralia.client;

import com.lorralia.combo.ComboSpellData;
import com.lorralia.menu.ArcaneCrucibleMenu;
import com.lorralia.network.ConfirmComboPacket;
import com.lorralia.network.ModPackets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Arcane Crucible: shows the two or three spells in the crucible and their combined mana cost,
 * and asks for the new combo's name (1-30 lowercase letters) before sending ConfirmComboPacket.
 */
public class ArcaneCrucibleScreen extends AbstractContainerScreen<ArcaneCrucibleMenu> {

    private EditBox nameField;

    public ArcaneCrucibleScreen(ArcaneCrucibleMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // The panel size is set here so that the init method can centre the widgets on it.
        f_97726_ = 200;
        f_97727_ = 150;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Top-left corner of the centred panel; the background method repeats the same sum so the
        // two stay aligned.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;

        nameField = new EditBox(f_96547_, x + 20, y + 92, f_97726_ - 40, 18, Component.m_237113_("Combo Name"));
        // The 30 here matches the upper bound of 30 letters shown in the hint.
        nameField.m_94199_(30);
        nameField.m_93692_(true);
        m_142416_(nameField);

        // The button is 90 wide, centred at x + 100 - 45, and sits 28 px above the panel bottom.
        m_142416_(Button.m_253074_(Component.m_237113_("Combine"), btn -> confirm())
                .m_252987_(x + f_97726_ / 2 - 45, y + f_97727_ - 28, 90, 20).m_253136_());
    }

    private String comboName() {
        // Surrounding spaces are dropped and letters lowercased, so "  FireStorm " becomes
        // "firestorm" before validation.
        return nameField.m_94155_().trim().toLowerCase();
    }

    private void confirm() {
        String name = comboName();
        // If isValidName rejects the name, nothing is sent and the screen stays open.
        if (!ComboSpellData.isValidName(name)) return;
        // The spells are read from the menu at send time, and the name goes to the server already
        // normalised.
        ModPackets.CHANNEL.sendToServer(new ConfirmComboPacket(
                f_97732_.getSpell1(), f_97732_.getSpell2(), f_97732_.getSpell3(), name));
        m_7379_();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;
        // The panel fill, four 1 px borders, and a divider 18 px down.
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xF01A1226);
        graphics.m_280509_(x, y, x + f_97726_, y + 1, 0xFF7B52C9);
        graphics.m_280509_(x, y + f_97727_ - 1, x + f_97726_, y + f_97727_, 0xFF7B52C9);
        graphics.m_280509_(x, y, x + 1, y + f_97727_, 0xFF7B52C9);
        graphics.m_280509_(x + f_97726_ - 1, y, x + f_97726_, y + f_97727_, 0xFF7B52C9);
        graphics.m_280509_(x + 16, y + 18, x + f_97726_ - 16, y + 19, 0xFF5A3E8C);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Call order sets the layering: the backdrop is drawn first, then the container contents
        // over it, and the last call over both.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // These labels use panel-relative coordinates, so centring only needs the panel width:
        // (200 - textWidth) / 2.
        graphics.m_280614_(f_96547_, f_96539_, (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2, 6, 0xFFB89CF0, false);

        String s1 = f_97732_.getSpell1(), s2 = f_97732_.getSpell2(), s3 = f_97732_.getSpell3();
        // The third spell is appended only when non-empty, and getSpell3 must not return null here
        // because isEmpty is called on it.
        String spells = capitalize(s1) + " + " + capitalize(s2) + (s3.isEmpty() ? "" : " + " + capitalize(s3));
        graphics.m_280056_(f_96547_, spells, (f_97726_ - f_96547_.m_92895_(spells)) / 2, 28, 0xFFE8DDFF, false);

        String cost = "Mana cost: " + ComboSpellData.getComboManaCost(s1, s2, s3);
        graphics.m_280056_(f_96547_, cost, (f_97726_ - f_96547_.m_92895_(cost)) / 2, 42, 0xFF88BBFF, false);

        graphics.m_280056_(f_96547_, "Name your combo:", 20, 80, 0xFFB8A8D8, false);
        String name = comboName();
        // The hint shows only once something has been typed; an empty box shows no error.
        if (!name.isEmpty() && !ComboSpellData.isValidName(name)) {
            String hint = "1-30 letters a-z only";
            graphics.m_280056_(f_96547_, hint, (f_97726_ - f_96547_.m_92895_(hint)) / 2, 114, 0xFFFF6666, false);
        }
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        if (key == 256) { // Escape
            m_7379_();
            return true;
        }
        // 335 is the keypad Enter, so both Enter keys confirm.
        if (key == 257 || key == 335) { // Enter
            confirm();
            return true;
        }
        // While typing, keys go to the name field (so the inventory key doesn't close the screen)
        if (nameField.m_7933_(key, scan, mod) || nameField.m_93696_()) return true;
        // Only keys the name box neither used nor held back by being focused reach the container's
        // own handling.
        return super.m_7933_(key, scan, mod);
    }

    /**
     * Null or empty gives "". Otherwise only the first character is uppercased.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
