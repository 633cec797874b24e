/*
 * Turns each emitted Gson JsonElement into a JsonObject with getAsJsonObject, through one shared
 * stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ClearedRoomToJsonObjectFunc implements Func1 {
    private static final ClearedRoomToJsonObjectFunc instance = new ClearedRoomToJsonObjectFunc();

    private ClearedRoomToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object, such as an array or primitive.
        return ((JsonElement) response).getAsJsonObject();
    }
}
