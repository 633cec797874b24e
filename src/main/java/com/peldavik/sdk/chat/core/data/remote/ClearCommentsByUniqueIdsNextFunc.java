package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless; create always hands back the single shared instance.
 */
final class ClearCommentsByUniqueIdsNextFunc implements Func1 {
    private static final ClearCommentsByUniqueIdsNextFunc instance = new ClearCommentsByUniqueIdsNextFunc();

    private ClearCommentsByUniqueIdsNextFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // Fails with ClassCastException unless the emitted item is a JsonObject.
        return PeldavikApi.lambdaClearCommentsByRoomUniqueIds20((JsonObject) jsonObject);
    }
}
