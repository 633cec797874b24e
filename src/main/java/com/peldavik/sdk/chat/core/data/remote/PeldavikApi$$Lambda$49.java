package com.peldavik.sdk.chat.core.data.remote;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Takes an org.json JSONObject, not a Gson type; a Gson value here fails the cast.
 */
final class PeldavikApi$$Lambda$49 implements Func1 {
    private static final PeldavikApi$$Lambda$49 instance = new PeldavikApi$$Lambda$49();

    private PeldavikApi$$Lambda$49() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$getEvents$28((JSONObject) obj);
    }
}
