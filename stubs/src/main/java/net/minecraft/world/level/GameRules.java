// Stand-in for Minecraft's GameRules (not Mojang's code): named rules with boolean/integer values.
package net.minecraft.world.level;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Only two boolean rules exist here, while Minecraft registers many more and also has integer
 * rules.
 */
public class GameRules {
    /**
     * The map keeps registration order, so visiting follows that order, whereas Minecraft keeps
     * its rule types sorted by id.
     */
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public enum Category { PLAYER, UPDATES, CHAT, DROPS, MISC, MOBS, SPAWNING }

    /** keepInventory: a dead player keeps its inventory (read by Player's death drops). */
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));

    /** doMobSpawning: mobs spawn naturally (read by the NaturalSpawner). */
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String id, Category category, Type<T> type) {
        Key<T> key = new Key<>(id, category);
        if (TYPES.containsKey(key)) throw new IllegalStateException("Duplicate game rule registration for " + id);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    /** visitGameRuleTypes: each registered rule with its type, in registration order. */
    @SuppressWarnings("unchecked")
    public static void m_46164_(GameVisitor visitor) {
        TYPES.forEach((key, type) -> visitor.visit((Key) key, (Type) type));
    }

    public interface GameVisitor {
        <T extends Value<T>> void visit(Key<T> key, Type<T> type);
    }


    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }

        /** getId. */
        public String m_46328_() { return id; }

        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public static class Type<T extends Value<T>> {
        final Supplier<T> factory;
        private final ArgumentType<?> argument;

        Type(Supplier<T> factory, ArgumentType<?> argument) { this.factory = factory; this.argument = argument; }

        /** createArgument: the command argument a value of this type is read from. */
        public RequiredArgumentBuilder<CommandSourceStack, ?> m_46358_(String name) { return Commands.m_82129_(name, argument); }
    }

    public abstract static class Value<T extends Value<T>> {
        /** setFromArgument: the value read by the type's command argument. */
        public abstract void setFromArgument(CommandContext<CommandSourceStack> context, String name);

        /** getCommandResult. */
        public abstract int getCommandResult();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue), BoolArgumentType.bool());
        }

        public boolean m_46223_() { return value; }

        @Override
        public void setFromArgument(CommandContext<CommandSourceStack> context, String name) {
            value = BoolArgumentType.getBool(context, name);
        }

        @Override
        public int getCommandResult() { return value ? 1 : 0; }

        @Override
        public String toString() { return String.valueOf(value); }
    }

}
