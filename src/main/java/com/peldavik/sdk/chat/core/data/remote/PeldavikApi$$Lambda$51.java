package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Gson's getAsJsonObject throws IllegalStateException when the element is an array, primitive or
 * null.
 */
final class PeldavikApi$$Lambda$51 implements Func1 {
    private static final PeldavikApi$$Lambda$51 instance = new PeldavikApi$$Lambda$51();

    private PeldavikApi$$Lambda$51() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
