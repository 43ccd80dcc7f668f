/*
 * Draws animated blue rune glyphs on doors at positions that sync packets report. handleSync adds,
 * removes or clears entries in a position map. Each frame, after translucent blocks, onRenderLevel
 * walks the map and skips entries farther than 64 blocks or without a door at or just above the
 * position. For each kept door it reads the door's facing, moves the pose to the door's base
 * relative to the camera, and draws two sets of camera-facing glyphs: a rising drift and an
 * orbiting ring. Both sets go into one shared buffer source that is flushed after the loop.
 */
package com.lorralia.client;

import com.lorralia.network.PortalRuneSyncS2CPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "lorralia")
public class PortalRuneRenderer {

    /**
     * A concurrent map lets entries change while a frame iterates it without failing, and a second
     * ADD at the same position replaces the stored UUID.
     */
    private static final Map<BlockPos, UUID> activePortals = new ConcurrentHashMap<>();

    /**
     * This is a squared 64-block limit, compared with a squared distance so no square root is
     * needed.
     */
    private static final double MAX_RENDER_DIST_SQ = 64.0 * 64.0;

    private static final String[] GLYPHS = {
            "✴","✦","✧","✨","❂","❃","❖","✻","❁","✶","✡","❋","❉","✸","✶"
    };

    private static final int BLUE_COLOR  = 0xCC3388EE;
    private static final int BLUE_BRIGHT = 0xEE66BBFF;
    private static final int BLUE_DIM    = 0x882266AA;

    /**
     * A null action throws, as any switch on a null enum does; REMOVE and CLEAR_ALL ignore the
     * UUID, and CLEAR_ALL ignores the position too.
     */
    public static void handleSync(PortalRuneSyncS2CPacket.Action action, BlockPos pos, UUID casterUUID) {
        switch (action) {
            case ADD        -> activePortals.put(pos, casterUUID);
            case REMOVE     -> activePortals.remove(pos);
            case CLEAR_ALL  -> activePortals.clear();
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only this one stage draws, and the empty check skips all camera and buffer setup when no
        // portal is tracked.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (activePortals.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level there is no tick count or block lookup, so nothing is drawn.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource =
                mc.m_91269_().m_110104_();
        Font font = mc.f_91062_;
        // Time is in ticks from the player's tick count plus the partial tick, and every animation
        // rate below is per tick of this value.
        float time = (float) mc.f_91074_.f_19797_ + event.getPartialTick();

        for (Map.Entry<BlockPos, UUID> entry : activePortals.entrySet()) {
            BlockPos pos = entry.getKey();

            // These are offsets from the camera to the block's horizontal centre and bottom face,
            // and the pose is translated by them directly; for example, block x 10 and camera x
            // 8.2 give dx 2.3.
            double dx = pos.m_123341_() + 0.5 - cam.f_82479_;
            double dy = pos.m_123342_() - cam.f_82480_;
            double dz = pos.m_123343_() + 0.5 - cam.f_82481_;
            if (dx * dx + dy * dy + dz * dz > MAX_RENDER_DIST_SQ) continue;

            BlockState state = mc.f_91073_.m_8055_(pos);
            Direction facing;

            // Facing comes from a door at pos or, failing that, from a door one block up, in which
            // case dy rises by 1 so the glyphs anchor at that door block's base.
            if (state.m_60734_() instanceof DoorBlock) {
                facing = state.m_61143_(DoorBlock.f_52726_);
            } else {
                // otherwise the door must sit in the block above
                BlockState above = mc.f_91073_.m_8055_(pos.m_7494_());
                if (above.m_60734_() instanceof DoorBlock) {
                    facing = above.m_61143_(DoorBlock.f_52726_);
                    dy += 1.0;
                } else {
                    continue;
                }
            }

            // This is the glyph plane's distance from the block centre along the facing axis,
            // 13/16 of a block.
            float panelOffset = 0.40625f;

            // The per-door translation stays inside this pose level, so each door starts from the
            // camera-relative pose.
            poseStack.m_85836_();
            poseStack.m_85837_(dx, dy, dz);

            renderSwirlingGlyphs(poseStack, font, bufferSource, event, facing, time, panelOffset);
            renderOrbitRing(poseStack, font, bufferSource, event, facing, time, panelOffset);

            poseStack.m_85849_();
        }

        // A single flush after all doors submits the text that both glyph methods queued.
        bufferSource.m_109911_();
    }

    /**
     * Draws one dark-blue quad on the glyph plane, 0.8125 wide and 1.875 tall, by immediate
     * drawing instead of the buffer source. It enables blending and turns off culling and depth
     * writes, draws, then turns depth writes and culling back on and blending off.
     */
    private static void renderBackingSurface(PoseStack poseStack, Direction facing,
                                             float time, float panelOffset) {
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        float halfW = 0.40625f;
        float yMax = 1.875f;

        // slow throb
        float pulse = 0.25f + (float) Math.sin(time * 0.04f) * 0.05f;
        int r = 10, g = 20, b = 60;
        int alpha = (int)(pulse * 255);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tes = Tesselator.m_85913_();
        BufferBuilder buf = tes.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Each case lays the quad at panelOffset on the side given by facing, spanning halfW each
        // way along the door; other directions add no vertices.
        switch (facing) {
            case NORTH: buf.m_252986_(mat, -halfW, 0f,   panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat,  halfW, 0f,   panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat,  halfW, yMax, panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -halfW, yMax, panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                break;
            case SOUTH: buf.m_252986_(mat,  halfW, 0f,   -panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -halfW, 0f,   -panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -halfW, yMax, -panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat,  halfW, yMax, -panelOffset).m_6122_(r,g,b,alpha).m_5752_();
                break;
            case WEST:  buf.m_252986_(mat, panelOffset, 0f,   halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, panelOffset, 0f,   -halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, panelOffset, yMax, -halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, panelOffset, yMax,  halfW).m_6122_(r,g,b,alpha).m_5752_();
                break;
            case EAST:  buf.m_252986_(mat, -panelOffset, 0f,  -halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -panelOffset, 0f,   halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -panelOffset, yMax,  halfW).m_6122_(r,g,b,alpha).m_5752_();
                buf.m_252986_(mat, -panelOffset, yMax, -halfW).m_6122_(r,g,b,alpha).m_5752_();
                break;
        }

        // The builder is ended and drawn here, before the state resets below, so the quad is drawn
        // with blending on and depth writes off.
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    // ── swirling glyphs on surface ────────────────────────────────────────────
    private static void renderSwirlingGlyphs(PoseStack poseStack, Font font,
                                             MultiBufferSource bufferSource,
                                             RenderLevelStageEvent event,
                                             Direction facing, float time,
                                             float panelOffset) {
        int count = 12;
        float halfW = 0.35f;
        float height = 1.8f;

        for (int i = 0; i < count; i++) {
            // seed spreads the 12 glyphs apart in phase, and t grows 0.03 per tick.
            float seed     = i * 137.5f;
            float t        = time * 0.03f + seed;
            // x sways ±0.35 across the door, and y climbs 0.015 per tick, wraps every 1.8 and is
            // lifted 0.05, so it loops from 0.05 to 1.85; for example, glyph 0 at time 100 has t 3
            // and y 1.55.
            float localX   = (float) Math.sin(t * 1.1f + i) * halfW;
            float localY   = (float)((t * 0.5f + i * 0.3f) % height) + 0.05f;
            // Depth wobbles ±0.02 around the glyph plane.
            float localD   = panelOffset + (float) Math.sin(t * 0.7f) * 0.02f;

            float wx = 0, wy = localY, wz = 0;
            // North and south put sway on x and depth on z, while west and east swap them, with
            // the depth sign following facing; other directions leave x and z at 0.
            switch (facing) {
                case NORTH: wx = localX; wz = localD; break;
                case SOUTH: wx = localX; wz = -localD; break;
                case WEST:  wz = localX; wx = localD; break;
                case EAST:  wz = localX; wx = -localD; break;
            }

            poseStack.m_85836_();
            poseStack.m_252880_(wx, wy, wz);
            // Turning by the camera's orientation makes each glyph face the viewer, and the −0.025
            // x and y scale flips font space to world space at 0.025 block per font unit.
            poseStack.m_252781_(event.getCamera().m_253121_());
            poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

            String glyph = GLYPHS[i % GLYPHS.length];
            // Shifting by half the glyph's width centres it horizontally on its point.
            float halfWidth = font.m_92895_(glyph) / 2f;

            // pulse ranges 0.2 to 1.0 and above 0.8 picks the brighter blue, with glyphs staggered
            // 0.9 radians apart.
            float pulse = (float) Math.sin(time * 0.08f + i * 0.9f) * 0.4f + 0.6f;
            int color = pulse > 0.8f ? BLUE_BRIGHT : BLUE_COLOR;

            // Glyphs are drawn see-through with no background and full-bright packed light, so
            // they show through the door regardless of world lighting.
            font.m_271703_(glyph, -halfWidth, -4f, color, false,
                    poseStack.m_85850_().m_252922_(), bufferSource,
                    Font.DisplayMode.SEE_THROUGH, 0, 0x00F000F0);

            poseStack.m_85849_();
        }
    }

    // ── orbit ring around door center ────────────────────────────────────────
    // renders glyphs orbiting in a ring at door mid-height
    // ring orbits perpendicular to door facing
    private static void renderOrbitRing(PoseStack poseStack, Font font,
                                        MultiBufferSource bufferSource,
                                        RenderLevelStageEvent event,
                                        Direction facing, float time,
                                        float panelOffset) {
        int ringCount = 8;
        float radius = 0.55f;
        float orbitSpeed = 1.0f;
        float centerY = 1.0f;

        for (int i = 0; i < ringCount; i++) {
            // The angle is in degrees: 8 glyphs sit 45° apart and advance 1° per tick, so a lap
            // takes 360 ticks; for example, glyph 2 at time 0 sits at 90°, giving x 0 and height
            // 1.55.
            float angle = time * orbitSpeed + (360f / ringCount) * i;
            float rad = (float) Math.toRadians(angle);

            // The ring is an ellipse 0.385 across and 0.55 tall, centred 1.0 above the anchor,
            // with depth wobbling ±0.03.
            float localX = (float) Math.cos(rad) * radius * 0.7f;
            float localY = (float) Math.sin(rad) * radius;
            float localD = panelOffset + (float) Math.sin(rad * 2 + time * 0.05f) * 0.03f;

            float wx = 0, wz = 0;
            switch (facing) {
                case NORTH: wx = localX; wz = localD; break;
                case SOUTH: wx = localX; wz = -localD; break;
                case WEST:  wz = localX; wx = localD; break;
                case EAST:  wz = localX; wx = -localD; break;
            }

            poseStack.m_85836_();
            poseStack.m_252880_(wx, centerY + localY, wz);
            poseStack.m_252781_(event.getCamera().m_253121_());
            // This scale is slightly larger than the drifting glyphs' scale, so ring glyphs draw
            // bigger.
            poseStack.m_85841_(-0.03f, -0.03f, 0.03f);

            // The shown glyph steps one place every 10 ticks and wraps at 15 entries.
            String glyph = GLYPHS[(i + (int)(time * 0.1f)) % GLYPHS.length];
            float halfWidth = font.m_92895_(glyph) / 2f;

            // pulse ranges 0.4 to 1.0 and switches to the bright colour above 0.85.
            float pulse = (float) Math.sin(time * 0.1f + i * 0.8f) * 0.3f + 0.7f;
            int color = pulse > 0.85f ? BLUE_BRIGHT : BLUE_COLOR;

            font.m_271703_(glyph, -halfWidth, -4f, color, false,
                    poseStack.m_85850_().m_252922_(), bufferSource,
                    Font.DisplayMode.SEE_THROUGH, 0, 0x00F000F0);

            poseStack.m_85849_();
        }
    }
}
