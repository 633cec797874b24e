package com.peldavik.sdk.chat.core.data.remote;

import java.util.List;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every caller; a non-List input fails the cast.
 */
final class PeldavikApi$$Lambda$43 implements Func1 {
    private static final PeldavikApi$$Lambda$43 instance = new PeldavikApi$$Lambda$43();

    private PeldavikApi$$Lambda$43() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return PeldavikApi._lambda$clearCommentsByRoomUniqueIds$22((List) obj);
    }
}
