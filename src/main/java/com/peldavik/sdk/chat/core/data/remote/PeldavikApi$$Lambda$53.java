package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; a non-JsonObject input fails the cast before the
 * call.
 */
final class PeldavikApi$$Lambda$53 implements Func1 {
    private static final PeldavikApi$$Lambda$53 instance = new PeldavikApi$$Lambda$53();

    private PeldavikApi$$Lambda$53() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getTotalUnreadCount$30((JsonObject) obj);
    }
}
