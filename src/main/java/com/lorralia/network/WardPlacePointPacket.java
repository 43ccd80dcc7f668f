/*
 * Client-to-server request that adds one corner to the ward outline stored on the wand held in the
 * sender's main hand. The optional target carries only X and Z. The server fills in the height
 * from the player's own block position and checks that the column is within reach. Up to four
 * corners are accepted. Each success sends a counter message and plays a sound whose pitch rises
 * with the corner number.
 */
package com.lorralia.network;

import com.lorralia.item.NoviceWandItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Place a ward point. Supports two modes:
 * - Without target: places at player's position
 * - With target: places at specific block column, at the player's height
 */
public class WardPlacePointPacket {

    private final boolean hasTarget;
    /**
     * Set only when hasTarget is true; no Y is kept, because handle always takes the height from
     * the player.
     */
    private final int targetX, targetZ;

    /** Place at player position */
    public WardPlacePointPacket() {
        this.hasTarget = false;
        this.targetX = 0;
        this.targetZ = 0;
    }

    /** Place at specific block position */
    public WardPlacePointPacket(BlockPos target) {
        this.hasTarget = true;
        this.targetX = target.m_123341_();
        this.targetZ = target.m_123343_();
    }

    /**
     * The two ints are written only when the flag is set, so decode must read the flag first and
     * read coordinates only if it is true.
     */
    public static void encode(WardPlacePointPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.hasTarget);
        if (pkt.hasTarget) {
            buf.writeInt(pkt.targetX);
            buf.writeInt(pkt.targetZ);
        }
    }

    public static WardPlacePointPacket decode(FriendlyByteBuf buf) {
        boolean hasTarget = buf.readBoolean();
        if (hasTarget) {
            int x = buf.readInt();
            int z = buf.readInt();
            WardPlacePointPacket pkt = new WardPlacePointPacket();
            // The Y of 0 given here is never read; only X and Z are copied out of the position.
            return new WardPlacePointPacket(new net.minecraft.core.BlockPos(x, 0, z));
        }
        return new WardPlacePointPacket();
    }

    public static void handle(WardPlacePointPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // If the held item is not the wand, the request is dropped without any message to the
            // player.
            ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof NoviceWandItem)) return;

            int current = NoviceWandItem.getWardPointCount(stack);
            // The limit is four corners: with 3 already stored the placement goes ahead and
            // reports 4/4, and with 4 the request is ignored.
            if (current >= 4) return;

            BlockPos pos;
            if (pkt.hasTarget) {
                // Validate target is within range of the player
                double dx = pkt.targetX - player.m_20185_();
                double dz = pkt.targetZ - player.m_20189_();
                // Squared horizontal distance, compared against 256 squared. A target 200 east and
                // 150 south gives 40000 + 22500 = 62500 and is accepted. A target at 200 and 200
                // gives 80000 and is dropped.
                double dist = dx * dx + dz * dz;
                if (dist > 65536) return; // max ~256 blocks

                pos = new BlockPos(pkt.targetX, player.m_20183_().m_123342_(), pkt.targetZ);
            } else {
                pos = player.m_20183_();
            }

            NoviceWandItem.addWardPoint(stack, pos);

            // Reused for the message and the pitch, so the fourth corner plays at 1.2 + 4 × 0.15 =
            // 1.8.
            int placed = current + 1;
            player.m_5661_(Component.m_237113_("Ward corner " + placed + "/4 placed"), true);

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 0.5F, 1.2F + placed * 0.15F);
        });
        ctx.get().setPacketHandled(true);
    }
}
