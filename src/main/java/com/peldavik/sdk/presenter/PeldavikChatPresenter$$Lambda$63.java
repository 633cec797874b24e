package com.peldavik.sdk.presenter;

import rx.functions.Action1;

/**
 * Holds no state, so every factory call returns the same shared instance. It only prints the
 * error's stack trace.
 */
final class PeldavikChatPresenter$$Lambda$63 implements Action1 {
    private static final PeldavikChatPresenter$$Lambda$63 instance = new PeldavikChatPresenter$$Lambda$63();

    private PeldavikChatPresenter$$Lambda$63() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        ((Throwable) value).printStackTrace();
    }
}
