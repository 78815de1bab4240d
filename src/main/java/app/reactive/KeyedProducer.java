package app.reactive;

import streams.EventStream;

public abstract class KeyedProducer<K, T> extends EventStream<T> {
    /**
     * Fixed at construction; the constructor does not check for null.
     */
    public final K key;

    public KeyedProducer(K key) {
        this.key = key;
    }

}
