package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; it expects the JsonObject produced by an earlier step.
 */
final class UnreadCountResultsFunc implements Func1 {
    private static final UnreadCountResultsFunc instance = new UnreadCountResultsFunc();

    private UnreadCountResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.unreadCountResults((JsonObject) jsonObject);
    }
}
