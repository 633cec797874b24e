package com.peldavik.sdk.presenter;

import java.util.List;

import rx.functions.Action1;

/**
 * Receives the whole list of loaded comments rather than single items, and passes it with the
 * captured presenter to the static handler.
 */
final class PeldavikChatPresenter$$Lambda$47 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$47(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$47(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$loadCommentsAfter$44(this.arg$1, (List) value);
    }
}
