package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; a non-JsonObject input fails the cast.
 */
final class RoomMembersResultsFunc implements Func1 {
    private static final RoomMembersResultsFunc instance = new RoomMembersResultsFunc();

    private RoomMembersResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.roomMembersResults((JsonObject) jsonObject);
    }
}
