/*
 * Maps each emitted List of room unique ids to whatever api.clearCommentsByRoomUniqueIds returns,
 * using the api bound at creation.
 */
package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Func1;

final class ClearCommentsByRoomUniqueIdsFunc implements Func1 {
    private final PeldavikApi api;

    private ClearCommentsByRoomUniqueIdsFunc(PeldavikApi api) {
        this.api = api;
    }

    public static Func1 create(PeldavikApi api) {
        return new ClearCommentsByRoomUniqueIdsFunc(api);
    }

    @Override public Object call(Object it) {
        // The raw cast means an item that is not a List fails with ClassCastException.
        return api.clearCommentsByRoomUniqueIds((List) it);
    }
}
