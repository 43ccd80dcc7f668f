/*
 * Server-to-client message telling the client rune renderer to add or remove a rune at a block
 * position for a given caster, or to clear every rune. The handler queues the work and runs it
 * only on the client side.
 */
package com.lorralia.network;

import com.lorralia.client.WardRuneRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet to sync rune visibility from server to client.
 */
public class WardRuneSyncS2CPacket {

    public enum Action { ADD, REMOVE, CLEAR_ALL }

    private final Action action;
    private final BlockPos pos;
    private final UUID casterUUID;

    public WardRuneSyncS2CPacket(Action action, BlockPos pos, UUID casterUUID) {
        this.action = action;
        this.pos = pos;
        this.casterUUID = casterUUID;
    }

    public WardRuneSyncS2CPacket(Action action) {
        // For actions such as CLEAR_ALL, the position and caster are filled with fixed defaults so
        // encode can always write all three fields.
        this(action, BlockPos.f_121853_, new UUID(0, 0));
    }

    /**
     * Field order is action, position, caster; decode must read them back in exactly this order.
     */
    public static void encode(WardRuneSyncS2CPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.action);
        buf.m_130064_(pkt.pos);
        buf.m_130077_(pkt.casterUUID);
    }

    public static WardRuneSyncS2CPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        BlockPos pos = buf.m_130135_();
        UUID caster = buf.m_130259_();
        return new WardRuneSyncS2CPacket(action, pos, caster);
    }

    public static void handle(WardRuneSyncS2CPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier means the client-only renderer is reached only when running on the
        // client dist, so a dedicated server never runs that code path.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            handleClient(pkt);
        }));
        ctx.get().setPacketHandled(true);
    }

    private static void handleClient(WardRuneSyncS2CPacket pkt) {
        WardRuneRenderer.handleSync(pkt.action, pkt.pos, pkt.casterUUID);
    }
}
