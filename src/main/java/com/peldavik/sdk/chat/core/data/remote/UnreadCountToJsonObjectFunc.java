package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Gson's getAsJsonObject throws IllegalStateException when the element is an array, primitive or
 * null.
 */
final class UnreadCountToJsonObjectFunc implements Func1 {
    private static final UnreadCountToJsonObjectFunc instance = new UnreadCountToJsonObjectFunc();

    private UnreadCountToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
