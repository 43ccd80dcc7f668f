// Stand-in for Minecraft's CommandSourceStack (not Mojang's code): who runs a command, where, with what permission, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPosition. */
    public Vec3 m_81371_() { return position; }

    /** getLevel. */
    public ServerLevel m_81372_() { return level; }

    /** getEntity: null for the console. */
    public Entity m_81373_() { return entity; }

    /** getEntityOrException: the entity running the command; the console has none. */
    public Entity m_81374_() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        if (entity == null) throw new com.mojang.brigadier.exceptions.CommandSyntaxException("An entity is required to run this command here");
        return entity;
    }

    /** withEntity: the same source run as another entity (/execute as); answers still go to this source. */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, position, level, permissionLevel, entity.m_7755_().getString(), server, entity);
    }

    /** withLevel: the same source in another dimension (/execute in). */
    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(source, position, level, permissionLevel, textName, server, entity);
    }

    /** getServer. */
    public MinecraftServer m_81377_() { return server; }

    /** sendSuccess: to the source; when logged, also "[name: message]" to the server console for others' commands. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        source.m_213846_(text);
        if (allowLogging && source != server) {
            server.m_213846_(Component.m_237113_("[" + textName + ": " + text.getString() + "]")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    /** sendFailure: red text to the source. */
    public void m_81352_(Component message) {
        source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
