// Stand-in for DataFixerUpper's RecordCodecBuilder (not Mojang's code): record codecs built from field codecs, over JSON objects.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder) {
        this.decoder = decoder;
    }

    /** A field, decoded with the map codec. */
    public static <O, F> RecordCodecBuilder<O, F> of(MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode);
    }

    public <R> RecordCodecBuilder<O, R> map(Function<F, R> f) {
        return new RecordCodecBuilder<>(json -> decoder.apply(json).map(f));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    private static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public DataResult<O> decode(JsonObject json) { return built.decoder.apply(json); }
        };
    }

    /** The marker type of record codec builders for O. */
    public static final class Mu<O> {
        private Mu() {}
    }

    /** What a record codec's builder function receives. */
    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(RecordCodecBuilder<O, T1> t1) { return new Products.P1<>(t1); }
    }
}
