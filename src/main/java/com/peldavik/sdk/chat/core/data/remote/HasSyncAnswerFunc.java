/*
 * Maps each emitted JsonElement to the result of the static PeldavikApi.hasSyncAnswer through one
 * shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class HasSyncAnswerFunc implements Func1 {
    private static final HasSyncAnswerFunc instance = new HasSyncAnswerFunc();

    private HasSyncAnswerFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // An item that is not a JsonElement fails the cast with ClassCastException.
        return PeldavikApi.hasSyncAnswer((JsonElement) jsonElement);
    }
}
