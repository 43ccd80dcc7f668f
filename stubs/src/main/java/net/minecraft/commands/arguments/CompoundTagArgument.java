// Stand-in for Minecraft's CompoundTagArgument (not Mojang's code): an SNBT compound, {key: value, ...}.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public class CompoundTagArgument implements ArgumentType<CompoundTag> {
    private CompoundTagArgument() {}

    /** compoundTag(). */
    public static CompoundTagArgument m_87657_() { return new CompoundTagArgument(); }

    /** getCompoundTag. */
    public static CompoundTag m_87660_(CommandContext<?> context, String name) { return context.getArgument(name, CompoundTag.class); }

    @Override
    public CompoundTag parse(StringReader reader) throws CommandSyntaxException { return new TagParser(reader).m_129373_(); }
}
