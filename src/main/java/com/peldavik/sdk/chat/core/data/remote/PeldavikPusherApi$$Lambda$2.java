package com.peldavik.sdk.chat.core.data.remote;

/**
 * Runnable that calls listenComment on the captured api each time it runs; a null api fails only
 * then.
 */
final class PeldavikPusherApi$$Lambda$2 implements Runnable {
    private final PeldavikPusherApi arg$1;

    private PeldavikPusherApi$$Lambda$2(PeldavikPusherApi peldavikPusherApi) {
        this.arg$1 = peldavikPusherApi;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi) {
        return new PeldavikPusherApi$$Lambda$2(peldavikPusherApi);
    }

    public void run() {
        this.arg$1.listenComment();
    }
}
