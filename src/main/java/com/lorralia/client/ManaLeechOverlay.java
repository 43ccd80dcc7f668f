package com.lorralia.client;

import com.lorralia.entity.ManaLeechEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD overlay shown when the player has an attached Mana Leech.
 * Renders a dark purple border vignette and symbols telling them to punch the leech off.
 */
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
public class ManaLeechOverlay {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Drawing only on the hotbar overlay makes this run once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Check if player has an attached leech
        boolean hasLeech = false;
        // Only leeches near the player are scanned. An unattached leech yields null from orElse,
        // which never equals the player UUID.
        for (ManaLeechEntity leech : mc.f_91073_.m_45976_(ManaLeechEntity.class, mc.f_91074_.m_20191_().m_82400_(2.0))) {
            if (mc.f_91074_.m_20148_().equals(leech.getAttachedPlayerUUID().orElse(null))) {
                hasLeech = true;
                break;
            }
        }
        if (!hasLeech) return;

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        GuiGraphics gui = event.getGuiGraphics();

        // Animated pulse
        float time = (System.currentTimeMillis() % 10000) / 1000f;
        float pulse = 0.5f + 0.15f * (float) Math.sin(time * 3.0);

        // === Dark vignette / border — creepy alien feel ===
        int edgeSize = 60; // pixels from each edge

        // Deep purple gradient on edges
        // Top edge
        gui.m_280024_(0, 0, w, edgeSize, 0xCC200840, 0x00200840);
        // Bottom edge
        gui.m_280024_(0, h - edgeSize, w, h, 0x00200840, 0xCC200840);
        // Left edge
        gui.m_280024_(0, 0, edgeSize, h, 0xCC200840, 0x00200840);
        // Right edge
        gui.m_280024_(w - edgeSize, 0, w, h, 0x00200840, 0xCC200840);

        // === Leech body segments across the center ===
        int cx = w / 2;
        int cy = h / 2;

        int symbolAlpha = (int)(180 * pulse);
        // Puts the pulsing alpha in the top byte above the fixed RGB.
        int symbolColor = symbolAlpha << 24 | 0x301050; // purple-dark

        // Five wobbling segments in a row
        int symbolSize = 30;
        int symbolH = 18;
        // Five blocks spaced 34 px apart, with centres from cx - 68 to cx + 68. Each block wobbles
        // by up to ±3 px horizontally and ±5 px vertically.
        for (int i = -2; i <= 2; i++) {
            int sx = cx + i * (symbolSize + 4) + (int)(Math.sin(time * 2 + i) * 3);
            int sy = cy - 10 + (int)(Math.cos(time * 1.5 + i * 0.7) * 5);

            gui.m_280509_(sx - symbolSize / 2, sy - symbolH / 2, sx + symbolSize / 2, sy + symbolH / 2, symbolColor);
        }

        // Pulsing eye marks
        int eyeAlpha = (int)(220 * pulse);
        int eyeColor = eyeAlpha << 24 | 0x30E8FF; // cyan eye glow

        // Left eye
        int eyeSize = 4;
        gui.m_280509_(cx - 25, cy - 8, cx - 25 + eyeSize, cy - 8 + eyeSize, eyeColor);
        // Right eye
        gui.m_280509_(cx + 21, cy - 8, cx + 21 + eyeSize, cy - 8 + eyeSize, eyeColor);

        // === Text telling player what to do ===
        String text = "Punch to remove leech!";
        int textW = mc.f_91062_.m_92895_(text);
        // Sits 55 px above the bottom edge.
        int textY = h - 55;

        // Text in cyan
        int textColor = 0xFF30E8FF;
        gui.m_280056_(mc.f_91062_, text, cx - textW / 2, textY, textColor, true);
    }
}
