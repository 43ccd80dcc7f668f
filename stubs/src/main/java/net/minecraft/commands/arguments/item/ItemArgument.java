// Stand-in for Minecraft's ItemArgument (not Mojang's code): an item id (namespace "minecraft" when none is given).
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ItemArgument implements ArgumentType<Item> {
    private ItemArgument() {}

    /** item(). */
    public static ItemArgument m_235279_() { return new ItemArgument(); }

    /** getItem. */
    public static Item m_120963_(CommandContext<?> context, String name) { return context.getArgument(name, Item.class); }

    @Override
    public Item parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocation.m_135818_(reader);
        Items.f_41852_.getClass(); // make sure the vanilla items are registered
        if (!BuiltInRegistries.f_257033_.containsKey(id)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + id + "'", reader, start);
        }
        // Answers the bare item; Minecraft's argument answers an ItemInput and also reads {data}
        // after the id.
        return BuiltInRegistries.f_257033_.getValue(id);
    }
}
