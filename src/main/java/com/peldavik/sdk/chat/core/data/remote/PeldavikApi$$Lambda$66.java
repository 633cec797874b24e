package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; input must be a JsonObject or the cast fails.
 */
final class PeldavikApi$$Lambda$66 implements Func1 {
    private static final PeldavikApi$$Lambda$66 instance = new PeldavikApi$$Lambda$66();

    private PeldavikApi$$Lambda$66() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getBlockedUsers$40((JsonObject) obj);
    }
}
