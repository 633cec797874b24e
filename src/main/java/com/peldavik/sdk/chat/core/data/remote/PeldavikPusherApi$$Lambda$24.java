package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures the api and a long; run passes both, in that order, to the listenEvent helper.
 */
final class PeldavikPusherApi$$Lambda$24 implements Runnable {
    private final PeldavikPusherApi arg$1;
    private final long arg$2;

    private PeldavikPusherApi$$Lambda$24(PeldavikPusherApi peldavikPusherApi, long value) {
        this.arg$1 = peldavikPusherApi;
        this.arg$2 = value;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi, long value) {
        return new PeldavikPusherApi$$Lambda$24(peldavikPusherApi, value);
    }

    public void run() {
        PeldavikPusherApi._lambda$listenEvent$17(this.arg$1, this.arg$2);
    }
}
