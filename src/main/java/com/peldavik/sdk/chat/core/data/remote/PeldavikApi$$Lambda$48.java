package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; the cast requires a JsonElement or throws.
 */
final class PeldavikApi$$Lambda$48 implements Func1 {
    private static final PeldavikApi$$Lambda$48 instance = new PeldavikApi$$Lambda$48();

    private PeldavikApi$$Lambda$48() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getEvents$27((JsonElement) obj);
    }
}
