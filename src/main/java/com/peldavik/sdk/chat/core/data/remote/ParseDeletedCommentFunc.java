/*
 * Stateless, so create always returns the one shared instance; each call casts its input to
 * JsonElement and returns PeldavikApi.parseDeletedComment's result.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class ParseDeletedCommentFunc implements Func1 {
    private static final ParseDeletedCommentFunc instance = new ParseDeletedCommentFunc();

    private ParseDeletedCommentFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object jsonElement) {
        return PeldavikApi.parseDeletedComment((JsonElement) jsonElement);
    }
}
