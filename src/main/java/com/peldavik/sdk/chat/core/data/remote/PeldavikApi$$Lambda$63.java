package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless and shared across callers; a non-JsonObject input throws at the cast.
 */
final class PeldavikApi$$Lambda$63 implements Func1 {
    private static final PeldavikApi$$Lambda$63 instance = new PeldavikApi$$Lambda$63();

    private PeldavikApi$$Lambda$63() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$unblockUser$38((JsonObject) obj);
    }
}
