// Stand-in for Minecraft's PlayerAdvancements (not Mojang's code): one player's progress on each advancement; the award
// that completes an announcing advancement tells every player on the server in chat.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** getOrStartProgress. */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** award: true when the criterion was newly granted; "<player> has made the advancement [<title>]" when that completes it. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        if (!wasDone && p.m_8193_() && advancement.announceToChat()) {
            Component message = Component.m_237113_(player.m_5446_().getString() + " has made the advancement [" + advancement.title() + "]");
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) other.m_213846_(message);
        }
        return true;
    }
}
