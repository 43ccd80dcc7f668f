// Stand-in for Minecraft's Packet (not Mojang's code): a message for a packet listener (kept in-process, never sent over a socket).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
