/*
 * Modal screen that asks for a player name and sends it to the server as a summon or lock-on
 * request, chosen by the SpellType given at construction. The Cast button and the Enter key run
 * the same steps: trim the text, ignore it if blank, send the matching packet, then close. The two
 * copies must stay in step.
 */
package com.lorralia.client;

import com.lorralia.network.CastLockonPacket;
import com.lorralia.network.CastSummonPacket;
import com.lorralia.network.ModPackets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared name-input GUI for both SUMMON and LOCKON targeting.
 * Constructor takes a SpellType so the same screen is used for both.
 */
public class PlayerNameInputScreen extends Screen {

    public enum SpellType { SUMMON, LOCKON }

    private final SpellType spellType;
    private EditBox nameField;

    public PlayerNameInputScreen(SpellType spellType) {
        // The title depends on the spell type and is drawn above the field by the render method.
        super(Component.m_237113_(spellType == SpellType.SUMMON ? "Summon Player" : "Lock On to Player"));
        this.spellType = spellType;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2, cy = f_96544_ / 2;

        nameField = new EditBox(f_96547_, cx - 100, cy - 20, 200, 20, Component.m_237113_("Player Name"));
        nameField.m_94199_(16);
        nameField.m_93692_(true);
        m_142416_(nameField);

        m_142416_(Button.m_253074_(Component.m_237113_("Cast"), btn -> {
            String name = nameField.m_94155_().trim();
            if (!name.isEmpty()) {
                if (spellType == SpellType.SUMMON) ModPackets.CHANNEL.sendToServer(new CastSummonPacket(name));
                else                               ModPackets.CHANNEL.sendToServer(new CastLockonPacket(name));
                // Closes only after a non-blank name was sent, so an empty submit leaves the
                // screen open.
                m_7379_();
            }
        }).m_252987_(cx - 50, cy + 10, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        m_280273_(gfx);
        // Title centred 40 px above the screen middle, clear of the field that starts at cy − 20.
        gfx.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_88315_(gfx, mx, my, pt);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        // When the name is blank, Enter falls through to the default key handling.
        if (key == 257) { // Enter
            String name = nameField.m_94155_().trim();
            if (!name.isEmpty()) {
                if (spellType == SpellType.SUMMON) ModPackets.CHANNEL.sendToServer(new CastSummonPacket(name));
                else                               ModPackets.CHANNEL.sendToServer(new CastLockonPacket(name));
                m_7379_();
                return true;
            }
        }
        return super.m_7933_(key, scan, mod);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean m_7043_() { return false; }
}
