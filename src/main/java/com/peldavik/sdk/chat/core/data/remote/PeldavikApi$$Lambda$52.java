package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; it expects the JsonObject produced by an earlier step.
 */
final class PeldavikApi$$Lambda$52 implements Func1 {
    private static final PeldavikApi$$Lambda$52 instance = new PeldavikApi$$Lambda$52();

    private PeldavikApi$$Lambda$52() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getTotalUnreadCount$29((JsonObject) obj);
    }
}
