package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the array's elements one by one; an empty array completes without emitting.
 */
final class PeldavikApi$$Lambda$74 implements Func1 {
    private static final PeldavikApi$$Lambda$74 instance = new PeldavikApi$$Lambda$74();

    private PeldavikApi$$Lambda$74() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return Observable.from((JsonArray) obj);
    }
}
