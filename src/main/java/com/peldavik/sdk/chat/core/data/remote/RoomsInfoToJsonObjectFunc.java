/*
 * Converts each emitted JsonElement into a JsonObject through getAsJsonObject, using one shared
 * stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class RoomsInfoToJsonObjectFunc implements Func1 {
    private static final RoomsInfoToJsonObjectFunc instance = new RoomsInfoToJsonObjectFunc();

    private RoomsInfoToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Gson throws IllegalStateException here for arrays, primitives and JSON null.
        return ((JsonElement) response).getAsJsonObject();
    }
}
