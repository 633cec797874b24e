package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Action1;

/**
 * Captures the listener given at creation, so each lambdaFactory$ call makes a new instance; the
 * listener goes to the static method alongside each JsonObject.
 */
final class PeldavikApi$$Lambda$72 implements Action1 {
    private final PeldavikApi.MetaRoomMembersListener arg$1;

    private PeldavikApi$$Lambda$72(PeldavikApi.MetaRoomMembersListener metaRoomMembersListener) {
        this.arg$1 = metaRoomMembersListener;
    }

    public static Action1 lambdaFactory$(PeldavikApi.MetaRoomMembersListener metaRoomMembersListener) {
        return new PeldavikApi$$Lambda$72(metaRoomMembersListener);
    }

    public void call(Object obj) {
        PeldavikApi._lambda$getRoomMembers$43(this.arg$1, (JsonObject) obj);
    }
}
