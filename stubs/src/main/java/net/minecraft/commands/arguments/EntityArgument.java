// Stand-in for Minecraft's EntityArgument (not Mojang's code): one or many entities or players, named or chosen by a
// selector (@p @a @r @s @e @n, with [type=..., sort=..., limit=..., distance=...]).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entity(). */
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    /** entities(). */
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }

    /** player(). */
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    /** getEntity. */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121139_(context.getSource());
    }

    /** getEntities: at least one. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = context.getArgument(name, EntitySelector.class).m_121160_(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    /** getPlayer. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.peek() : ' ';
            if ("parsen".indexOf(kind) < 0) throw new CommandSyntaxException("Unknown selector type '@" + kind + "'", reader, start);
            reader.skip();
            selector = new EntitySelector(null, kind);
            if (reader.canRead() && reader.peek() == '[') options(reader, selector);
        } else {
            // Any text here is looked up as a player name; Minecraft's parser first tries it as a
            // UUID, which picks that entity, and throws for a name over 16 characters.
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader, start);
            selector = new EntitySelector(name, (char) 0);
        }
        if (single && selector.many()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only one " + (playersOnly ? "player" : "entity")
                    + " is allowed, but the provided selector allows more than one", reader, start);
        }
        if (playersOnly && selector.entities()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader, start);
        }
        return selector;
    }

    /** Reads [key=value,...]. */
    private static void options(StringReader reader, EntitySelector selector) throws CommandSyntaxException {
        reader.skip();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            String key = reader.readUnquotedString();
            if (!reader.canRead() || reader.peek() != '=')
                throw new CommandSyntaxException("Expected value for option '" + key + "'", reader, reader.getCursor());
            reader.skip();
            int valueAt = reader.getCursor();
            switch (key) {
                case "type" -> {
                    // Only a plain id is read for type; Minecraft's parser also takes a leading !
                    // to exclude a type, and a #tag.
                    ResourceLocation id = ResourceLocation.m_135818_(reader);
                    if (!BuiltInRegistries.f_256780_.containsKey(id)) {
                        reader.setCursor(valueAt);
                        throw new CommandSyntaxException("Unknown entity type '" + id + "'", reader, valueAt);
                    }
                    selector.type = BuiltInRegistries.f_256780_.getValue(id);
                }
                case "sort" -> {
                    selector.sort = reader.readUnquotedString();
                    if (!selector.sort.matches("nearest|furthest|random|arbitrary"))
                        throw new CommandSyntaxException("Invalid or unknown sort type '" + selector.sort + "'", reader, valueAt);
                }
                case "limit" -> {
                    selector.limit = reader.readInt();
                    if (selector.limit < 1) throw new CommandSyntaxException("Limit must be at least 1", reader, valueAt);
                }
                case "distance" -> {
                    String range = reader.readUnquotedString();
                    try {
                        int dots = range.indexOf("..");
                        String min = dots < 0 ? range : range.substring(0, dots), max = dots < 0 ? range : range.substring(dots + 2);
                        if (!min.isEmpty()) selector.minDistance = Double.parseDouble(min);
                        if (!max.isEmpty()) selector.maxDistance = Double.parseDouble(max);
                    } catch (NumberFormatException e) {
                        throw new CommandSyntaxException("Invalid double '" + range + "'", reader, valueAt);
                    }
                }
                // Options other than type, sort, limit and distance fail here as unknown, though
                // Minecraft's parser also reads ones such as name, tag, x and nbt.
                default -> {
                    reader.setCursor(at);
                    throw new CommandSyntaxException("Unknown option '" + key + "'", reader, at);
                }
            }
            if (reader.canRead() && reader.peek() == ',') reader.skip();
        }
        if (!reader.canRead()) throw new CommandSyntaxException("Expected end of options", reader, reader.getCursor());
        reader.skip();
    }
}
