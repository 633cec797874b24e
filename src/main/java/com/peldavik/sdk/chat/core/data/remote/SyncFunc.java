package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Holds no state, so one instance is reused for every call.
 */
final class SyncFunc implements Func1 {
    private static final SyncFunc instance = new SyncFunc();

    private SyncFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // The emitted item must be a JsonElement, or the cast throws.
        return PeldavikApi.lambdaSync7((JsonElement) jsonElement);
    }
}
