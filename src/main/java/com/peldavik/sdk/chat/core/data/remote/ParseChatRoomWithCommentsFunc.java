/*
 * Maps each emitted JsonElement to the result of
 * PeldavikApiParser.parsePeldavikChatRoomWithComments, through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseChatRoomWithCommentsFunc implements Func1 {
    private static final ParseChatRoomWithCommentsFunc instance = new ParseChatRoomWithCommentsFunc();

    private ParseChatRoomWithCommentsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // The parsed value is returned unchanged; an item that is not a JsonElement fails the
        // cast.
        return PeldavikApiParser.parsePeldavikChatRoomWithComments((JsonElement) response);
    }
}
