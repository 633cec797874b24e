package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; input must be a JsonObject or the cast fails.
 */
final class PeldavikApi$$Lambda$61 implements Func1 {
    private static final PeldavikApi$$Lambda$61 instance = new PeldavikApi$$Lambda$61();

    private PeldavikApi$$Lambda$61() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$unblockUser$36((JsonObject) obj);
    }
}
