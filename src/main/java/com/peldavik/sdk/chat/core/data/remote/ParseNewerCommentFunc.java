package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Keeps its own roomId, so a new instance is made per create call.
 */
final class ParseNewerCommentFunc implements Func1 {
    private final long roomId;

    private ParseNewerCommentFunc(long roomId) {
        this.roomId = roomId;
    }

    public static Func1 create(long roomId) {
        return new ParseNewerCommentFunc(roomId);
    }

    @Override public Object call(Object response) {
        // The roomId is fixed at creation and passed alongside each response.
        return PeldavikApi.parseNewerComment(roomId, (JsonElement) response);
    }
}
