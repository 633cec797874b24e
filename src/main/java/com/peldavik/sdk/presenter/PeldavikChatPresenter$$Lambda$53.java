package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Second runnable for a newly arrived comment. It captures the same presenter and comment pair but
 * calls a different static handler than the previous class.
 */
final class PeldavikChatPresenter$$Lambda$53 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikComment arg$2;

    private PeldavikChatPresenter$$Lambda$53(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikComment;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$53(peldavikChatPresenter, peldavikComment);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onGotNewComment$49(this.arg$1, this.arg$2);
    }
}
