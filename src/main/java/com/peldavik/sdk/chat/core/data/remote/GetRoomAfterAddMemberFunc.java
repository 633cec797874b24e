package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Holds the PeldavikApi and roomId given at creation, so every create call builds a new object
 * for that pair.
 */
final class GetRoomAfterAddMemberFunc implements Func1 {
    private final PeldavikApi api;
    private final long roomId;

    private GetRoomAfterAddMemberFunc(PeldavikApi api, long roomId) {
        this.api = api;
        this.roomId = roomId;
    }

    public static Func1 create(PeldavikApi api, long roomId) {
        return new GetRoomAfterAddMemberFunc(api, roomId);
    }

    public Object call(Object response) {
        return PeldavikApi.getRoomAfterAddMember(api, roomId, (JsonElement) response);
    }
}
