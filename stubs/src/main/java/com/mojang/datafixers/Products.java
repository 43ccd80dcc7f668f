// Stand-in for DataFixerUpper's Products (not Mojang's code): the grouped fields of a record codec.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface Products {
    /** One grouped field. */
    final class P1<F, T1> {
        private final RecordCodecBuilder<?, T1> t1;

        public P1(RecordCodecBuilder<?, T1> t1) { this.t1 = t1; }

        /** The record made from the field's decoded value. */
        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
            return ((RecordCodecBuilder<O, T1>) t1).map(function);
        }
    }
}
