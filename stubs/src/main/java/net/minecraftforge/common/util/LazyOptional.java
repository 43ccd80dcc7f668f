// Stand-in for Forge's LazyOptional (not Forge's code): a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public static <T> LazyOptional<T> of(java.util.function.Supplier<T> supplier) {
        // The supplier runs here at once; Forge's LazyOptional calls it on first use and keeps the
        // result.
        return supplier == null ? empty() : new LazyOptional<>(supplier.get());
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) consumer.accept(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : new LazyOptional<>(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
