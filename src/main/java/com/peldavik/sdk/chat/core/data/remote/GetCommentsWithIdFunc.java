package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Captures id, so each create call builds a new instance.
 */
final class GetCommentsWithIdFunc implements Func1 {
    private final long id;

    private GetCommentsWithIdFunc(long id) {
        this.id = id;
    }

    public static Func1 create(long id) {
        return new GetCommentsWithIdFunc(id);
    }

    @Override public Object call(Object response) {
        // The captured id is passed with every response this function sees.
        return PeldavikApi.lambdaGetComments1(id, (JsonElement) response);
    }
}
