// Stand-in for Minecraft's EntitySelector (not Mojang's code): a player name or one of @p @s @r @a, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    private List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        switch (text) {
            case "@s":
                return source.m_81373_() instanceof ServerPlayer p ? List.of(p) : List.of();
            case "@a":
                return all;
            case "@p":
                return all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_())))
                        .map(List::of).orElse(List.of());
            case "@r":
                return all.isEmpty() ? List.of() : List.of(all.get(source.m_81372_().f_46441_.m_188503_(all.size())));
            default:
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(text);
                return p == null ? List.of() : List.of(p);
        }
    }

    /** findSinglePlayer. */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players.get(0);
    }
}
