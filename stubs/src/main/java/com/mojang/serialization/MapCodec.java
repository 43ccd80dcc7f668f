// Stand-in for DataFixerUpper's MapCodec (not Mojang's code): reads fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject json);

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                if (!json.has(name)) return DataResult.error(() -> "No key " + name + " in " + json);
                return codec.parse(json.get(name));
            }
        };
    }

    /** This field of a record (the getter would serve encoding, not done here). */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(this);
    }

    /** A codec of whole JSON objects read with this map codec. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> json != null && json.isJsonObject()
                ? self.decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + json));
    }
}
