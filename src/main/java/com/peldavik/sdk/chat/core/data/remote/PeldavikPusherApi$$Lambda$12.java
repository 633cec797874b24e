package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures the api and a user string; every run passes the same pair to the listenUserStatus
 * helper.
 */
final class PeldavikPusherApi$$Lambda$12 implements Runnable {
    private final PeldavikPusherApi arg$1;
    private final String arg$2;

    private PeldavikPusherApi$$Lambda$12(PeldavikPusherApi peldavikPusherApi, String str) {
        this.arg$1 = peldavikPusherApi;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi, String str) {
        return new PeldavikPusherApi$$Lambda$12(peldavikPusherApi, str);
    }

    public void run() {
        PeldavikPusherApi._lambda$listenUserStatus$7(this.arg$1, this.arg$2);
    }
}
