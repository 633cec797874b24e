package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless and shared; parsing of the JsonElement into an account is left to PeldavikApiParser.
 */
final class PeldavikApi$$Lambda$5 implements Func1 {
    private static final PeldavikApi$$Lambda$5 instance = new PeldavikApi$$Lambda$5();

    private PeldavikApi$$Lambda$5() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApiParser.parsePeldavikAccount((JsonElement) obj);
    }
}
