/*
 * Lets a client turn flight granted by a MjolnirItem on or off. The server handler first checks
 * the player's scanned stacks for a MjolnirItem, and without one the request does nothing. Turning
 * flight on sets two ability flags, pushes the player along their look direction and marks them
 * with a persistent tag. Turning it off clears the flags only when that tag is present, then
 * removes the tag.
 */
package com.lorralia.network;

import com.lorralia.item.MjolnirItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class MjolnirFlightPacket {
    private final boolean flying;
    private static final String MJOLNIR_FLYING_KEY = "MjolnirFlying";

    public MjolnirFlightPacket(boolean flying) {
        this.flying = flying;
    }

    public static void encode(MjolnirFlightPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.flying);
    }

    public static MjolnirFlightPacket decode(FriendlyByteBuf buf) {
        return new MjolnirFlightPacket(buf.readBoolean());
    }

    public static void handle(MjolnirFlightPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            boolean holdingMjolnir = false;
            for (ItemStack stack : player.m_6167_()) {
                if (stack.m_41720_() instanceof MjolnirItem) {
                    holdingMjolnir = true;
                    break;
                }
            }
            // The check runs for both directions, so a player who no longer holds a MjolnirItem
            // cannot switch flight off through this packet either.
            if (!holdingMjolnir) return;

            if (pkt.flying) {
                player.m_150110_().f_35936_ = true;
                player.m_150110_().f_35935_ = true;
                player.m_6885_();

                // Fly in look direction
                Vec3 look = player.m_20154_();
                float speed = 1.5f;
                // Motion is the look vector scaled by 1.5; for example, a look of (0, 0, 1) gives
                // (0, 0, 1.5).
                player.m_20334_(look.f_82479_ * speed, look.f_82480_ * speed, look.f_82481_ * speed);
                player.f_19864_ = true;

                // Tag the player as flying with Mjolnir using NBT.
                player.getPersistentData().m_128379_(MJOLNIR_FLYING_KEY, true);
            } else {
                // Only reset if flagged as flying with Mjolnir.
                if (player.getPersistentData().m_128471_(MJOLNIR_FLYING_KEY)) {
                    // The flags stay on when either check on the player holds, but the tag is
                    // removed in every case.
                    if (!player.m_7500_() && !player.m_5833_()) {
                        player.m_150110_().f_35936_ = false;
                        player.m_150110_().f_35935_ = false;
                        player.m_6885_();
                    }
                    player.getPersistentData().m_128473_(MJOLNIR_FLYING_KEY);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
