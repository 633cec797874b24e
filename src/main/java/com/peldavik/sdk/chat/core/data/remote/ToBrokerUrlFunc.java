package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Func1;

final class ToBrokerUrlFunc implements Func1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final ToBrokerUrlFunc instance = new ToBrokerUrlFunc();

    private ToBrokerUrlFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    /**
     * Input must be a String; the helper's result is returned.
     */
    public Object call(Object url) {
        return PeldavikPusherApi.toBrokerUrl((String) url);
    }
}
