// Stand-in for Minecraft's WorldCoordinates (not Mojang's code): three coordinates, each absolute or ~relative to the
// command source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class WorldCoordinates {
    private final double[] values = new double[3];
    private final boolean[] relative = new boolean[3];

    /**
     * Reads "x y z", each a number or "~" with an optional offset. For blocks an absolute coordinate is an integer;
     * otherwise an absolute x or z without a decimal point is centred on its block (+0.5).
     */
    public static WorldCoordinates parse(StringReader reader, boolean blocks) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinates c = new WorldCoordinates();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader, start);
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') {
                c.relative[i] = true;
                reader.skip();
            }
            int at = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String number = reader.getString().substring(at, reader.getCursor());
            if (number.isEmpty() && c.relative[i]) continue;
            boolean integer = blocks && !c.relative[i];
            try {
                c.values[i] = integer ? Integer.parseInt(number) : Double.parseDouble(number);
            } catch (NumberFormatException e) {
                reader.setCursor(at);
                String kind = integer ? "integer" : "double";
                throw new CommandSyntaxException(number.isEmpty() ? "Expected " + kind : "Invalid " + kind + " '" + number + "'", reader, at);
            }
            if (!blocks && !c.relative[i] && i != 1 && !number.contains(".")) c.values[i] += 0.5;
        }
        return c;
    }

    /** getPosition: relative coordinates added to the source's position. */
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 base = source.m_81371_();
        return new Vec3(values[0] + (relative[0] ? base.f_82479_ : 0), values[1] + (relative[1] ? base.f_82480_ : 0),
                values[2] + (relative[2] ? base.f_82481_ : 0));
    }

    /** getBlockPos: the block holding the position. */
    public BlockPos m_119568_(CommandSourceStack source) {
        Vec3 pos = m_6955_(source);
        return BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }
}
