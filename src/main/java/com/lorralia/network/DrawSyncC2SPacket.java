/*
 * Relays drawn strokes from one player to nearby players. The client encodes a type byte and lists
 * of points. The server decodes them with size limits, wraps them with the sender's UUID in a
 * DrawSyncS2CPacket and sends that to each other player in the sender's level within 50 blocks.
 */
package com.lorralia.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class DrawSyncC2SPacket {

    private final int type;
    private final List<List<Vec3>> strokes;

    public DrawSyncC2SPacket(int type, List<List<Vec3>> strokes) {
        this.type    = type;
        this.strokes = strokes;
    }

    public static void encode(DrawSyncC2SPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.type);
        buf.m_130130_(pkt.strokes.size());
        for (List<Vec3> stroke : pkt.strokes) {
            // Each stroke is capped at 128 points, the same limit decode enforces, so a longer
            // stroke is cut short instead of rejected.
            int count = Math.min(stroke.size(), 128);
            buf.m_130130_(count);
            for (int i = 0; i < count; i++) {
                Vec3 p = stroke.get(i);
                // Coordinates are narrowed to float, so positions keep only about seven
                // significant digits.
                buf.writeFloat((float) p.f_82479_);
                buf.writeFloat((float) p.f_82480_);
                buf.writeFloat((float) p.f_82481_);
            }
        }
    }

    public static DrawSyncC2SPacket decode(FriendlyByteBuf buf) {
        int type       = buf.readByte();
        int strokeCount = buf.m_130242_();
        // Each stroke needs at least one byte for its point count, so a count above the remaining
        // bytes cannot be valid, and this bounds the list allocation before any stroke is read.
        if (strokeCount < 0 || strokeCount > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid stroke count: " + strokeCount);
        }
        List<List<Vec3>> strokes = new ArrayList<>(strokeCount);
        for (int s = 0; s < strokeCount; s++) {
            int pointCount = buf.m_130242_();
            // A count outside 0 to 128 throws, so this packet's decoding stops before an oversized
            // list is allocated.
            if (pointCount < 0 || pointCount > 128) {
                throw new IllegalArgumentException("Invalid point count: " + pointCount);
            }
            List<Vec3> points = new ArrayList<>(pointCount);
            for (int p = 0; p < pointCount; p++) {
                points.add(new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat()));
            }
            strokes.add(points);
        }
        return new DrawSyncC2SPacket(type, strokes);
    }

    public static void handle(DrawSyncC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // A single broadcast object is built once and sent to each recipient in range.
            DrawSyncS2CPacket broadcast = new DrawSyncS2CPacket(
                    sender.m_20148_(), pkt.type, pkt.strokes);
            for (ServerPlayer other : sender.m_284548_().m_6907_()) {
                if (other == sender) continue;
                // Only send to players within 50 blocks
                if (other.m_20270_(sender) <= 50f) {
                    ModPackets.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> other), broadcast);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
