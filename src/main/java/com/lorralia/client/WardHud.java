/*
 * Draws one health bar with a text label for each ward the local player owns nearby. Bars are
 * centred horizontally and stacked upward from 55 pixels above the bottom of the screen.
 */
package com.lorralia.client;

import com.lorralia.entity.WardEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class WardHud {
    private static final int BAR_WIDTH   = 100;
    private static final int BAR_HEIGHT  = 5;
    private static final int BAR_GAP     = 14;

    private static final int BG_COLOR      = 0xAA000000;
    private static final int BORDER_COLOR  = 0xFF2244AA;
    private static final int BAR_FULL      = 0xFF3388FF;
    private static final int BAR_MID       = 0xFFDD8800;
    private static final int BAR_LOW       = 0xFFDD2222;
    private static final int TEXT_COLOR    = 0xFFCCDDFF;
    private static final int LABEL_DIM     = 0xFF8899BB;

    public static final IGuiOverlay HUD_OVERLAY = (gui, g, partialTick, sw, sh) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        List<WardEntity> wards = findOwnedWards(player);
        if (wards.isEmpty()) return;

        int cx   = sw / 2;
        // The first ward's bar sits here, and each next one is BAR_GAP higher: ward 0 at sh-55,
        // ward 1 at sh-69.
        int baseY = sh - 55;

        for (int i = 0; i < wards.size(); i++) {
            WardEntity ward = wards.get(i);
            int hp    = ward.getHealth();
            int maxHp = ward.getMaxHealth();
            // Wards with no positive max health are skipped to avoid dividing by zero, but i still
            // advances, so their slot stays empty.
            if (maxHp <= 0) continue;

            float ratio = (float) hp / maxHp;
            int y       = baseY - i * BAR_GAP;
            int barLeft = cx - BAR_WIDTH / 2;

            // Background
            g.m_280509_(barLeft - 2, y - 2, barLeft + BAR_WIDTH + 2, y + BAR_HEIGHT + 2, BG_COLOR);
            // Border
            g.m_280509_(barLeft - 1, y - 1, barLeft + BAR_WIDTH + 1, y,                  BORDER_COLOR);
            g.m_280509_(barLeft - 1, y + BAR_HEIGHT, barLeft + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, BORDER_COLOR);
            g.m_280509_(barLeft - 1, y, barLeft, y + BAR_HEIGHT,                BORDER_COLOR);
            g.m_280509_(barLeft + BAR_WIDTH, y, barLeft + BAR_WIDTH + 1, y + BAR_HEIGHT, BORDER_COLOR);

            // Fill
            int barColor = ratio > 0.5f ? BAR_FULL : ratio > 0.25f ? BAR_MID : BAR_LOW;
            // The cast truncates, e.g. 30/100 on a 100-pixel bar fills 30 pixels, and a ratio
            // under 1% draws no fill.
            int fillWidth = (int)(BAR_WIDTH * ratio);
            if (fillWidth > 0) {
                g.m_280509_(barLeft, y, barLeft + fillWidth, y + BAR_HEIGHT, barColor);
            }

            // Label
            String label = "Ward " + (i + 1) + ": " + hp + "/" + maxHp;
            int textWidth = mc.f_91062_.m_92895_(label);
            // The label is centred on cx, 10 pixels above its bar.
            g.m_280056_(mc.f_91062_, label, cx - textWidth / 2, y - 10, TEXT_COLOR, false);
        }
    };

    private static List<WardEntity> findOwnedWards(LocalPlayer player) {
        double range = 256.0;
        // The player's box is grown by 256 blocks horizontally and 128 vertically. Comparing the
        // player's UUID against the owner means a ward with a null owner simply fails the test.
        AABB search = player.m_20191_().m_82377_(range, 128, range);
        List<WardEntity> wards = player.m_9236_().m_6443_(
                WardEntity.class, search,
                w -> player.m_20148_().equals(w.getOwnerUUID())
        );
        // Sorting by each entity's integer key keeps the order stable, so a ward keeps its number
        // and bar position from frame to frame.
        wards.sort(Comparator.comparingInt(Entity::m_19879_));
        return wards;
    }
}
