// Stand-in for Minecraft's ResourceKeyArgument (not Mojang's code): the id of a registry entry, looked up when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ResourceKeyArgument<T> implements ArgumentType<ResourceKey<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceKeyArgument(ResourceKey<? extends Registry<T>> registryKey) { this.registryKey = registryKey; }

    /** key(registry). */
    public static <T> ResourceKeyArgument<T> m_212386_(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceKeyArgument<>(registryKey);
    }

    /** getStructure: the structure the key names, from the registry the world data was read into. */
    @SuppressWarnings("unchecked")
    public static Structure m_247450_(CommandContext<?> context, String name) throws CommandSyntaxException {
        ResourceKey<Structure> key = context.getArgument(name, ResourceKey.class);
        Registry<Structure> structures = Registry.forKey(Registries.f_256944_);
        if (!structures.containsKey(key.m_135782_()))
            throw new CommandSyntaxException("There is no structure with type \"" + key.m_135782_() + "\"");
        return structures.getValue(key.m_135782_());
    }

    @Override
    public ResourceKey<T> parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135818_(reader);
        return ResourceKey.m_135785_(registryKey, id);
    }
}
