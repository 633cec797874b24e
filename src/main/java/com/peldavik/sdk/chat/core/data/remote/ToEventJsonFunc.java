package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; the cast requires a JsonElement or throws.
 */
final class ToEventJsonFunc implements Func1 {
    private static final ToEventJsonFunc instance = new ToEventJsonFunc();

    private ToEventJsonFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return PeldavikApi.toEventJson((JsonElement) jsonElement);
    }
}
