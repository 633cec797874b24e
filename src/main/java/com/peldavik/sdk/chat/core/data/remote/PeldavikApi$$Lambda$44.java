package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless and shared across callers; input must be a JsonElement or the cast throws.
 */
final class PeldavikApi$$Lambda$44 implements Func1 {
    private static final PeldavikApi$$Lambda$44 instance = new PeldavikApi$$Lambda$44();

    private PeldavikApi$$Lambda$44() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$deleteComments$23((JsonElement) obj);
    }
}
