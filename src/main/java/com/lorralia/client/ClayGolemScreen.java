/*
 * Shows the golem container's slots beside a side panel of mode and radius buttons, and keeps a
 * local copy of the golem's mode flag and patrol radius. The constructor seeds that copy from the
 * menu's golem, or from 0 and the default radius when the golem is null. Each button click updates
 * the copy first and then sends one packet to the server carrying the golem's m_19879_ id. The
 * background and label passes read only the copy, so the panel shows a new choice at once, without
 * waiting on the server.
 */
package com.lorralia.client;

import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.menu.ClayGolemMenu;
import com.lorralia.network.ClayGolemModeC2SPacket;
import com.lorralia.network.ClayGolemRadiusC2SPacket;
import com.lorralia.network.ModPackets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Clay Golem: its tool slot, its 9 carry slots and the player's inventory, plus a side panel
 * choosing its one mode (or standby) and its patrol radius.
 */
public class ClayGolemScreen extends AbstractContainerScreen<ClayGolemMenu> {

    private static final int PANEL_X = 180;   // side panel, relative to the screen's left
    private static final int PANEL_W = 70;
    private static final int BUTTON_H = 15;
    private static final int RADIUS_STEP = 5;
    private static final int RADIUS_BIG_STEP = 25;

    /**
     * MODE_NAMES and MODE_FLAGS are parallel arrays: entry i of one labels entry i of the other,
     * so both must keep the same length and order, with Standby mapped to flag 0.
     */
    private static final String[] MODE_NAMES = {"Standby", "Farm", "Defend", "Gather", "Husbandry", "Fish"};
    private static final int[] MODE_FLAGS = {0, ClayGolemEntity.MODE_FARM, ClayGolemEntity.MODE_DEFEND,
            ClayGolemEntity.MODE_GATHER, ClayGolemEntity.MODE_HUSBANDRY, ClayGolemEntity.MODE_FISH};

    /**
     * Client-side copies read by m_7286_ and m_280003_; only the constructor, setMode and
     * changeRadius write them.
     */
    private int modeFlags;
    private int radius;

    public ClayGolemScreen(ClayGolemMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        f_97726_ = 256;
        f_97727_ = 166;
        // Puts the player-inventory label 94 pixels above the bottom: with a height of 166 it sits
        // at y 72, the value m_280003_ draws that label at.
        f_97731_ = f_97727_ - 94;
        ClayGolemEntity golem = menu.getGolem();
        modeFlags = golem != null ? golem.getModeFlags() : 0;
        radius = golem != null ? golem.getPatrolRadius() : ClayGolemEntity.DEFAULT_PATROL_RADIUS;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_ + PANEL_X;
        int y = f_97736_;
        // Mode buttons stack 16 pixels apart (BUTTON_H plus a 1-pixel gap) from 17 below the top.
        // The flag is copied into a local so each lambda keeps its own value. m_7286_ repeats this
        // y formula to frame the active button, so change both together.
        for (int i = 0; i < MODE_NAMES.length; i++) {
            int flag = MODE_FLAGS[i];
            m_142416_(Button.m_253074_(Component.m_237113_(MODE_NAMES[i]), b -> setMode(flag))
                    .m_252987_(x, y + 17 + i * (BUTTON_H + 1), PANEL_W, BUTTON_H).m_253136_());
        }
        // Each radius button is 34 wide (70 / 2 - 1); the right one starts at 70 - 34 = 36,
        // leaving a 2-pixel gap between the pair.
        int half = PANEL_W / 2 - 1;
        m_142416_(Button.m_253074_(Component.m_237113_("-" + RADIUS_STEP), b -> changeRadius(-RADIUS_STEP))
                .m_252987_(x, y + 127, half, BUTTON_H).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+" + RADIUS_STEP), b -> changeRadius(RADIUS_STEP))
                .m_252987_(x + PANEL_W - half, y + 127, half, BUTTON_H).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("-" + RADIUS_BIG_STEP), b -> changeRadius(-RADIUS_BIG_STEP))
                .m_252987_(x, y + 144, half, BUTTON_H).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+" + RADIUS_BIG_STEP), b -> changeRadius(RADIUS_BIG_STEP))
                .m_252987_(x + PANEL_W - half, y + 144, half, BUTTON_H).m_253136_());
    }

    private void setMode(int flag) {
        ClayGolemEntity golem = f_97732_.getGolem();
        // With no golem there is no entity id to send, so the click changes nothing, not even the
        // highlight.
        if (golem == null) return;
        modeFlags = flag;
        ModPackets.CHANNEL.sendToServer(new ClayGolemModeC2SPacket(golem.m_19879_(), flag));
    }

    private void changeRadius(int delta) {
        ClayGolemEntity golem = f_97732_.getGolem();
        if (golem == null) return;
        // Clamps the new value into the entity's min and max patrol radius. If clamping leaves it
        // unchanged, because it was already at a bound, no packet is sent.
        int r = Math.max(ClayGolemEntity.MIN_PATROL_RADIUS, Math.min(ClayGolemEntity.MAX_PATROL_RADIUS, radius + delta));
        if (r == radius) return;
        radius = r;
        ModPackets.CHANNEL.sendToServer(new ClayGolemRadiusC2SPacket(golem.m_19879_(), r));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // Main panel and side panel
        graphics.m_280509_(x, y, x + PANEL_X - 4, y + f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x + PANEL_X - 4, y, x + f_97726_, y + f_97727_, 0xFFB5A48A);
        graphics.m_280509_(x, y, x + f_97726_, y + 1, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + 1, y + f_97727_, 0xFFFFFFFF);
        graphics.m_280509_(x, y + f_97727_ - 1, x + f_97726_, y + f_97727_, 0xFF555555);
        graphics.m_280509_(x + f_97726_ - 1, y, x + f_97726_, y + f_97727_, 0xFF555555);

        // Slot frames
        for (Slot slot : f_97732_.f_38839_) {
            int sx = x + slot.f_40220_ - 1;
            int sy = y + slot.f_40221_ - 1;
            graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF373737);
            graphics.m_280509_(sx + 1, sy + 1, sx + 18, sy + 18, 0xFFFFFFFF);
            graphics.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
        }

        // Frame around the active mode's button
        for (int i = 0; i < MODE_FLAGS.length; i++) {
            // Only an exact match with modeFlags gets the gold frame, so a value not listed in
            // MODE_FLAGS highlights no button.
            if (MODE_FLAGS[i] != modeFlags) continue;
            int bx = x + PANEL_X;
            int by = y + 17 + i * (BUTTON_H + 1);
            // The frame is 2 pixels wider than the button on each side and 1 pixel taller above
            // and below, so it shows as a border around the button.
            graphics.m_280509_(bx - 2, by - 1, bx + PANEL_W + 2, by + BUTTON_H + 1, 0xFFFFD24A);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // These three calls run in this order so each later layer is drawn over the earlier ones.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's top-left corner, unlike m_7286_, which adds
        // the left and top offsets itself.
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0xFF404040, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF404040, false);
        graphics.m_280056_(f_96547_, "Tool", 20, 24, 0xFF404040, false);
        // Centres the text in the side panel: left = PANEL_X + (70 - text width) / 2, so a
        // 24-pixel word starts at 180 + 23 = 203.
        graphics.m_280056_(f_96547_, "Mode", PANEL_X + (PANEL_W - f_96547_.m_92895_("Mode")) / 2, 6, 0xFF3B2314, false);
        // Rebuilt every frame, so a radius change shows as soon as the local copy changes.
        String r = "Radius: " + radius;
        graphics.m_280056_(f_96547_, r, PANEL_X + (PANEL_W - f_96547_.m_92895_(r)) / 2, 116, 0xFF3B2314, false);
    }
}
