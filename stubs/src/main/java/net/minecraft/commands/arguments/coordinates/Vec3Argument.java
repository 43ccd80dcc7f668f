// Stand-in for Minecraft's Vec3Argument (not Mojang's code): a position "x y z", absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<WorldCoordinates> {
    private Vec3Argument() {}

    /** vec3(). */
    public static Vec3Argument m_120841_() { return new Vec3Argument(); }

    /** getVec3. */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class).m_6955_(context.getSource());
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        // Unlike Minecraft's argument, this one cannot read caret (^) local coordinates.
        return WorldCoordinates.parse(reader, false);
    }
}
