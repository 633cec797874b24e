package com.peldavik.sdk.chat.core.data.remote;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Holds the PeldavikApi given at creation; each call passes that instance and the Emitter to the
 * static method.
 */
final class GetMqttBaseUrlAction implements Action1 {
    private final PeldavikApi api;

    private GetMqttBaseUrlAction(PeldavikApi api) {
        this.api = api;
    }

    public static Action1 create(PeldavikApi api) {
        return new GetMqttBaseUrlAction(api);
    }

    public void call(Object emitter) {
        PeldavikApi.requestMqttBaseUrl(api, (Emitter) emitter);
    }
}
