package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless and shared; parsing of the JsonElement into an account is left to PeldavikApiParser.
 */
final class ParsePeldavikAccountFunc implements Func1 {
    private static final ParsePeldavikAccountFunc instance = new ParsePeldavikAccountFunc();

    private ParsePeldavikAccountFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return PeldavikApiParser.parsePeldavikAccount((JsonElement) jsonElement);
    }
}
