/*
 * Keeps a client-side map from ward block positions to caster UUIDs, changed by handleSync, and
 * draws rings of glyphs around each position. After translucent blocks are drawn, onRenderLevel
 * skips wards more than 48 units from the camera. For each remaining ward it moves the pose to the
 * block centre and calls renderRing twice: a flat ring of 8 glyphs and an upright ring of 6.
 * Angle, glyph choice and colour all follow from one time value.
 */
package com.lorralia.client;

import com.lorralia.network.WardRuneSyncS2CPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT)
public class WardRuneRenderer {

    /**
     * Concurrent, so onRenderLevel can iterate while handleSync changes entries without a
     * ConcurrentModificationException; null keys and values are rejected.
     */
    private static final Map<BlockPos, UUID> activeWards = new ConcurrentHashMap<>();

    private static final String[] GLYPHS = {
            "\u1680", "\u2734", "\u2721", "\u2726", "\u2727",
            "\u2728", "\u2742", "\u2743", "\u2756", "\u273B",
            "\u2741", "\u2736", "\u2738", "\u274B", "\u2749"
    };

    private static final float GLYPH_SCALE = 0.025f;
    private static final float HORIZONTAL_RADIUS = 0.75f;
    private static final float VERTICAL_RADIUS = 0.75f;
    private static final int HORIZONTAL_COUNT = 8;
    private static final int VERTICAL_COUNT = 6;
    private static final float ORBIT_SPEED = 0.8f;

    private static final int PURPLE_COLOR = 0xCC9944DD;
    private static final int PURPLE_BRIGHT = 0xEEBB66FF;

    /**
     * Compared against squared distance to avoid a square root; 2304 is 48 squared.
     */
    private static final double MAX_RENDER_DIST_SQ = 2304.0D;

    /**
     * ADD replaces any caster already stored at that position; REMOVE of an absent position does
     * nothing.
     */
    public static void handleSync(WardRuneSyncS2CPacket.Action action, BlockPos pos, UUID caster) {
        switch (action) {
            case ADD      -> activeWards.put(pos, caster);
            case REMOVE   -> activeWards.remove(pos);
            case CLEAR_ALL -> activeWards.clear();
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (activeWards.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The animation time comes from mc.f_91074_, so nothing is drawn while it is null.
        if (mc.f_91074_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        Font font = mc.f_91062_;
        // Used directly as degrees: 100.5 ticks gives 80.4 degrees.
        float time = (mc.f_91074_.f_19797_ + event.getPartialTick()) * ORBIT_SPEED;

        for (Map.Entry<BlockPos, UUID> entry : activeWards.entrySet()) {
            BlockPos pos = entry.getKey();

            double dx = pos.m_123341_() + 0.5 - cam.f_82479_;
            double dy = pos.m_123342_() + 0.5 - cam.f_82480_;
            double dz = pos.m_123343_() + 0.5 - cam.f_82481_;
            if (dx * dx + dy * dy + dz * dz > MAX_RENDER_DIST_SQ) continue;

            poseStack.m_85836_();
            poseStack.m_85837_(dx, dy, dz);

            renderRing(poseStack, font, bufferSource, event, time,
                    HORIZONTAL_COUNT, HORIZONTAL_RADIUS, false);
            renderRing(poseStack, font, bufferSource, event, time + 45f,
                    VERTICAL_COUNT, VERTICAL_RADIUS, true);

            poseStack.m_85849_();
        }

        // Ends the shared batch once, after every ward has queued its text.
        bufferSource.m_109911_();
    }

    private static void renderRing(PoseStack poseStack, Font font,
                                   MultiBufferSource bufferSource,
                                   RenderLevelStageEvent event,
                                   float baseAngle, int count, float radius,
                                   boolean vertical) {
        for (int i = 0; i < count; i++) {
            // Glyphs are spread evenly: 45 degrees apart for 8 and 60 degrees apart for 6.
            float angle = baseAngle + (360f / count) * i;
            float rad = (float) Math.toRadians(angle);

            float x, y, z;
            if (vertical) {
                x = (float) Math.cos(rad) * radius;
                y = (float) Math.sin(rad) * radius;
                z = 0f;
            } else {
                x = (float) Math.cos(rad) * radius;
                y = 0f;
                z = (float) Math.sin(rad) * radius;
            }

            poseStack.m_85836_();
            poseStack.m_252880_(x, y, z);
            poseStack.m_252781_(event.getCamera().m_253121_());
            poseStack.m_85841_(-GLYPH_SCALE, -GLYPH_SCALE, GLYPH_SCALE);

            // The glyph index steps by one every 30 degrees of ring angle, so the symbols change
            // as the ring turns; at baseAngle 95, glyph 2 uses (2 + 3) % 15 = 5.
            String glyph = GLYPHS[(i + (int)(baseAngle / 30f)) % GLYPHS.length];
            float halfWidth = font.m_92895_(glyph) / 2f;

            // Pulse ranges from 0.4 to 1.0, and the bright colour applies above 0.85, that is,
            // whenever the sine exceeds 0.5.
            float pulse = (float) Math.sin(Math.toRadians(baseAngle * 2f + i * 45)) * 0.3f + 0.7f;
            int color = pulse > 0.85f ? PURPLE_BRIGHT : PURPLE_COLOR;

            font.m_271703_(glyph, -halfWidth, -4.0f,
                    color, false, poseStack.m_85850_().m_252922_(), bufferSource,
                    Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);

            poseStack.m_85849_();
        }
    }
}
