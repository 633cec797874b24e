package com.peldavik.sdk.presenter;

import rx.functions.Action1;

/**
 * Error callback for loading older comments. Every value is cast to Throwable, so passing any
 * other type throws ClassCastException.
 */
final class PeldavikChatPresenter$$Lambda$44 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$44(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$44(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$loadOlderCommentThan$42(this.arg$1, (Throwable) value);
    }
}
