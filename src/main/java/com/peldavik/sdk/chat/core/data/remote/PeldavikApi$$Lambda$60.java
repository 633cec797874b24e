package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Gson throws IllegalStateException here when the element is not a JSON object.
 */
final class PeldavikApi$$Lambda$60 implements Func1 {
    private static final PeldavikApi$$Lambda$60 instance = new PeldavikApi$$Lambda$60();

    private PeldavikApi$$Lambda$60() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
