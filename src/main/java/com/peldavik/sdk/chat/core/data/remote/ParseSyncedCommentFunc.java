/*
 * Maps each emitted JsonElement to the result of the static PeldavikApi.parseSyncedComment,
 * through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseSyncedCommentFunc implements Func1 {
    private static final ParseSyncedCommentFunc instance = new ParseSyncedCommentFunc();

    private ParseSyncedCommentFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // An item that is not a JsonElement fails the cast with ClassCastException.
        return PeldavikApi.parseSyncedComment((JsonElement) jsonElement);
    }
}
