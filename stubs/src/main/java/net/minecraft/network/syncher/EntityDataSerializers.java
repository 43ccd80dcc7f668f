// Stand-in for Minecraft's EntityDataSerializers (not Mojang's code): the serializers of the synched value kinds the mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.of((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.of(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.of(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<ItemStack> f_135033_ = EntityDataSerializer.of(FriendlyByteBuf::m_130055_, FriendlyByteBuf::m_130267_);
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.of(
            (b, v) -> {
                b.writeBoolean(v.isPresent());
                v.ifPresent(b::m_130077_);
            },
            b -> b.readBoolean() ? Optional.of(b.m_130259_()) : Optional.empty());
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.of(FriendlyByteBuf::m_130079_, FriendlyByteBuf::m_130260_);
}
