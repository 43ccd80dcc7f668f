/*
 * Sends portal rune changes from the server to the client. The server builds an Action with a
 * position and caster UUID, encode writes them in a fixed order, decode reads them in that same
 * order, and handle passes them to PortalRuneRenderer on the client thread.
 */
package com.lorralia.network;

import com.lorralia.client.PortalRuneRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Syncs portal rune data from server to client renderer. S2C only. */
public class PortalRuneSyncS2CPacket {

    public enum Action { ADD, REMOVE, CLEAR_ALL }

    private final Action action;
    private final BlockPos pos;
    private final UUID casterUUID;

    public PortalRuneSyncS2CPacket(Action action, BlockPos pos, UUID casterUUID) {
        this.action = action;
        this.pos = pos;
        this.casterUUID = casterUUID;
    }

    /**
     * Fills pos and casterUUID with fixed values so that encode can write all three fields for
     * every action and decode needs no branching.
     */
    public PortalRuneSyncS2CPacket(Action action) {
        this(action, BlockPos.f_121853_, new UUID(0, 0));
    }

    public static void encode(PortalRuneSyncS2CPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.action);
        buf.m_130064_(pkt.pos);
        buf.m_130077_(pkt.casterUUID);
    }

    /**
     * The read order must match encode exactly: action, then position, then UUID.
     */
    public static PortalRuneSyncS2CPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        BlockPos pos = buf.m_130135_();
        UUID caster = buf.m_130259_();
        return new PortalRuneSyncS2CPacket(action, pos, caster);
    }

    public static void handle(PortalRuneSyncS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor only runs handleClient on the client side, so on a dedicated server the
        // queued work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient(pkt)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Kept as a separate method so that the reference to the client-only renderer sits behind the
     * DistExecutor call.
     */
    private static void handleClient(PortalRuneSyncS2CPacket pkt) {
        PortalRuneRenderer.handleSync(pkt.action, pkt.pos, pkt.casterUUID);
    }
}
