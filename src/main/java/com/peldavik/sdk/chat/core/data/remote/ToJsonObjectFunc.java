package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Holds no state, so create always returns one instance.
 */
final class ToJsonObjectFunc implements Func1 {
    private static final ToJsonObjectFunc instance = new ToJsonObjectFunc();

    private ToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Gson throws IllegalStateException when the element is not a JSON object.
        return ((JsonElement) response).getAsJsonObject();
    }
}
