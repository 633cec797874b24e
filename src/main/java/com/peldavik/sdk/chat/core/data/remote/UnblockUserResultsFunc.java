package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; input must be a JsonObject or the cast fails.
 */
final class UnblockUserResultsFunc implements Func1 {
    private static final UnblockUserResultsFunc instance = new UnblockUserResultsFunc();

    private UnblockUserResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.unblockUserResults((JsonObject) jsonObject);
    }
}
