package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonArray;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits each element of the array in turn; an empty array completes with no items.
 */
final class PeldavikApi$$Lambda$67 implements Func1 {
    private static final PeldavikApi$$Lambda$67 instance = new PeldavikApi$$Lambda$67();

    private PeldavikApi$$Lambda$67() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return Observable.from((JsonArray) obj);
    }
}
