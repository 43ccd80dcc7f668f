// Stand-in for Minecraft's ClientPacketListener (not Mojang's code): the connection to the integrated server; the
// player list is that of the server's online players.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final Map<UUID, PlayerInfo> infos = new HashMap<>();

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    public PlayerInfo m_104949_(UUID id) {
        ServerPlayer player = server.m_6846_().m_11259_(id);
        if (player == null) {
            infos.remove(id);
            return null;
        }
        return infos.computeIfAbsent(id, u -> new PlayerInfo(u, player.getGameProfileName()));
    }
}
