package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

final class PeldavikPusherApi$$Lambda$16 implements Action1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final PeldavikPusherApi$$Lambda$16 instance = new PeldavikPusherApi$$Lambda$16();

    private PeldavikPusherApi$$Lambda$16() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * Any non-null input that is not a Void throws ClassCastException.
     */
    public void call(Object obj) {
        PeldavikPusherApi._lambda$setUserRead$11((Void) obj);
    }
}
