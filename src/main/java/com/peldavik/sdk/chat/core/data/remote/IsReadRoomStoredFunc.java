/*
 * Filter in setUserRead, right after FindRoomForReadCall: it answers whether the room read from
 * the data store is non-null, so read marks skip unstored rooms.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class IsReadRoomStoredFunc implements Func1 {
    private static final IsReadRoomStoredFunc instance = new IsReadRoomStoredFunc();

    private IsReadRoomStoredFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    /**
     * Input must be a PeldavikChatRoom; other types throw ClassCastException.
     */
    public Object call(Object room) {
        // Casting null succeeds, so a missing room yields false here.
        return PeldavikPusherApi.isReadRoomStored((PeldavikChatRoom) room);
    }
}
