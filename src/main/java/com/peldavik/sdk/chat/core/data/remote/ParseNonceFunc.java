/*
 * Maps each emitted JsonElement to the value from PeldavikApiParser.parseNonce, using one shared
 * stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseNonceFunc implements Func1 {
    private static final ParseNonceFunc instance = new ParseNonceFunc();

    private ParseNonceFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object responseJson) {
        // Items of other types fail the cast with ClassCastException.
        return PeldavikApiParser.parseNonce((JsonElement) responseJson);
    }
}
