// Stand-in for Minecraft's ServerBossEvent (not Mojang's code): a boss bar with the players it is shown to.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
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

    /** addPlayer. */
    public void m_6543_(ServerPlayer player) { players.add(player); }

    /** removePlayer. */
    public void m_6539_(ServerPlayer player) { players.remove(player); }
}
