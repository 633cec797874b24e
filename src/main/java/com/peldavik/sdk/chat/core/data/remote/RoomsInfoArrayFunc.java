/*
 * Maps each emitted JsonObject to whatever the static PeldavikApi.roomsInfoArray returns, through
 * one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class RoomsInfoArrayFunc implements Func1 {
    private static final RoomsInfoArrayFunc instance = new RoomsInfoArrayFunc();

    private RoomsInfoArrayFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // The cast throws ClassCastException for an item that is not a JsonObject.
        return PeldavikApi.roomsInfoArray((JsonObject) jsonObject);
    }
}
