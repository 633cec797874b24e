package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

/**
 * Captures the api, so each factory call builds a new holder instead of sharing one.
 */
final class PeldavikPusherApi$$Lambda$9 implements Action1 {
    private final PeldavikPusherApi arg$1;

    private PeldavikPusherApi$$Lambda$9(PeldavikPusherApi peldavikPusherApi) {
        this.arg$1 = peldavikPusherApi;
    }

    public static Action1 lambdaFactory$(PeldavikPusherApi peldavikPusherApi) {
        return new PeldavikPusherApi$$Lambda$9(peldavikPusherApi);
    }

    /**
     * The api and the String are passed to the helper in that order.
     */
    public void call(Object obj) {
        PeldavikPusherApi._lambda$getMqttBrokerUrlFromLB$5(this.arg$1, (String) obj);
    }
}
