package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

/**
 * Captures the api and a room when the factory is called; run passes both to the static subscribeRoom
 * helper.
 */
final class ListenRoomTask implements Runnable {
    private final PeldavikPusherApi pusher;
    private final PeldavikChatRoom room;

    private ListenRoomTask(PeldavikPusherApi pusher, PeldavikChatRoom room) {
        this.pusher = pusher;
        this.room = room;
    }

    public static Runnable create(PeldavikPusherApi pusher, PeldavikChatRoom room) {
        return new ListenRoomTask(pusher, room);
    }

    /**
     * Nulls are not checked here; they reach the helper unchanged.
     */
    public void run() {
        PeldavikPusherApi.subscribeRoom(pusher, room);
    }
}
