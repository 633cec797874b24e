/*
 * Maps each emitted JsonElement to the room parsed by PeldavikApiParser.parsePeldavikChatRoom,
 * through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseChatRoomFunc implements Func1 {
    private static final ParseChatRoomFunc instance = new ParseChatRoomFunc();

    private ParseChatRoomFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Items of any other type fail the cast.
        return PeldavikApiParser.parsePeldavikChatRoom((JsonElement) response);
    }
}
