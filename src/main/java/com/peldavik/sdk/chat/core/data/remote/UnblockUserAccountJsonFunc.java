package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * One shared instance, since nothing is captured; the cast requires a JsonObject or throws.
 */
final class UnblockUserAccountJsonFunc implements Func1 {
    private static final UnblockUserAccountJsonFunc instance = new UnblockUserAccountJsonFunc();

    private UnblockUserAccountJsonFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.unblockUserAccountJson((JsonObject) jsonObject);
    }
}
