/*
 * Adds one corner, up to four, to the Ultimate Ward area stored on a held NoviceWandItem. A packet
 * either names a target column by x and z or carries none, in which case the player's block
 * position is used. handle checks the range, stores the point, and reports progress with a message
 * and a sound whose pitch rises with each corner.
 */
package com.lorralia.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: place the next corner of the Ultimate Ward area */
public class UltimateWardPlacePointPacket {
    /**
     * When false, no coordinates go over the wire and the player's own position is used.
     */
    private final boolean hasTarget;
    private final int targetX, targetZ;

    public UltimateWardPlacePointPacket() {
        this.hasTarget = false;
        this.targetX = 0;
        this.targetZ = 0;
    }

    public UltimateWardPlacePointPacket(net.minecraft.core.BlockPos target) {
        this.hasTarget = true;
        this.targetX = target.m_123341_();
        this.targetZ = target.m_123343_();
    }

    public static void encode(UltimateWardPlacePointPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.hasTarget);
        // Coordinates are written only when hasTarget is set, so the payload is one byte without a
        // target and nine bytes with one.
        if (pkt.hasTarget) {
            buf.writeInt(pkt.targetX);
            buf.writeInt(pkt.targetZ);
        }
    }

    public static UltimateWardPlacePointPacket decode(FriendlyByteBuf buf) {
        boolean has = buf.readBoolean();
        if (has) {
            int x = buf.readInt();
            int z = buf.readInt();
            // y is not sent and is set to 0 here; handle replaces it with the player's block y.
            return new UltimateWardPlacePointPacket(new net.minecraft.core.BlockPos(x, 0, z));
        }
        return new UltimateWardPlacePointPacket();
    }

    public static void handle(UltimateWardPlacePointPacket pkt,
                               java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            net.minecraft.world.item.ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof com.lorralia.item.NoviceWandItem)) return;

            int count = com.lorralia.item.NoviceWandItem.getUltimateWardPointCount(stack);
            // A request for a fifth corner is ignored once the stored count reaches 4.
            if (count >= 4) return; // already have 4 corners

            net.minecraft.core.BlockPos pos;

            if (pkt.hasTarget) {
                double dx = pkt.targetX - player.m_20185_();
                double dz = pkt.targetZ - player.m_20189_();
                // Compares the squared horizontal distance with 256 squared (65536); a target 200
                // blocks away on x and 200 on z gives 80000 and is rejected.
                if (dx * dx + dz * dz > 256.0 * 256.0) return;
                // The height always comes from the player, not the target.
                pos = new net.minecraft.core.BlockPos(pkt.targetX, player.m_20183_().m_123342_(), pkt.targetZ);
            } else {
                pos = player.m_20183_();
            }

            com.lorralia.item.NoviceWandItem.addUltimateWardPoint(stack, pos);
            // count was read before the add, so placed is the number of the corner just added,
            // from 1 to 4.
            int placed = count + 1;
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "Ultimate Ward corner " + placed + "/4 placed"), true);
            // Pitch is 0.9 plus 0.12 per corner: 1.02 for the first and 1.38 for the fourth.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_11887_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.5f, 0.9f + placed * 0.12f);
        });
        ctx.get().setPacketHandled(true);
    }
}
