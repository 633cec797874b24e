package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import rx.functions.Action1;

/**
 * Error callback for sending a comment. It keeps the comment being sent, so the handler receives
 * both the failure and the comment that failed.
 */
final class PeldavikChatPresenter$$Lambda$6 implements Action1 {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikComment arg$2;

    private PeldavikChatPresenter$$Lambda$6(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikComment;
    }

    public static Action1 lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$6(peldavikChatPresenter, peldavikComment);
    }

    @Override // rx.functions.Action1
    public void call(Object value) {
        PeldavikChatPresenter._lambda$sendComment$4(this.arg$1, this.arg$2, (Throwable) value);
    }
}
