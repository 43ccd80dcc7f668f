// Stand-in for Minecraft's PacketListener (not Mojang's code): a receiver of packets.
package net.minecraft.network;

public interface PacketListener {
}
