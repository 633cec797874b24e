package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Captures roomId, so each create call builds a new instance.
 */
final class ParseRoomCommentFunc implements Func1 {
    private final long roomId;

    private ParseRoomCommentFunc(long roomId) {
        this.roomId = roomId;
    }

    public static Func1 create(long roomId) {
        return new ParseRoomCommentFunc(roomId);
    }

    @Override public Object call(Object response) {
        // The captured roomId is passed with every response this function sees.
        return PeldavikApi.parseRoomComment(roomId, (JsonElement) response);
    }
}
