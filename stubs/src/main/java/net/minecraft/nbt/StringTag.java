// Stand-in for Minecraft's StringTag (not Mojang's code): an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    /** valueOf. */
    public static StringTag m_129297_(String data) { return new StringTag(data); }

    @Override
    public byte m_7060_() { return TAG_STRING; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    /**
     * This wraps the text in double quotes and escapes nothing, unlike the game's SNBT quoting.
     */
    @Override
    public String toString() { return '"' + data + '"'; }
}
