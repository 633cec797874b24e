package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Shared and stateless; conversion of the JsonElement into a chat room is left to PeldavikApiParser.
 */
final class ParseGroupChatRoomFunc implements Func1 {
    private static final ParseGroupChatRoomFunc instance = new ParseGroupChatRoomFunc();

    private ParseGroupChatRoomFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return PeldavikApiParser.parsePeldavikChatRoom((JsonElement) jsonElement);
    }
}
