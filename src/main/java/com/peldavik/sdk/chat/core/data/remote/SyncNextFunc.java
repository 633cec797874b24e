package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless; the single static instance serves every caller.
 */
final class SyncNextFunc implements Func1 {
    private static final SyncNextFunc instance = new SyncNextFunc();

    private SyncNextFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // Fails with ClassCastException unless the input is a JsonElement.
        return PeldavikApi.lambdaSync8((JsonElement) jsonElement);
    }
}
