// Stand-in for DataFixerUpper's Codec (not Mojang's code): encodes values to and decodes them from Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement json) { return decoder.apply(json); }

            @Override
            public DataResult<JsonElement> encodeStart(A value) { return encoder.apply(value); }
        };
    }

    /** A field of a JSON object holding a value of this codec. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
}
