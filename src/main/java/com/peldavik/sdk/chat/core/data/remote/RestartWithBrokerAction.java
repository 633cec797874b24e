package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

/**
 * Captures the api, so each factory call builds a new holder instead of sharing one.
 */
final class RestartWithBrokerAction implements Action1 {
    private final PeldavikPusherApi pusher;

    private RestartWithBrokerAction(PeldavikPusherApi pusher) {
        this.pusher = pusher;
    }

    public static Action1 create(PeldavikPusherApi pusher) {
        return new RestartWithBrokerAction(pusher);
    }

    /**
     * The api and the String are passed to the helper in that order.
     */
    public void call(Object url) {
        PeldavikPusherApi.restartWithBroker(pusher, (String) url);
    }
}
