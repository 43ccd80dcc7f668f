// Stand-in for Minecraft's KillCommand (not Mojang's code): /kill [targets] kills the entities named, or the entity running it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KillCommand {
    /** register. */
    public static void m_137807_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("kill").requires(s -> s.m_6761_(2))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().m_81374_())))
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .executes(c -> kill(c.getSource(), EntityArgument.m_91461_(c, "targets")))));
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity entity : targets) {
            // a living entity dies of it, as LivingEntity's kill does; any other is removed
            if (entity instanceof LivingEntity living) living.m_6469_(living.m_269291_().m_269341_(), Float.MAX_VALUE);
            else entity.m_6074_();
        }
        Component who = targets.size() == 1 ? targets.iterator().next().m_5446_() : Component.m_237113_(targets.size() + " entities");
        // Literal text, where vanilla sends the translatable commands.kill.success.single or
        // commands.kill.success.multiple.
        source.m_288197_(() -> Component.m_237113_("Killed ").m_7220_(who), true);
        return targets.size();
    }
}
