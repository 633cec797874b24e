package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless and reused; expects the JsonObject produced by an earlier getAsJsonObject step.
 */
final class PeldavikApi$$Lambda$57 implements Func1 {
    private static final PeldavikApi$$Lambda$57 instance = new PeldavikApi$$Lambda$57();

    private PeldavikApi$$Lambda$57() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$blockUser$33((JsonObject) obj);
    }
}
