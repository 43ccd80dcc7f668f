// Stand-in for Minecraft's Tag (not Mojang's code): a node of NBT data, written in the binary NBT format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

    /** getId: the NBT type number. */
    byte m_7060_();

    /** copy. */
    Tag m_6426_();

    /** getAsString. */
    String m_7916_();

    void write(DataOutput out) throws IOException;
}
