/*
 * Wraps PeldavikApi.blockUserAccountJson as a raw RxJava Func1 for an operator chain; it holds no
 * state, so one shared instance serves every caller.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class BlockUserAccountJsonFunc implements Func1 {
    private static final BlockUserAccountJsonFunc instance = new BlockUserAccountJsonFunc();

    private BlockUserAccountJsonFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.blockUserAccountJson((JsonObject) jsonObject);
    }
}
