package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * getAsJsonObject throws IllegalStateException when the element is not a JSON object.
 */
final class RoomMembersToJsonObjectFunc implements Func1 {
    private static final RoomMembersToJsonObjectFunc instance = new RoomMembersToJsonObjectFunc();

    private RoomMembersToJsonObjectFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return ((JsonElement) jsonElement).getAsJsonObject();
    }
}
