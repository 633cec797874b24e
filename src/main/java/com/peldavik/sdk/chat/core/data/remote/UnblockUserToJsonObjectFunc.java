package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Gson throws IllegalStateException here when the element is not a JSON object.
 */
final class UnblockUserToJsonObjectFunc implements Func1 {
    private static final UnblockUserToJsonObjectFunc instance = new UnblockUserToJsonObjectFunc();

    private UnblockUserToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
