/*
 * Stateless, so create always returns the same instance; each call casts its input to JsonObject
 * and returns PeldavikApi.parseBlockedUser's result.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

final class ParseBlockedUserFunc implements Func1 {
    private static final ParseBlockedUserFunc instance = new ParseBlockedUserFunc();

    private ParseBlockedUserFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.parseBlockedUser((JsonObject) jsonObject);
    }
}
