// Stand-in for Minecraft's EntityDataSerializer (not Mojang's code): how a synched value is written to and read from bytes.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void write(FriendlyByteBuf buf, T value);

    T read(FriendlyByteBuf buf);

    static <T> EntityDataSerializer<T> of(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void write(FriendlyByteBuf buf, T value) { writer.accept(buf, value); }

            @Override
            public T read(FriendlyByteBuf buf) { return reader.apply(buf); }
        };
    }
}
