// Stand-in for Minecraft's ChunkPos (not Mojang's code): a 16x16 column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public long m_45588_() { return (long) f_45578_ & 0xFFFFFFFFL | ((long) f_45579_ & 0xFFFFFFFFL) << 32; }
    public int m_45604_() { return f_45578_ << 4; }
    public int m_45605_() { return f_45579_ << 4; }
    public BlockPos m_151394_(int y) { return new BlockPos(m_45604_() + 8, y, m_45605_() + 8); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    /**
     * The hash is 31 * x + z, unlike Minecraft's ChunkPos, which mixes x and z with a different
     * formula.
     */
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }
    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
