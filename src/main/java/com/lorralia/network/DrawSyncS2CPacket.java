/*
 * Carries a sender id, a mode value and a list of point strokes from the server to the client,
 * where the strokes are handed to RemoteStrokeManager. encode writes each stroke as a point count
 * followed by three floats per point, and decode reads them back in the same order, so the two
 * must change together or the buffer is misread. handle queues the work and marks the packet
 * handled straight away.
 */
package com.lorralia.network;

import com.lorralia.client.RemoteStrokeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet to draw a spell on the client.
 */
public class DrawSyncS2CPacket {
    private final UUID senderUUID;
    /**
     * Sent as a single byte, so only the low 8 bits survive. After decoding, only zero takes the
     * live path, and every other value is treated as a flash.
     */
    private final int type; // 0 = live drawing, otherwise flash
    private final List<List<Vec3>> strokes;

    public DrawSyncS2CPacket(UUID senderUUID, int type, List<List<Vec3>> strokes) {
        this.senderUUID = senderUUID;
        this.type = type;
        this.strokes = strokes;
    }

    public static void encode(DrawSyncS2CPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.senderUUID);
        buf.writeByte(pkt.type);
        buf.m_130130_(pkt.strokes.size());
        for (List<Vec3> stroke : pkt.strokes) {
            buf.m_130130_(stroke.size());
            for (Vec3 p : stroke) {
                // Coordinates are narrowed from double to float, so the client receives them at
                // float precision only.
                buf.writeFloat((float) p.f_82479_);
                buf.writeFloat((float) p.f_82480_);
                buf.writeFloat((float) p.f_82481_);
            }
        }
    }

    public static DrawSyncS2CPacket decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        int type = buf.readByte();
        int sc = buf.m_130242_();
        List<List<Vec3>> strokes = new ArrayList<>(sc);
        for (int s = 0; s < sc; s++) {
            int pc = buf.m_130242_();
            List<Vec3> pts = new ArrayList<>(pc);
            for (int i = 0; i < pc; i++) {
                pts.add(new Vec3(
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat()
                ));
            }
            strokes.add(pts);
        }
        return new DrawSyncS2CPacket(uuid, type, strokes);
    }

    public static void handle(DrawSyncS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Live strokes are added one at a time, while a flash passes the whole stroke list in
            // one call.
            if (pkt.type == 0) {
                for (List<Vec3> stroke : pkt.strokes) {
                    RemoteStrokeManager.addStroke(stroke);
                }
            } else {
                RemoteStrokeManager.addFlash(pkt.strokes);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
