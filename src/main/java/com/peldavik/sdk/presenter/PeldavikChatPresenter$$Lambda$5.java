package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

final class PeldavikChatPresenter$$Lambda$5 implements Action1 {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$5(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$5(peldavikChatPresenter);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$sendComment$3(this.arg$1, (PeldavikComment) value);
    }
}
