// Stand-in for Minecraft's ServerBossEvent (not Mojang's code): a boss bar with the players it is shown to; each
// player's client is told when it is shown, hidden, or its name or progress changes.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean darkenScreen;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** setDarkenScreen. */
    public ServerBossEvent m_7003_(boolean darken) {
        darkenScreen = darken;
        return this;
    }

    @Override
    public void m_6456_(Component name) {
        super.m_6456_(name);
        for (ServerPlayer p : players) send(p, false);
    }

    @Override
    public void m_142711_(float progress) {
        super.m_142711_(progress);
        for (ServerPlayer p : players) send(p, false);
    }

    /** addPlayer. */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) send(player, false);
    }

    /** removePlayer. */
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) send(player, true);
    }

    /** The boss event packet, to the player's client when it is this JVM's. */
    private void send(ServerPlayer player, boolean remove) {
        Minecraft mc = player.client();
        if (mc != null) mc.updateBossBar(m_18860_(), m_18861_(), m_142717_(), remove);
    }
}
