// Stand-in for Minecraft's EffectCommands (not Mojang's code): /effect give <targets> <effect> [seconds] [amplifier]
// [hideParticles] and /effect clear [targets] [effect].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * There is no infinite duration form here, while Minecraft's /effect give accepts infinite in
 * place of seconds.
 */
public class EffectCommands {
    /** register. */
    public static void m_136953_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("effect").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("clear")
                        .executes(c -> clear(c.getSource(), List.of(c.getSource().m_81374_()), null))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(c -> clear(c.getSource(), EntityArgument.m_91461_(c, "targets"), null))
                                .then(Commands.m_82129_("effect", ResourceArgument.m_247102_(Registries.f_256929_))
                                        .executes(c -> clear(c.getSource(), EntityArgument.m_91461_(c, "targets"), effect(c))))))
                .then(Commands.m_82127_("give").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ResourceArgument.m_247102_(Registries.f_256929_))
                                .executes(c -> give(c, -1, 0, false))
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 1000000))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"), 0, false))
                                        .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"), false))
                                                .then(Commands.m_82129_("hideParticles", BoolArgumentType.bool())
                                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"),
                                                                IntegerArgumentType.getInteger(c, "amplifier"), BoolArgumentType.getBool(c, "hideParticles"))))))))));
    }

    private static MobEffect effect(CommandContext<CommandSourceStack> c) {
        return (MobEffect) c.getArgument("effect", ResourceArgument.Entry.class).value();
    }

    private static Component targets(Collection<? extends Entity> targets) {
        return targets.size() == 1 ? targets.iterator().next().m_5446_() : Component.m_237113_(targets.size() + " targets");
    }

    /** Seconds -1: the default, 30 seconds (one tick for an instant effect). */
    private static int give(CommandContext<CommandSourceStack> c, int seconds, int amplifier, boolean hideParticles) throws CommandSyntaxException {
        MobEffect effect = effect(c);
        Collection<? extends Entity> targets = EntityArgument.m_91461_(c, "targets");
        int duration = seconds >= 0 ? (effect.m_8093_() ? seconds : seconds * 20) : effect.m_8093_() ? 1 : 600;
        int done = 0;
        for (Entity entity : targets)
            if (entity instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, !hideParticles))) done++;
        // Failures and feedback in this stub are fixed English text, while Minecraft uses
        // translatable message keys that each client shows in its own language.
        if (done == 0) throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        c.getSource().m_288197_(() -> Component.m_237113_("Applied effect ").m_7220_(Component.m_237115_(effect.m_19481_()))
                .m_7220_(Component.m_237113_(" to ")).m_7220_(targets(targets)), true);
        return done;
    }

    private static int clear(CommandSourceStack source, Collection<? extends Entity> targets, MobEffect effect) throws CommandSyntaxException {
        int done = 0;
        for (Entity entity : targets)
            if (entity instanceof LivingEntity living && (effect == null ? living.m_21219_() : living.m_21195_(effect))) done++;
        if (done == 0)
            throw new CommandSyntaxException(effect == null ? "Target has no effects to remove" : "Target doesn't have the requested effect");
        source.m_288197_(() -> (effect == null ? Component.m_237113_("Removed every effect from ")
                : Component.m_237113_("Removed effect ").m_7220_(Component.m_237115_(effect.m_19481_())).m_7220_(Component.m_237113_(" from ")))
                .m_7220_(targets(targets)), true);
        return done;
    }
}
