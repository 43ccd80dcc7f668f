// Stand-in for Minecraft's TeleportCommand (not Mojang's code): /tp [targets] <x y z> moves the entities (the one running
// the command when none are named) there, into the source's dimension; /tp [targets] <destination> moves them to an entity.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * There are no rotation or facing arguments and no world-bounds check, unlike Minecraft's
 * /teleport.
 */
public class TeleportCommand {
    /** register: "teleport" and its alias "tp". */
    public static void m_139008_(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (String name : new String[] {"teleport", "tp"}) {
            dispatcher.register(Commands.m_82127_(name).requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("location", Vec3Argument.m_120841_())
                            .executes(c -> teleport(c.getSource(), List.of(c.getSource().m_81374_()), c.getSource().m_81372_(),
                                    Vec3Argument.m_120844_(c, "location"), null)))
                    .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                            .executes(c -> toEntity(c.getSource(), List.of(c.getSource().m_81374_()), EntityArgument.m_91452_(c, "destination"))))
                    .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                            .then(Commands.m_82129_("location", Vec3Argument.m_120841_())
                                    .executes(c -> teleport(c.getSource(), EntityArgument.m_91461_(c, "targets"), c.getSource().m_81372_(),
                                            Vec3Argument.m_120844_(c, "location"), null)))
                            .then(Commands.m_82129_("destination", EntityArgument.m_91449_())
                                    .executes(c -> toEntity(c.getSource(), EntityArgument.m_91461_(c, "targets"), EntityArgument.m_91452_(c, "destination"))))));
        }
    }

    private static int toEntity(CommandSourceStack source, Collection<? extends Entity> targets, Entity to) {
        return teleport(source, targets, (ServerLevel) to.m_9236_(), to.m_20182_(), to);
    }

    private static int teleport(CommandSourceStack source, Collection<? extends Entity> targets, ServerLevel level, Vec3 pos, Entity to) {
        for (Entity entity : targets) {
            if (entity instanceof ServerPlayer player && player.m_9236_() != level) {
                player.m_8999_(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), player.m_146909_());
            } else {
                if (entity.m_9236_() != level) {
                    // A non-player that changes dimension stays the same object in this stub,
                    // while Minecraft creates a copy in the new level and removes the old one.
                    entity.m_9236_().removeEntity(entity);
                    entity.m_284535_(level);
                    level.m_7967_(entity);
                }
                entity.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            }
            // This applies even to a fall-flying entity, while Minecraft skips clearing the
            // vertical speed and grounding for one.
            entity.m_20256_(entity.m_20184_().m_82542_(1, 0, 1));
            entity.m_6853_(true);
        }
        Component who = targets.size() == 1 ? targets.iterator().next().m_5446_() : Component.m_237113_(targets.size() + " entities");
        Component where = to != null ? to.m_5446_() : Component.m_237113_(pos.f_82479_ + ", " + pos.f_82480_ + ", " + pos.f_82481_);
        source.m_288197_(() -> Component.m_237113_("Teleported ").m_7220_(who).m_7220_(Component.m_237113_(" to ")).m_7220_(where), true);
        return targets.size();
    }
}
