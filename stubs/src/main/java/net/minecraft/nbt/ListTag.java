// Stand-in for Minecraft's ListTag (not Mojang's code): an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getElementType() { return type; }

    private void check(Tag t) {
        if (t == null) throw new NullPointerException("null tag in ListTag");
        if (type != 0 && !list.isEmpty() && t.m_7060_() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        type = t.m_7060_();
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag t) {
        check(t);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    /** getCompound(i): the compound at i, or an empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getDouble(i): the double at i, or 0. */
    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n && type == TAG_DOUBLE ? n.getAsNumber().doubleValue() : 0.0;
    }

    /** getFloat(i): the float at i, or 0. */
    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n && type == TAG_FLOAT ? n.getAsNumber().floatValue() : 0.0F;
    }

    /** getString(i). */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    @Override
    public byte m_7060_() { return TAG_LIST; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        copy.type = type;
        return copy;
    }

    /**
     * This uses AbstractList's text, so two ints print as [1, 2] rather than vanilla SNBT's [1,2].
     */
    @Override
    public String m_7916_() { return toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
