// Stand-in for Minecraft's ResourceArgument (not Mojang's code): the id of an entry of a registry, resolved as it is read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ResourceArgument<T> implements ArgumentType<ResourceArgument.Entry<T>> {
    /** The entry read: its id and value. */
    public record Entry<T>(ResourceLocation id, T value) {}

    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceArgument(ResourceKey<? extends Registry<T>> registryKey) { this.registryKey = registryKey; }

    /** resource(registry). */
    public static <T> ResourceArgument<T> m_247102_(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(registryKey);
    }

    /** getSummonableEntityType. */
    @SuppressWarnings("unchecked")
    public static Entry<EntityType<?>> m_247713_(CommandContext<?> context, String name) {
        // Any entity type comes back here; Minecraft's version throws when the type cannot be
        // summoned.
        return context.getArgument(name, Entry.class);
    }

    @Override
    public Entry<T> parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135818_(reader);
        Registry<T> registry = Registry.forKey(registryKey);
        if (!registry.containsKey(id))
            throw new CommandSyntaxException("Can't find element '" + id + "' of type '" + registryKey.m_135782_() + "'");
        return new Entry<>(id, registry.getValue(id));
    }
}
