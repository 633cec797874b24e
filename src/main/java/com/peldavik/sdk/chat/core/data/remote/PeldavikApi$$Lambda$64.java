package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * getAsJsonObject throws IllegalStateException for arrays, primitives or JSON null.
 */
final class PeldavikApi$$Lambda$64 implements Func1 {
    private static final PeldavikApi$$Lambda$64 instance = new PeldavikApi$$Lambda$64();

    private PeldavikApi$$Lambda$64() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return ((JsonElement) obj).getAsJsonObject();
    }
}
