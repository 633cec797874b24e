/*
 * Raw Func1 that casts a server response to JsonElement and returns whatever
 * PeldavikApi.deletedCommentsToObservable builds from it; create shares one stateless instance.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class DeletedCommentsToObservableFunc implements Func1 {
    private static final DeletedCommentsToObservableFunc instance = new DeletedCommentsToObservableFunc();

    private DeletedCommentsToObservableFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object response) {
        return PeldavikApi.deletedCommentsToObservable((JsonElement) response);
    }
}
