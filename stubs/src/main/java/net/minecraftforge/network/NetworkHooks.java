// Stand-in for Forge's NetworkHooks (not Forge's code): opening a menu on the server for a player (and on its client,
// when that is this JVM's), and the packet that tells clients about a new entity.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import java.util.OptionalInt;
import java.util.function.Consumer;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /**
     * Opens the server-side menu; the extra data is written as Forge writes it for the client's menu. When the player
     * is this JVM's client player, the client then makes its menu from those bytes (the menu type's factory, same
     * window id) and opens the screen registered for it, as Forge's OpenContainer message does.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        OptionalInt id = player.m_5893_(containerSupplier);
        Minecraft mc = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_() : null;
        if (id.isEmpty() || mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player.m_20148_())) return;
        AbstractContainerMenu menu = player.f_36096_.m_6772_().create(id.getAsInt(), mc.f_91074_.m_150109_(),
                new FriendlyByteBuf(extraData.toByteArray()));
        MenuScreens.open(menu, mc, containerSupplier.m_5446_());
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new PlayMessages.SpawnEntity(entity);
    }
}
