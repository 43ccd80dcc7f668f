// Stand-in for Minecraft's DataCommands (not Mojang's code): /data get entity <entity> and /data get block <x y z> show
// the saved data of an entity or of a block entity.
package net.minecraft.server.commands.data;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DataCommands {
    /** register. */
    public static void m_139365_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("data").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82127_("entity").then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(c -> getEntity(c.getSource(), EntityArgument.m_91452_(c, "target")))))
                        .then(Commands.m_82127_("block").then(Commands.m_82129_("targetPos", BlockPosArgument.m_118239_())
                                .executes(c -> getBlock(c.getSource(), BlockPosArgument.m_174395_(c, "targetPos")))))));
    }

    /** The entity's saved data; a player's also holds the item in its hand as "SelectedItem". */
    private static int getEntity(CommandSourceStack source, Entity entity) {
        CompoundTag tag = entity.m_20240_(new CompoundTag());
        if (entity instanceof Player player && !player.m_150109_().m_36056_().m_41619_())
            tag.m_128365_("SelectedItem", player.m_150109_().m_36056_().m_41739_(new CompoundTag()));
        source.m_288197_(() -> Component.m_237119_().m_7220_(entity.m_5446_())
                .m_7220_(Component.m_237113_(" has the following entity data: ")).m_7220_(NbtUtils.m_178061_(tag)), false);
        return 1;
    }

    /** The block entity's saved data with its id and position. */
    private static int getBlock(CommandSourceStack source, BlockPos pos) throws CommandSyntaxException {
        BlockEntity blockEntity = source.m_81372_().m_7702_(pos);
        if (blockEntity == null) throw new CommandSyntaxException("The target block is not a block entity");
        CompoundTag tag = blockEntity.m_187482_();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        source.m_288197_(() -> Component.m_237113_(pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
                + " has the following block data: ").m_7220_(NbtUtils.m_178061_(tag)), false);
        return 1;
    }
}
