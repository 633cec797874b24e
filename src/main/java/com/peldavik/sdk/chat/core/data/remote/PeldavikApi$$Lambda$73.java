package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; input must be a JsonObject or the cast throws.
 */
final class PeldavikApi$$Lambda$73 implements Func1 {
    private static final PeldavikApi$$Lambda$73 instance = new PeldavikApi$$Lambda$73();

    private PeldavikApi$$Lambda$73() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getRoomMembers$44((JsonObject) obj);
    }
}
