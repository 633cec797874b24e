package com.peldavik.sdk.chat.core.data.remote;

/**
 * Runnable that calls connect on the captured api each time it runs; a null api fails only then.
 */
final class PeldavikPusherApi$$Lambda$1 implements Runnable {
    private final PeldavikPusherApi arg$1;

    private PeldavikPusherApi$$Lambda$1(PeldavikPusherApi peldavikPusherApi) {
        this.arg$1 = peldavikPusherApi;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi) {
        return new PeldavikPusherApi$$Lambda$1(peldavikPusherApi);
    }

    public void run() {
        this.arg$1.connect();
    }
}
