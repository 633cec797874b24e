/*
 * Maps each emitted JsonElement to the value returned by the static
 * PeldavikApi.syncedCommentsToObservable, using one shared stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class SyncedCommentsToObservableFunc implements Func1 {
    private static final SyncedCommentsToObservableFunc instance = new SyncedCommentsToObservableFunc();

    private SyncedCommentsToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object jsonElement) {
        // The result is passed on unchanged; an item that is not a JsonElement fails the cast.
        return PeldavikApi.syncedCommentsToObservable((JsonElement) jsonElement);
    }
}
