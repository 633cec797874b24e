package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so lambdaFactory$ always returns the same instance; it expects a JsonObject.
 */
final class PeldavikApi$$Lambda$65 implements Func1 {
    private static final PeldavikApi$$Lambda$65 instance = new PeldavikApi$$Lambda$65();

    private PeldavikApi$$Lambda$65() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getBlockedUsers$39((JsonObject) obj);
    }
}
