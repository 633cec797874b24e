package com.peldavik.sdk.chat.core.data.remote;

import java.util.concurrent.Callable;

/**
 * Holds one long fixed at creation; every call passes it to the setUserDelivery helper and returns
 * its result.
 */
final class PeldavikPusherApi$$Lambda$18 implements Callable {
    private final long arg$1;

    private PeldavikPusherApi$$Lambda$18(long value) {
        this.arg$1 = value;
    }

    public static Callable lambdaFactory$(long value) {
        return new PeldavikPusherApi$$Lambda$18(value);
    }

    public Object call() throws Exception {
        return PeldavikPusherApi._lambda$setUserDelivery$12(this.arg$1);
    }
}
