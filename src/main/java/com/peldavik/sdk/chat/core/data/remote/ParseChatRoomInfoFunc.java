/*
 * Maps each emitted JsonElement to the result of PeldavikApiParser.parsePeldavikChatRoomInfo,
 * using one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseChatRoomInfoFunc implements Func1 {
    private static final ParseChatRoomInfoFunc instance = new ParseChatRoomInfoFunc();

    private ParseChatRoomInfoFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // An item that is not a JsonElement fails the cast with ClassCastException.
        return PeldavikApiParser.parsePeldavikChatRoomInfo((JsonElement) response);
    }
}
