package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; input must be a JsonElement or the cast fails.
 */
final class PeldavikApi$$Lambda$45 implements Func1 {
    private static final PeldavikApi$$Lambda$45 instance = new PeldavikApi$$Lambda$45();

    private PeldavikApi$$Lambda$45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$deleteComments$24((JsonElement) obj);
    }
}
