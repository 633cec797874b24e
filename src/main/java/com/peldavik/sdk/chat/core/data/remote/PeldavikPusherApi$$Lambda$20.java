package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

/**
 * Captures nothing, so one shared instance is reused.
 */
final class PeldavikPusherApi$$Lambda$20 implements Func1 {
    private static final PeldavikPusherApi$$Lambda$20 instance = new PeldavikPusherApi$$Lambda$20();

    private PeldavikPusherApi$$Lambda$20() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * Input must be a PeldavikChatRoom; other types throw ClassCastException.
     */
    public Object call(Object obj) {
        return PeldavikPusherApi._lambda$setUserDelivery$14((PeldavikChatRoom) obj);
    }
}
