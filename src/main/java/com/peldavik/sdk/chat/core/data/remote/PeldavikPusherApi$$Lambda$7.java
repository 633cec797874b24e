package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

final class PeldavikPusherApi$$Lambda$7 implements Action1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final PeldavikPusherApi$$Lambda$7 instance = new PeldavikPusherApi$$Lambda$7();

    private PeldavikPusherApi$$Lambda$7() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * Input must be a String; other types throw ClassCastException.
     */
    public void call(Object obj) {
        PeldavikPusherApi._lambda$getMqttBrokerUrlFromLB$3((String) obj);
    }
}
