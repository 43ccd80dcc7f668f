// Stand-in for DataFixerUpper's Codec (not Mojang's code): decodes values from Gson JSON (nothing here encodes).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder) {
        return decoder::apply;
    }

    /** A field of a JSON object holding a value of this codec. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
}
