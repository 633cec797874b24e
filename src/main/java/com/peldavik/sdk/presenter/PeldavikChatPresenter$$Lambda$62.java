package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

/**
 * Action1 that consumes the list produced while loading up to a comment. The presenter is captured
 * when it is built and never replaced.
 */
final class PeldavikChatPresenter$$Lambda$62 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$62(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$62(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$loadUntilComment$58(this.arg$1, (List) value);
    }
}
