package com.peldavik.sdk.chat.core.data.remote;

import java.util.concurrent.Callable;

/**
 * Holds one long fixed at creation; every call passes it to the setUserRead helper and returns its
 * result.
 */
final class PeldavikPusherApi$$Lambda$13 implements Callable {
    private final long arg$1;

    private PeldavikPusherApi$$Lambda$13(long value) {
        this.arg$1 = value;
    }

    public static Callable lambdaFactory$(long value) {
        return new PeldavikPusherApi$$Lambda$13(value);
    }

    /**
     * Any exception from the helper propagates to whoever invokes call.
     */
    public Object call() throws Exception {
        return PeldavikPusherApi._lambda$setUserRead$8(this.arg$1);
    }
}
