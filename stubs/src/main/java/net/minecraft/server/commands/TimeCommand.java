// Stand-in for Minecraft's TimeCommand (not Mojang's code): /time set <ticks|day|noon|night|midnight> sets the time of
// day of every dimension; /time query daytime|gametime answers it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * There is no /time add or /time query day, and set takes plain ticks only, not units such as d or
 * s; success returns the raw value, while Minecraft returns the day time modulo 24000.
 */
public class TimeCommand {
    /** register. */
    public static void m_139071_(CommandDispatcher<CommandSourceStack> dispatcher) {
        var set = Commands.m_82127_("set")
                .then(Commands.m_82129_("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                        .executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))));
        String[] names = {"day", "noon", "night", "midnight"};
        int[] times = {1000, 6000, 13000, 18000};
        for (int i = 0; i < names.length; i++) {
            int time = times[i];
            set.then(Commands.m_82127_(names[i]).executes(c -> setTime(c.getSource(), time)));
        }
        dispatcher.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2)).then(set)
                .then(Commands.m_82127_("query")
                        .then(Commands.m_82127_("daytime").executes(c -> query(c.getSource(), (int) (c.getSource().m_81372_().m_46468_() % 24000L))))
                        .then(Commands.m_82127_("gametime").executes(c -> query(c.getSource(), (int) (c.getSource().m_81372_().m_46467_() % Integer.MAX_VALUE))))));
    }

    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(time);
        source.m_288197_(() -> Component.m_237113_("Set the time to " + time), true);
        return time;
    }

    private static int query(CommandSourceStack source, int time) {
        source.m_288197_(() -> Component.m_237113_("The time is " + time), false);
        return time;
    }
}
