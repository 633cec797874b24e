package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

/**
 * Action1 that receives a loaded comment list while loading up to a comment. It forwards the list
 * with the captured presenter.
 */
final class PeldavikChatPresenter$$Lambda$59 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$59(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$59(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$loadUntilComment$56(this.arg$1, (List) value);
    }
}
