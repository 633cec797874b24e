package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Holds no state, so the single static instance serves every caller.
 */
final class ClearCommentsByRoomIdsLastFunc implements Func1 {
    private static final ClearCommentsByRoomIdsLastFunc instance = new ClearCommentsByRoomIdsLastFunc();

    private ClearCommentsByRoomIdsLastFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object jsonObject) {
        // The emitted item must be a JsonObject, or the cast throws ClassCastException.
        return PeldavikApi.lambdaClearCommentsByRoomIds18((JsonObject) jsonObject);
    }
}
