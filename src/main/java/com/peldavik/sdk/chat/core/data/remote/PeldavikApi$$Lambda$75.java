package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Gson throws IllegalStateException here unless the element is a JSON object.
 */
final class PeldavikApi$$Lambda$75 implements Func1 {
    private static final PeldavikApi$$Lambda$75 instance = new PeldavikApi$$Lambda$75();

    private PeldavikApi$$Lambda$75() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
