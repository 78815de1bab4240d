package app.reactive;

import streams.EventStream;
import subscriptions.Subscription;

import app.util.function.ThrowingConsumer;

public abstract class Producer<T> extends EventStream<T> {

    /**
     * The subscribe action receives the Subscription and is allowed to throw.
     */
    public abstract void subscribeTo(ThrowingConsumer<? super Subscription> onSubscribeAction);
}
