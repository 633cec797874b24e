/*
 * Hands each Throwable to the static PeldavikApi.logSyncError and passes on whatever that returns.
 */
package com.peldavik.sdk.chat.core.data.remote;

import rx.functions.Func1;

final class SyncErrorFunc implements Func1 {
    private static final SyncErrorFunc instance = new SyncErrorFunc();

    private SyncErrorFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object throwable) {
        // The cast fails for any item that is not a Throwable.
        return PeldavikApi.logSyncError((Throwable) throwable);
    }
}
