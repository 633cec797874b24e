/*
 * Stateless, so create always returns the one shared instance; each call casts its input to
 * JsonObject and returns PeldavikApi.parseUnblockUserAccount's result.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class ParseUnblockUserAccountFunc implements Func1 {
    private static final ParseUnblockUserAccountFunc instance = new ParseUnblockUserAccountFunc();

    private ParseUnblockUserAccountFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.parseUnblockUserAccount((JsonObject) jsonObject);
    }
}
