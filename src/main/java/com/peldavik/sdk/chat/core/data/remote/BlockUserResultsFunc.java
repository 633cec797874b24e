/*
 * Wraps PeldavikApi.blockUserResults as a raw RxJava Func1; the input is cast to JsonObject, so
 * any other type fails with ClassCastException.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class BlockUserResultsFunc implements Func1 {
    private static final BlockUserResultsFunc instance = new BlockUserResultsFunc();

    private BlockUserResultsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.blockUserResults((JsonObject) jsonObject);
    }
}
