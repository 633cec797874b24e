package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; the cast requires a JsonObject or throws.
 */
final class PeldavikApi$$Lambda$62 implements Func1 {
    private static final PeldavikApi$$Lambda$62 instance = new PeldavikApi$$Lambda$62();

    private PeldavikApi$$Lambda$62() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$unblockUser$37((JsonObject) obj);
    }
}
