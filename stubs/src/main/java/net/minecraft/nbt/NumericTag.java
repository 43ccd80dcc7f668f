// Stand-in for Minecraft's numeric NBT tags (not Mojang's code): byte/short/int/long/float/double values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public Number getAsNumber() { return value; }

    @Override
    public byte m_7060_() { return id; }

    @Override
    public Tag m_6426_() { return this; }

    /**
     * Only the number is given; vanilla's getAsString adds the SNBT suffix, such as 1b for a byte
     * or 2.5d for a double.
     */
    @Override
    public String m_7916_() { return value.toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && n.value.equals(value);
    }

    @Override
    public int hashCode() { return value.hashCode() * 31 + id; }

    @Override
    public String toString() { return m_7916_(); }
}
