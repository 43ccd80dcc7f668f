// Stand-in for Minecraft's SeedCommand (not Mojang's code): /seed answers the world seed.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class SeedCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Always needs permission level 2; Minecraft waives it on an integrated server.
        dispatcher.register(Commands.m_82127_("seed").requires(s -> s.m_6761_(2)).executes(c -> {
            long seed = c.getSource().m_81372_().m_7328_();
            c.getSource().m_288197_(() -> Component.m_237113_("Seed: [" + seed + "]"), false);
            return (int) seed;
        }));
    }
}
