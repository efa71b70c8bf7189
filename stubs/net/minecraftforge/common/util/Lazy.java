// Stand-in for Forge's Lazy: a memoising supplier only; no concurrent variant.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public interface Lazy<T> {
    T get();

    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>() {
            private Supplier<T> source = supplier;
            private T value;

            // Synchronized here, unlike Forge's Lazy.of, whose lazy is unsynchronized.
            @Override
            public synchronized T get() {
                if (source != null) {
                    value = source.get();
                    source = null;
                }
                return value;
            }
        };
    }
}
