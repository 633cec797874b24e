package com.peldavik.sdk.chat.core.data.remote;

/**
 * Captures only the api; each run calls the scheduleUserStatus helper with it.
 */
final class PeldavikPusherApi$$Lambda$25 implements Runnable {
    private final PeldavikPusherApi arg$1;

    private PeldavikPusherApi$$Lambda$25(PeldavikPusherApi peldavikPusherApi) {
        this.arg$1 = peldavikPusherApi;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi) {
        return new PeldavikPusherApi$$Lambda$25(peldavikPusherApi);
    }

    public void run() {
        PeldavikPusherApi._lambda$scheduleUserStatus$18(this.arg$1);
    }
}
