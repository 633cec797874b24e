package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * getAsJsonObject throws IllegalStateException unless the element really is a JSON object.
 */
final class PeldavikApi$$Lambda$56 implements Func1 {
    private static final PeldavikApi$$Lambda$56 instance = new PeldavikApi$$Lambda$56();

    private PeldavikApi$$Lambda$56() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
