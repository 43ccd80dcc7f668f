// Stand-in for Forge's NetworkHooks (not Forge's code): opening a menu on the server for a player (and on its client,
// when that is this JVM's), and the packet that tells clients about a new entity.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;

import java.util.function.Consumer;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /**
     * Opens the server-side menu; the extra data is written as Forge writes it for the client's menu, which the
     * player's client makes from those bytes (the menu type's factory), as Forge's OpenContainer message does.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Forge rejects extra data over 32600 bytes; this stub sets no size limit.
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        player.openMenu(containerSupplier, new FriendlyByteBuf(extraData.toByteArray()));
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new PlayMessages.SpawnEntity(entity);
    }
}
