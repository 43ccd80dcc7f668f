// Stand-in for Minecraft's PlayerList (not Mojang's code): the players on a server, who of them are operators, and
// placing a new player into its level (firing PlayerLoggedInEvent).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();

    /** Adds the player to the server and to its level, then fires PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Takes the player off the server and out of its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() { return new ArrayList<>(players); }

    /** getPlayer(UUID). */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName, ignoring case. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.getGameProfileName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(UUID id) { ops.add(id); }

    public boolean isOp(UUID id) { return ops.contains(id); }
}
