// Stand-in for Minecraft's FriendlyByteBuf (not Mojang's code): a growable byte buffer that really writes and reads bytes (no netty).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {}

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    /** The bytes written and not yet read. */
    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private int next(int n) {
        if (readerIndex + n > writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        int at = readerIndex;
        readerIndex += n;
        return at;
    }

    public FriendlyByteBuf writeByte(int v) {
        ensure(1);
        data[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() { return data[next(1)]; }

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }

    public int readInt() {
        int at = next(4);
        return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
    }

    /**
     * This is private here, while vanilla's writeLong and readLong are public.
     */
    private FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    private long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    private FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    private byte[] readBytes(int n) {
        int at = next(n);
        return Arrays.copyOfRange(data, at, at + n);
    }

    /** writeVarInt: 7 bits per byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    /** writeUtf. */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Only the encoded byte count is limited. Vanilla also rejects more than 32767 characters,
        // so a 40000-character ASCII string (40000 bytes, under 98301) is written here, but
        // m_130277_ throws when reading it back.
        if (bytes.length > 32767 * 3) throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded)");
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    public String m_130277_() { return m_130136_(32767); }

    /** readUtf(maxLength). */
    public String m_130136_(int max) {
        int n = m_130242_();
        if (n > max * 3 || n < 0) throw new RuntimeException("The received encoded string buffer length is too long (" + n + " > " + max * 3 + ")");
        String s = new String(readBytes(n), StandardCharsets.UTF_8);
        if (s.length() > max) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }

    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeNbt: a present flag then the binary NBT. */
    private FriendlyByteBuf m_130079_(CompoundTag tag) {
        // Vanilla writes the NBT bytes directly, with no length, and a single end byte for null.
        // This stub frames the data as a boolean, a VarInt length and the bytes, and the method is
        // private.
        writeBoolean(tag != null);
        if (tag == null) return this;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            NbtIo.write(tag, new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m_130130_(bytes.size());
        return writeBytes(bytes.toByteArray());
    }

    private CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        byte[] bytes = readBytes(m_130242_());
        try {
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: the stack's saved NBT (id, Count, tag). */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        // Vanilla writes the item id as a VarInt, the count as a byte and then only the share tag.
        // Here the whole saved compound is sent instead.
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        return ItemStack.m_41712_(m_130260_());
    }
}
