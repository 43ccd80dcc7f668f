// Stand-in for Minecraft's Direction (not Mojang's code): the six block faces with axis, steps and rotation.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0, "down"), UP(0, 1, 0, "up"), NORTH(0, 0, -1, "north"),
    SOUTH(0, 0, 1, "south"), WEST(-1, 0, 0, "west"), EAST(1, 0, 0, "east");

    private final int sx, sy, sz;
    private final String name;

    Direction(int sx, int sy, int sz, String name) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
        this.name = name;
    }

    /** fromYRot: the horizontal direction a yaw (degrees) faces; 0 is south, 90 west. */
    public static Direction m_122364_(double yRot) {
        Direction[] byQuarter = {SOUTH, WEST, NORTH, EAST};
        return byQuarter[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public int m_122429_() { return sx; }

    public int m_122430_() { return sy; }

    public int m_122431_() { return sz; }

    public Axis m_122434_() { return sx != 0 ? Axis.X : sy != 0 ? Axis.Y : Axis.Z; }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH;
            case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** getClockWise around the Y axis (seen from above). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise around the Y axis. */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    @Override
    public String toString() { return name; }

    /** The three axes. */
    public enum Axis {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }

    /** Horizontal or vertical directions. */
    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL is defined here; the game's Plane also has VERTICAL, holding UP and
         * DOWN.
         */
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) { this.faces = faces; }

        /** getRandomDirection. */
        public Direction m_235690_(RandomSource random) {
            return faces.get(random.m_188503_(faces.size()));
        }

        @Override
        public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
