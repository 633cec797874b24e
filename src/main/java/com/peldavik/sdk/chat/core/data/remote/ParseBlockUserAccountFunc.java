package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonObject;

import rx.functions.Func1;

/**
 * Stateless, so create returns the same instance on every call; input must be a
 * JsonObject.
 */
final class ParseBlockUserAccountFunc implements Func1 {
    private static final ParseBlockUserAccountFunc instance = new ParseBlockUserAccountFunc();

    private ParseBlockUserAccountFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonObject) {
        return PeldavikApi.parseBlockUserAccount((JsonObject) jsonObject);
    }
}
