/*
 * Makes the same PeldavikApiParser.parsePeldavikAccount call as ParseAccountFunc, as its own
 * shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseAccountResultFunc implements Func1 {
    private static final ParseAccountResultFunc instance = new ParseAccountResultFunc();

    private ParseAccountResultFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // An item that is not a JsonElement fails the cast with ClassCastException.
        return PeldavikApiParser.parsePeldavikAccount((JsonElement) response);
    }
}
