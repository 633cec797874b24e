package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

/**
 * Keeps two longs in factory order; call passes roomId, commentId, then the room, so swapped factory
 * arguments arrive swapped.
 */
final class SendReadStatusFunc implements Func1 {
    private final long roomId;
    private final long commentId;

    private SendReadStatusFunc(long roomId, long commentId) {
        this.roomId = roomId;
        this.commentId = commentId;
    }

    public static Func1 create(long roomId, long commentId) {
        return new SendReadStatusFunc(roomId, commentId);
    }

    public Object call(Object room) {
        return PeldavikPusherApi.sendReadStatus(roomId, commentId, (PeldavikChatRoom) room);
    }
}
