package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless and reused; expects each array element already converted to a JsonObject.
 */
final class PeldavikApi$$Lambda$69 implements Func1 {
    private static final PeldavikApi$$Lambda$69 instance = new PeldavikApi$$Lambda$69();

    private PeldavikApi$$Lambda$69() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getBlockedUsers$41((JsonObject) obj);
    }
}
