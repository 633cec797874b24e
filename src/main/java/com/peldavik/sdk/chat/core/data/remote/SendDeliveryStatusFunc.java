package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

/**
 * Keeps two longs in factory order; call passes roomId, commentId, then the room, so swapped factory
 * arguments arrive swapped.
 */
final class SendDeliveryStatusFunc implements Func1 {
    private final long roomId;
    private final long commentId;

    private SendDeliveryStatusFunc(long roomId, long commentId) {
        this.roomId = roomId;
        this.commentId = commentId;
    }

    public static Func1 create(long roomId, long commentId) {
        return new SendDeliveryStatusFunc(roomId, commentId);
    }

    public Object call(Object room) {
        return PeldavikPusherApi.sendDeliveryStatus(roomId, commentId, (PeldavikChatRoom) room);
    }
}
