package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless and shared; builds a room member from each JsonObject via PeldavikApiParser.
 */
final class ParseRoomMemberFunc implements Func1 {
    private static final ParseRoomMemberFunc instance = new ParseRoomMemberFunc();

    private ParseRoomMemberFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApiParser.parsePeldavikRoomMember((JsonObject) jsonObject);
    }
}
