package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Shared and stateless; turning the JsonElement into a chat room is done by PeldavikApiParser.
 */
final class ParseRoomWithTargetFunc implements Func1 {
    private static final ParseRoomWithTargetFunc instance = new ParseRoomWithTargetFunc();

    private ParseRoomWithTargetFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return PeldavikApiParser.parsePeldavikChatRoom((JsonElement) jsonElement);
    }
}
