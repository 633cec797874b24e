/*
 * Rx action that passes each emitted String to PeldavikPusherApi.cacheBrokerUrl; every create call
 * shares one stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Action1;

final class CacheBrokerUrlAction implements Action1 {
    private static final CacheBrokerUrlAction instance = new CacheBrokerUrlAction();

    private CacheBrokerUrlAction() {
    }

    public static Action1 create() {
        return instance;
    }

    public void call(Object url) {
        PeldavikPusherApi.cacheBrokerUrl((String) url);
    }
}
