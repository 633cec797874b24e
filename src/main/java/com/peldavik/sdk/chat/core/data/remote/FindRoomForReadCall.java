package com.peldavik.sdk.chat.core.data.remote;

import java.util.concurrent.Callable;

/**
 * Holds one long fixed at creation; every call passes it to the findRoomForRead helper and returns its
 * result.
 */
final class FindRoomForReadCall implements Callable {
    private final long roomId;

    private FindRoomForReadCall(long roomId) {
        this.roomId = roomId;
    }

    public static Callable create(long roomId) {
        return new FindRoomForReadCall(roomId);
    }

    /**
     * Any exception from the helper propagates to whoever invokes call.
     */
    public Object call() throws Exception {
        return PeldavikPusherApi.findRoomForRead(roomId);
    }
}
