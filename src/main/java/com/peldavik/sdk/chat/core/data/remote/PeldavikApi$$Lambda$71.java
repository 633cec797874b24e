package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so one instance is reused; a non-JsonObject input fails the cast.
 */
final class PeldavikApi$$Lambda$71 implements Func1 {
    private static final PeldavikApi$$Lambda$71 instance = new PeldavikApi$$Lambda$71();

    private PeldavikApi$$Lambda$71() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getRoomMembers$42((JsonObject) obj);
    }
}
