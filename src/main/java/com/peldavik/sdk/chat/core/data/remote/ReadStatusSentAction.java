package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

final class ReadStatusSentAction implements Action1 {
    /**
     * Captures nothing, so one shared instance is reused.
     */
    private static final ReadStatusSentAction instance = new ReadStatusSentAction();

    private ReadStatusSentAction() {
    }

    public static Action1 create() {
        return instance;
    }

    /**
     * Any non-null input that is not a Void throws ClassCastException.
     */
    public void call(Object result) {
        PeldavikPusherApi.onReadStatusSent((Void) result);
    }
}
