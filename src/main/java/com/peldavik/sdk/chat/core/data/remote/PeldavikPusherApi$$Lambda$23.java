package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import rx.functions.Action1;

/**
 * Captures nothing, so one shared instance is reused.
 */
final class PeldavikPusherApi$$Lambda$23 implements Action1 {
    private static final PeldavikPusherApi$$Lambda$23 instance = new PeldavikPusherApi$$Lambda$23();

    private PeldavikPusherApi$$Lambda$23() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * A value that is not a Throwable fails with ClassCastException before logging.
     */
    public void call(Object obj) {
        PeldavikErrorLogger.print((Throwable) obj);
    }
}
