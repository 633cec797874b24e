package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless; create always returns the same static instance.
 */
final class ClearCommentsByRoomIdsNextFunc implements Func1 {
    private static final ClearCommentsByRoomIdsNextFunc instance = new ClearCommentsByRoomIdsNextFunc();

    private ClearCommentsByRoomIdsNextFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // Fails with ClassCastException unless the input is a JsonObject, not just any
        // JsonElement.
        return PeldavikApi.lambdaClearCommentsByRoomIds17((JsonObject) jsonObject);
    }
}
