package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.util.PeldavikErrorLogger;

import rx.functions.Action1;

final class PeldavikPusherApi$$Lambda$10 implements Action1 {
    /**
     * Captures nothing, so one shared instance serves every caller.
     */
    private static final PeldavikPusherApi$$Lambda$10 instance = new PeldavikPusherApi$$Lambda$10();

    private PeldavikPusherApi$$Lambda$10() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * A value that is not a Throwable fails with ClassCastException before anything is logged.
     */
    public void call(Object obj) {
        PeldavikErrorLogger.print((Throwable) obj);
    }
}
