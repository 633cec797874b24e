package com.peldavik.sdk.chat.core.data.remote;

import java.util.concurrent.Callable;

/**
 * Holds one long fixed at creation; every call passes it to the findRoomForDelivery helper and returns
 * its result.
 */
final class FindRoomForDeliveryCall implements Callable {
    private final long roomId;

    private FindRoomForDeliveryCall(long roomId) {
        this.roomId = roomId;
    }

    public static Callable create(long roomId) {
        return new FindRoomForDeliveryCall(roomId);
    }

    public Object call() throws Exception {
        return PeldavikPusherApi.findRoomForDelivery(roomId);
    }
}
