/*
 * Makes the same PeldavikApiParser.parsePeldavikChatRoomInfo call as ParseChatRoomInfoFunc, kept
 * as a separate shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseChatRoomInfoResultFunc implements Func1 {
    private static final ParseChatRoomInfoResultFunc instance = new ParseChatRoomInfoResultFunc();

    private ParseChatRoomInfoResultFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // The cast throws ClassCastException for non-JsonElement items.
        return PeldavikApiParser.parsePeldavikChatRoomInfo((JsonElement) response);
    }
}
