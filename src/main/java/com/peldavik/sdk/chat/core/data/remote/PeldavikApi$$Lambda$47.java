package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless, so lambdaFactory$ always hands back the same instance; input must be a JsonElement.
 */
final class PeldavikApi$$Lambda$47 implements Func1 {
    private static final PeldavikApi$$Lambda$47 instance = new PeldavikApi$$Lambda$47();

    private PeldavikApi$$Lambda$47() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getEvents$26((JsonElement) obj);
    }
}
