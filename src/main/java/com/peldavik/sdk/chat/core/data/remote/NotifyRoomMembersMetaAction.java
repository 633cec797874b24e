package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Action1;

/**
 * Captures the listener given at creation, so each create call makes a new instance; the
 * listener goes to the static method alongside each JsonObject.
 */
final class NotifyRoomMembersMetaAction implements Action1 {
    private final PeldavikApi.MetaRoomMembersListener listener;

    private NotifyRoomMembersMetaAction(PeldavikApi.MetaRoomMembersListener listener) {
        this.listener = listener;
    }

    public static Action1 create(PeldavikApi.MetaRoomMembersListener listener) {
        return new NotifyRoomMembersMetaAction(listener);
    }

    public void call(Object jsonObject) {
        PeldavikApi.notifyRoomMembersMeta(listener, (JsonObject) jsonObject);
    }
}
