package com.peldavik.sdk.chat.core.data.remote;

import com.google.gson.JsonElement;

import rx.functions.Func1;

/**
 * Keeps its own id, so a new instance is made per create call.
 */
final class GetCommentsAfterIdFunc implements Func1 {
    private final long id;

    private GetCommentsAfterIdFunc(long id) {
        this.id = id;
    }

    public static Func1 create(long id) {
        return new GetCommentsAfterIdFunc(id);
    }

    @Override public Object call(Object response) {
        // The id is fixed at creation and passed alongside each response.
        return PeldavikApi.lambdaGetCommentsAfter3(id, (JsonElement) response);
    }
}
