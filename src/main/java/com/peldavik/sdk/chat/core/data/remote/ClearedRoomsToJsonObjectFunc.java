/*
 * Converts each emitted JsonElement into a JsonObject through getAsJsonObject, using one shared
 * stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ClearedRoomsToJsonObjectFunc implements Func1 {
    private static final ClearedRoomsToJsonObjectFunc instance = new ClearedRoomsToJsonObjectFunc();

    private ClearedRoomsToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Gson throws IllegalStateException here when the element is not a JSON object, for
        // example a JSON array.
        return ((JsonElement) response).getAsJsonObject();
    }
}
