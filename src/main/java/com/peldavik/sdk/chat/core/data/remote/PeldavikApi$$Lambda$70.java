package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * getAsJsonObject throws IllegalStateException when the element is not a JSON object.
 */
final class PeldavikApi$$Lambda$70 implements Func1 {
    private static final PeldavikApi$$Lambda$70 instance = new PeldavikApi$$Lambda$70();

    private PeldavikApi$$Lambda$70() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
