package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Func1;

final class PeldavikPusherApi$$Lambda$8 implements Func1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final PeldavikPusherApi$$Lambda$8 instance = new PeldavikPusherApi$$Lambda$8();

    private PeldavikPusherApi$$Lambda$8() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * Input must be a String; the helper's result is returned.
     */
    public Object call(Object obj) {
        return PeldavikPusherApi._lambda$getMqttBrokerUrlFromLB$4((String) obj);
    }
}
