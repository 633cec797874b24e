package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

/**
 * Captures the api and a room when the factory is called; run passes both to the static listenRoom
 * helper.
 */
final class PeldavikPusherApi$$Lambda$11 implements Runnable {
    private final PeldavikPusherApi arg$1;
    private final PeldavikChatRoom arg$2;

    private PeldavikPusherApi$$Lambda$11(PeldavikPusherApi peldavikPusherApi, PeldavikChatRoom peldavikChatRoom) {
        this.arg$1 = peldavikPusherApi;
        this.arg$2 = peldavikChatRoom;
    }

    public static Runnable lambdaFactory$(PeldavikPusherApi peldavikPusherApi, PeldavikChatRoom peldavikChatRoom) {
        return new PeldavikPusherApi$$Lambda$11(peldavikPusherApi, peldavikChatRoom);
    }

    /**
     * Nulls are not checked here; they reach the helper unchanged.
     */
    public void run() {
        PeldavikPusherApi._lambda$listenRoom$6(this.arg$1, this.arg$2);
    }
}
