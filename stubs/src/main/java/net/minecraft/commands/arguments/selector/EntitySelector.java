// Stand-in for Minecraft's EntitySelector (not Mojang's code): a player name or @p @a @r @s @e @n with the options
// type=, sort=nearest|furthest|random|arbitrary, limit= and distance=, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private final String name;
    private final char kind;
    public EntityType<?> type;
    public String sort;
    public int limit;
    public double minDistance = -1, maxDistance = -1;

    /** A player's name (kind 0) or a selector @kind with its defaults. */
    public EntitySelector(String name, char kind) {
        this.name = name;
        this.kind = kind;
        sort = kind == 'p' || kind == 'n' ? "nearest" : kind == 'r' ? "random" : "arbitrary";
        limit = kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1;
    }

    /** Whether it can answer more than one entity. */
    public boolean many() { return limit > 1; }

    /** Whether it can answer entities that are not players. */
    public boolean entities() { return (kind == 'e' || kind == 'n') && type != EntityType.f_20532_; }

    /** findEntities. */
    public List<? extends Entity> m_121160_(CommandSourceStack source) {
        // No permission is checked here; Minecraft's findEntities throws when a source below
        // permission level 2 uses a selector.
        Vec3 at = source.m_81371_();
        List<Entity> found = new ArrayList<>();
        if (kind == 0) {
            ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
            if (p != null) found.add(p);
        } else if (kind == 's') {
            if (source.m_81373_() != null) found.add(source.m_81373_());
        } else if (kind != 'e' && kind != 'n') {
            found.addAll(source.m_81377_().m_6846_().m_11314_());
        } else {
            // every dimension, unless a distance keeps it to the source's
            for (ServerLevel level : maxDistance >= 0 ? List.of(source.m_81372_()) : source.m_81377_().m_129785_())
                level.m_8583_().forEach(found::add);
        }
        found.removeIf(e -> (kind != 's' && kind != 'a' && !e.m_6084_()) || (type != null && e.m_6095_() != type)
                || (minDistance >= 0 || maxDistance >= 0) && (e.m_9236_() != source.m_81372_()
                || minDistance >= 0 && dist(e, at) < minDistance * minDistance || maxDistance >= 0 && dist(e, at) > maxDistance * maxDistance));
        switch (sort) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> dist(e, at)));
            case "furthest" -> found.sort(Comparator.comparingDouble(e -> -dist(e, at)));
            case "random" -> Collections.shuffle(found, new Random(source.m_81372_().f_46441_.m_188505_()));
        }
        return found.subList(0, Math.min(limit, found.size()));
    }

    private static double dist(Entity e, Vec3 at) { return e.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_); }

    /** findSingleEntity. */
    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found.get(0);
    }

    /** findPlayers. */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : m_121160_(source)) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** findSinglePlayer. */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = m_121166_(source);
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players.get(0);
    }
}
