/*
 * Maps each emitted JsonElement to the value returned by the static
 * PeldavikApi.commentsToObservable, using one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class CommentsToObservableFunc implements Func1 {
    private static final CommentsToObservableFunc instance = new CommentsToObservableFunc();

    private CommentsToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // The value is returned unchanged; an item that is not a JsonElement fails the cast.
        return PeldavikApi.commentsToObservable((JsonElement) response);
    }
}
