package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import rx.functions.Func1;

final class PeldavikPusherApi$$Lambda$14 implements Func1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final PeldavikPusherApi$$Lambda$14 instance = new PeldavikPusherApi$$Lambda$14();

    private PeldavikPusherApi$$Lambda$14() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * Input must be a PeldavikChatRoom; other types throw ClassCastException.
     */
    public Object call(Object obj) {
        return PeldavikPusherApi._lambda$setUserRead$9((PeldavikChatRoom) obj);
    }
}
