// Stand-in for DataFixerUpper's DataResult (not Mojang's code): a result or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    /**
     * Errors here carry no partial result, unlike DataFixerUpper, whose error can keep one for
     * resultOrPartial.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return error == null ? Optional.ofNullable(result) : Optional.empty(); }

    /** The error message, if this is an error. */
    public Optional<String> errorMessage() { return error == null ? Optional.empty() : Optional.of(error.get()); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(result)) : error(error);
    }

    @Override
    public String toString() { return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error[" + error.get() + "]"; }
}
