/*
 * Maps each emitted JsonObject to the result of the static PeldavikApi.clearedRoomsArray, using
 * one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class ClearedRoomsArrayFunc implements Func1 {
    private static final ClearedRoomsArrayFunc instance = new ClearedRoomsArrayFunc();

    private ClearedRoomsArrayFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // An item of any other type fails the cast with ClassCastException.
        return PeldavikApi.clearedRoomsArray((JsonObject) jsonObject);
    }
}
