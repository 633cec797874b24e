package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

/**
 * Keeps two longs in factory order; call passes first, second, then the room, so swapped factory
 * arguments arrive swapped.
 */
final class PeldavikPusherApi$$Lambda$15 implements Func1 {
    private final long arg$1;
    private final long arg$2;

    private PeldavikPusherApi$$Lambda$15(long first, long second) {
        this.arg$1 = first;
        this.arg$2 = second;
    }

    public static Func1 lambdaFactory$(long first, long second) {
        return new PeldavikPusherApi$$Lambda$15(first, second);
    }

    public Object call(Object obj) {
        return PeldavikPusherApi._lambda$setUserRead$10(this.arg$1, this.arg$2, (PeldavikChatRoom) obj);
    }
}
