/*
 * Error callback that only prints the Throwable's stack trace; it holds no state, so create hands
 * out one shared instance.
 */
package com.peldavik.sdk.presenter;

import rx.functions.Action1;

final class LoadUntilErrorAction implements Action1 {
    private static final LoadUntilErrorAction instance = new LoadUntilErrorAction();

    private LoadUntilErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
