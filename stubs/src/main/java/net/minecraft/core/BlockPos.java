// Stand-in for Minecraft's BlockPos (not Mojang's code): an immutable block position, packable into a long.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing: the block holding a point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Vec3 v) {
        return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** asLong: 26 bits x, 26 bits z, 12 bits y. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new BlockPos(x, y, z);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        // On a MutableBlockPos a zero offset hands back that mutable object itself, where the
        // game's MutableBlockPos returns an immutable copy.
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7494_() { return m_121945_(Direction.UP); }

    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }

    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }

    public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }

    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }

    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }

    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }

    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }

    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    /**
     * This always builds a new object, where the game's plain BlockPos returns itself and only the
     * mutable kind copies.
     */
    public BlockPos m_7949_() { return new BlockPos(x, y, z); }

    public String m_123344_() { return x + ", " + y + ", " + z; }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
