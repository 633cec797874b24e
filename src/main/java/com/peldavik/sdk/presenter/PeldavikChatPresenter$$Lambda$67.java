package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

/**
 * Success callback for deleting comments. It receives the resulting list and forwards it with the
 * captured presenter to the static handler.
 */
final class PeldavikChatPresenter$$Lambda$67 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$67(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$67(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$deleteComments$61(this.arg$1, (List) value);
    }
}
