/*
 * Maps each emitted JsonElement to the result of the static PeldavikApi.commentStatusToVoid,
 * through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class UpdateCommentStatusFunc implements Func1 {
    private static final UpdateCommentStatusFunc instance = new UpdateCommentStatusFunc();

    private UpdateCommentStatusFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // An item that is not a JsonElement fails the cast with ClassCastException.
        return PeldavikApi.commentStatusToVoid((JsonElement) response);
    }
}
