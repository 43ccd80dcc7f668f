// Stand-in for Minecraft's SummonCommand (not Mojang's code): /summon <entity> [x y z] [{data}] creates the entity,
// loads the data as its saved data (none: an empty compound), moves it to the position (the source's when none is
// given), lets a mob finalize its spawn and adds it to the level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.CompoundTagArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class SummonCommand {
    /** register. */
    public static void m_138814_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceArgument.m_247102_(Registries.f_256939_))
                        .executes(c -> spawn(c.getSource(), ResourceArgument.m_247713_(c, "entity").value(), c.getSource().m_81371_(), new CompoundTag()))
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .executes(c -> spawn(c.getSource(), ResourceArgument.m_247713_(c, "entity").value(), Vec3Argument.m_120844_(c, "pos"), new CompoundTag()))
                                .then(Commands.m_82129_("nbt", CompoundTagArgument.m_87657_())
                                        .executes(c -> spawn(c.getSource(), ResourceArgument.m_247713_(c, "entity").value(), Vec3Argument.m_120844_(c, "pos"),
                                                CompoundTagArgument.m_87660_(c, "nbt")))))));
    }

    private static int spawn(CommandSourceStack source, EntityType<?> type, Vec3 pos, CompoundTag nbt) throws CommandSyntaxException {
        ServerLevel level = source.m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        try {
            // The data is loaded onto this one entity only, so passengers it names are not
            // created, and the position is not checked against the world's bounds as Minecraft
            // does.
            entity.m_20258_(nbt);
        } catch (RuntimeException e) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
        // A mob's spawn is finalized even when data was given, while Minecraft does so only for a
        // summon without data.
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level);
            if (!MinecraftForge.EVENT_BUS.post(event))
                mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        if (!level.m_7967_(entity)) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        source.m_288197_(() -> Component.m_237113_("Summoned new ").m_7220_(entity.m_5446_()), true);
        return 1;
    }
}
