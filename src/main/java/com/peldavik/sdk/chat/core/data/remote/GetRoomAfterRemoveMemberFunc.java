package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Keeps the PeldavikApi and roomId from creation, so each create call yields a distinct instance
 * for that pair.
 */
final class GetRoomAfterRemoveMemberFunc implements Func1 {
    private final PeldavikApi api;
    private final long roomId;

    private GetRoomAfterRemoveMemberFunc(PeldavikApi api, long roomId) {
        this.api = api;
        this.roomId = roomId;
    }

    public static Func1 create(PeldavikApi api, long roomId) {
        return new GetRoomAfterRemoveMemberFunc(api, roomId);
    }

    public Object call(Object response) {
        return PeldavikApi.getRoomAfterRemoveMember(api, roomId, (JsonElement) response);
    }
}
