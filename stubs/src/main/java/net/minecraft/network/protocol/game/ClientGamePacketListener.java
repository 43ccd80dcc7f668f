// Stand-in for Minecraft's ClientGamePacketListener (not Mojang's code): the client-side receiver of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
