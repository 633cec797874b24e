package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller.
 */
final class RoomsInfoResultsFunc implements Func1 {
    private static final RoomsInfoResultsFunc instance = new RoomsInfoResultsFunc();

    private RoomsInfoResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // The emitted item must be a JsonObject, or the cast throws ClassCastException.
        return PeldavikApi.roomsInfoResults((JsonObject) jsonObject);
    }
}
