package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; input must already be a JsonObject or the cast
 * throws.
 */
final class PeldavikApi$$Lambda$58 implements Func1 {
    private static final PeldavikApi$$Lambda$58 instance = new PeldavikApi$$Lambda$58();

    private PeldavikApi$$Lambda$58() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$blockUser$34((JsonObject) obj);
    }
}
