package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every caller; a non-List input fails the cast.
 */
final class ClearCommentsByUniqueIdsResultFunc implements Func1 {
    private static final ClearCommentsByUniqueIdsResultFunc instance = new ClearCommentsByUniqueIdsResultFunc();

    private ClearCommentsByUniqueIdsResultFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    public Object call(Object rooms) {
        return PeldavikApi.clearedRoomsToVoid((List) rooms);
    }
}
