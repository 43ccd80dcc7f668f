// Stand-in for Minecraft's TeleportCommand (not Mojang's code): /tp <x y z> moves the entity running the command there.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class TeleportCommand {
    /** register: "teleport" and its alias "tp". */
    public static void m_139008_(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (String name : new String[] {"teleport", "tp"}) {
            dispatcher.register(Commands.m_82127_(name).requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("location", Vec3Argument.m_120841_())
                            .executes(c -> teleport(c.getSource(), c.getSource().m_81374_(), Vec3Argument.m_120844_(c, "location")))));
        }
    }

    private static int teleport(CommandSourceStack source, Entity entity, Vec3 pos) throws CommandSyntaxException {
        entity.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        entity.m_20256_(entity.m_20184_().m_82542_(1, 0, 1));
        entity.m_6853_(true);
        source.m_288197_(() -> Component.m_237113_("Teleported ").m_7220_(entity.m_5446_())
                .m_7220_(Component.m_237113_(" to " + pos.f_82479_ + ", " + pos.f_82480_ + ", " + pos.f_82481_)), true);
        return 1;
    }
}
