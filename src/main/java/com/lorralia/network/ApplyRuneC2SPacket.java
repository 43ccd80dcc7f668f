/*
 * Serialises a rune name and a block position from the client, then replays the request on the
 * server's main thread. There it passes three checks in turn, the rune exists, the sender has
 * learned it and the block is within reach, before RuneEffectManager applies the effect. Any
 * failed check drops the packet, and only the not-learned case tells the player why.
 */
package com.lorralia.network;

import com.lorralia.mana.PlayerMana;
import com.lorralia.rune.RuneEffectManager;
import com.lorralia.rune.RuneRecipeRegistry;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Imbue a drawn rune (chalk or wand in sigil mode) into the block the player aimed at.
 */
public class ApplyRuneC2SPacket {

    /**
     * Squared so it can be compared directly with a squared distance: 100 means 10 blocks.
     */
    private static final double MAX_REACH_SQR = 10.0 * 10.0;

    private final String rune;
    private final BlockPos pos;

    public ApplyRuneC2SPacket(String rune, BlockPos pos) {
        this.rune = rune;
        this.pos = pos;
    }

    public static void encode(ApplyRuneC2SPacket pkt, FriendlyByteBuf buf) {
        // Write order, a string and then a position, must match the read order in decode.
        buf.m_130070_(pkt.rune);
        buf.m_130064_(pkt.pos);
    }

    public static ApplyRuneC2SPacket decode(FriendlyByteBuf buf) {
        return new ApplyRuneC2SPacket(buf.m_130277_(), buf.m_130135_());
    }

    public static void handle(ApplyRuneC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Queued to run on the server thread, because the checks and rune effects touch the world.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Only known runes the player has learned, on a block within reach
            if (RuneRecipeRegistry.getByName(pkt.rune) == null) return;
            if (!PlayerMana.hasLearnedSpell(player, pkt.rune)) {
                player.m_5661_(Component.m_237113_("\u00a7cYou have not learned this rune."), true);
                return;
            }
            // Measured from the player's eye position to the block's centre: a block 12 blocks
            // away gives 144, which is over 100, so nothing happens.
            if (player.m_20299_(1.0f).m_82557_(Vec3.m_82512_(pkt.pos)) > MAX_REACH_SQR) return;

            RuneEffectManager.applyRune(player, pkt.pos, pkt.rune);
        });
        // Marked as handled straight away, outside the queued work and whatever its checks decide.
        ctx.get().setPacketHandled(true);
    }
}
