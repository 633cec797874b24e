package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

/**
 * Captures nothing, so one shared instance is reused.
 */
final class PeldavikPusherApi$$Lambda$22 implements Action1 {
    private static final PeldavikPusherApi$$Lambda$22 instance = new PeldavikPusherApi$$Lambda$22();

    private PeldavikPusherApi$$Lambda$22() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * Any non-null input that is not a Void throws ClassCastException.
     */
    public void call(Object obj) {
        PeldavikPusherApi._lambda$setUserDelivery$16((Void) obj);
    }
}
