package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Func1;

/**
 * Func1 step in loading up to a comment. It transforms the list using the captured presenter and
 * returns the handler's result untyped.
 */
final class PeldavikChatPresenter$$Lambda$61 implements Func1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$61(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Func1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$61(peldavikChatPresenter);
    }

    @Override // rx.functions.Func1
    public Object call(Object value) {
        return PeldavikChatPresenter._lambda$loadUntilComment$57(this.arg$1, (List) value);
    }
}
