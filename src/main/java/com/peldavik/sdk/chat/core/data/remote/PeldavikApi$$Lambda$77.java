package com.peldavik.sdk.chat.core.data.remote;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Holds the PeldavikApi given at creation; each call passes that instance and the Emitter to the
 * static method.
 */
final class PeldavikApi$$Lambda$77 implements Action1 {
    private final PeldavikApi arg$1;

    private PeldavikApi$$Lambda$77(PeldavikApi peldavikApi) {
        this.arg$1 = peldavikApi;
    }

    public static Action1 lambdaFactory$(PeldavikApi peldavikApi) {
        return new PeldavikApi$$Lambda$77(peldavikApi);
    }

    public void call(Object obj) {
        PeldavikApi._lambda$getMqttBaseUrl$45(this.arg$1, (Emitter) obj);
    }
}
