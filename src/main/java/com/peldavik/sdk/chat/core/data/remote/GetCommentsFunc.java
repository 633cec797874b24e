package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Stateless, so create always returns the same instance.
 */
final class GetCommentsFunc implements Func1 {
    private static final GetCommentsFunc instance = new GetCommentsFunc();

    private GetCommentsFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object response) {
        // Fails with ClassCastException unless the response is a JsonElement.
        return PeldavikApi.lambdaGetComments0((JsonElement) response);
    }
}
