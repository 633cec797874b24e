package com.peldavik.sdk.presenter;

import rx.functions.Action1;

/**
 * Error callback for deleting comments. Each value is cast to Throwable and passed with the
 * captured presenter to the static handler.
 */
final class PeldavikChatPresenter$$Lambda$68 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$68(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$68(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$deleteComments$62(this.arg$1, (Throwable) value);
    }
}
