// Stand-in for Forge's PacketDistributor (not Forge's code): picks the players a server-to-client packet goes to.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> List.of(s.get()));
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> allPlayers());
    /** The players in a dimension within a radius of a point. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(s -> {
        TargetPoint p = s.get();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer sp : allPlayers()) {
            if (sp.m_9236_().m_46472_() != p.dim) continue;
            double dx = sp.m_20185_() - p.x, dy = sp.m_20186_() - p.y, dz = sp.m_20189_() - p.z;
            if (dx * dx + dy * dy + dz * dz < p.r * p.r) out.add(sp);
        }
        return out;
    });

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }

    /**
     * Here the target is only a player list, resolved again on every players() call; Forge's
     * PacketTarget instead carries a packet sender and a direction and has no players() method.
     */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(() -> null));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }

    /**
     * Unlike Forge's TargetPoint, this one has no excluded-player form, so NEAR never skips a
     * player.
     */
    public static final class TargetPoint {
        private final double x, y, z, r;
        private final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r = r;
            this.dim = dim;
        }
    }
}
