/*
 * Draws a two-line prompt, centred horizontally just below the middle of the screen, naming the
 * rune that RuneGestureTracker has matched. It acts on the post-render overlay event, and only
 * after the crosshair overlay. It also needs a non-null player whose m_21205_ item passes
 * ArcaneChalkItem.isArcaneChalk, and it reads the tracker's static targeting and matchedRune
 * fields on each call.
 */
package com.lorralia.client;

import com.lorralia.item.ArcaneChalkItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class RuneHudRenderer {

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The Post event fires for each overlay, so returning on every other overlay draws the
        // text once, right after the crosshair.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The player reference is dereferenced on the next line, so a null value must end the call
        // here.
        if (mc.f_91074_ == null) return;
        if (!ArcaneChalkItem.isArcaneChalk(mc.f_91074_.m_21205_())) return;

        // Both fields are checked because matchedRune is dereferenced below, and targeting being
        // true does not by itself mean a rune is set.
        if (!RuneGestureTracker.targeting || RuneGestureTracker.matchedRune == null) return;

        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int screenWidth  = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // The first line starts 20 units below the vertical centre, and the second sits 12 units
        // lower.
        int y = screenHeight / 2 + 20;
        String text1 = "\u2726 " + RuneGestureTracker.matchedRune.displayName() + " \u2726";
        String text2 = "Left-click a block to imbue";

        int w1 = font.m_92895_(text1);
        int w2 = font.m_92895_(text2);

        // Each line's x is half the spare width: on a 320-wide screen, a 100-wide text starts at
        // 110. Integer division drops the odd unit.
        gui.m_280488_(font, text1, (screenWidth - w1) / 2, y,      0xFFDD88FF);
        gui.m_280488_(font, text2, (screenWidth - w2) / 2, y + 12, 0xAABBBBBB);
    }
}
