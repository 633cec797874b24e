/*
 * Maps each emitted JsonObject to the result of the static PeldavikApi.roomUniqueId, using one
 * shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class RoomUniqueIdFunc implements Func1 {
    private static final RoomUniqueIdFunc instance = new RoomUniqueIdFunc();

    private RoomUniqueIdFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // An item of any other type fails the cast.
        return PeldavikApi.roomUniqueId((JsonObject) jsonObject);
    }
}
