/*
 * Maps each emitted JsonElement to the value returned by the static
 * PeldavikApi.newerCommentsToObservable, using one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class NewerCommentsToObservableFunc implements Func1 {
    private static final NewerCommentsToObservableFunc instance = new NewerCommentsToObservableFunc();

    private NewerCommentsToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // The result is passed on unchanged; a non-JsonElement item fails the cast.
        return PeldavikApi.newerCommentsToObservable((JsonElement) response);
    }
}
