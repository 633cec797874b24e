package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so lambdaFactory$ returns the same instance on every call; input must be a
 * JsonObject.
 */
final class PeldavikApi$$Lambda$59 implements Func1 {
    private static final PeldavikApi$$Lambda$59 instance = new PeldavikApi$$Lambda$59();

    private PeldavikApi$$Lambda$59() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$blockUser$35((JsonObject) obj);
    }
}
