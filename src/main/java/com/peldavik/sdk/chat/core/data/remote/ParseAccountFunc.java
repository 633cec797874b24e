/*
 * Maps each emitted JsonElement to the account parsed by PeldavikApiParser.parsePeldavikAccount,
 * through one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseAccountFunc implements Func1 {
    private static final ParseAccountFunc instance = new ParseAccountFunc();

    private ParseAccountFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object element) {
        // The cast throws ClassCastException for items of other types.
        return PeldavikApiParser.parsePeldavikAccount((JsonElement) element);
    }
}
