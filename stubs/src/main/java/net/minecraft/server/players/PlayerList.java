// Stand-in for Minecraft's PlayerList (not Mojang's code): the players on a server, who of them are operators, and
// placing a new player into its level (firing PlayerLoggedInEvent).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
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

    /**
     * respawn: the dead player (or one back from the End, keepEverything) is replaced by a new ServerPlayer of the
     * same name in its respawn dimension, at its respawn point or the level's spawn, that takes over from it (Clone).
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().removeEntity(old);
        ServerLevel level = old.f_8924_.m_129880_(old.m_8963_());
        if (level == null) level = old.f_8924_.m_129783_();
        ServerPlayer player = new ServerPlayer(old.f_8924_, level, old.getGameProfileName());
        player.m_9015_(old, keepEverything);
        BlockPos pos = old.m_8961_();
        if (pos != null) player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        players.add(player);
        level.m_7967_(player);
        return player;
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
