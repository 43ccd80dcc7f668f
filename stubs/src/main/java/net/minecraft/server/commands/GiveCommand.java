// Stand-in for Minecraft's GiveCommand (not Mojang's code): /give <player> <item> [count] puts the items in the player's
// inventory, dropping at its feet what does not fit.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Takes a single player, while Minecraft's /give takes any number of player targets and returns
 * that number instead of 1.
 */
public class GiveCommand {
    /** register. */
    public static void m_137772_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_())
                                .executes(c -> giveItem(c.getSource(), ItemArgument.m_120963_(c, "item"), EntityArgument.m_91474_(c, "targets"), 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                        .executes(c -> giveItem(c.getSource(), ItemArgument.m_120963_(c, "item"), EntityArgument.m_91474_(c, "targets"),
                                                IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int giveItem(CommandSourceStack source, Item item, ServerPlayer player, int count) {
        int maxStack = new ItemStack(item).m_41741_();
        if (count > maxStack * 100) {
            source.m_81352_(Component.m_237113_("Can't give more than " + maxStack * 100 + " of ").m_7220_(new ItemStack(item).m_41611_()));
            return 0;
        }
        for (int left = count; left > 0; ) {
            int n = Math.min(maxStack, left);
            left -= n;
            ItemStack stack = new ItemStack(item, n);
            player.m_150109_().m_36054_(stack);
            // Leftovers are dropped without the no-pickup-delay and owner that Minecraft sets on
            // them, and items that fit get no pickup sound.
            if (!stack.m_41619_()) player.m_36176_(stack, false);
        }
        Component name = new ItemStack(item, count).m_41611_();
        source.m_288197_(() -> Component.m_237113_("Gave " + count + " ").m_7220_(name).m_7220_(Component.m_237113_(" to "))
                .m_7220_(player.m_5446_()), true);
        return 1;
    }
}
