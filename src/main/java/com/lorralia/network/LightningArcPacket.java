/*
 * Carries an arc's two world positions from server to client as six doubles and, on the client's
 * main thread, hands them to LightningArcRenderer.addArc; the packet keeps no other state.
 */
package com.lorralia.network;

import com.lorralia.client.LightningArcRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: Show an electric arc between two world positions (see LightningArcRenderer).
 */
public class LightningArcPacket {

    private final Vec3 start;
    private final Vec3 end;

    public LightningArcPacket(Vec3 start, Vec3 end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The order start x, y, z then end x, y, z must match the order decode reads them in, or the
     * coordinates shift between the two points.
     */
    public static void encode(LightningArcPacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.start.f_82479_);
        buf.writeDouble(pkt.start.f_82480_);
        buf.writeDouble(pkt.start.f_82481_);
        buf.writeDouble(pkt.end.f_82479_);
        buf.writeDouble(pkt.end.f_82480_);
        buf.writeDouble(pkt.end.f_82481_);
    }

    public static LightningArcPacket decode(FriendlyByteBuf buf) {
        Vec3 start = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 end = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new LightningArcPacket(start, end);
    }

    public static void handle(LightningArcPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread, and the nested supplier lets
        // LightningArcRenderer, a client class, load only on the physical client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            LightningArcRenderer.addArc(pkt.start, pkt.end);
        }));
        ctx.get().setPacketHandled(true);
    }
}
