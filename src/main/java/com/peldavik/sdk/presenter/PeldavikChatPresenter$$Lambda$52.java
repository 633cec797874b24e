package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

/**
 * Runnable for a newly arrived comment. It differs from the next class only in the handler it
 * calls, so keep the two from being swapped.
 */
final class PeldavikChatPresenter$$Lambda$52 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikComment arg$2;

    private PeldavikChatPresenter$$Lambda$52(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikComment;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikComment peldavikComment) {
        return new PeldavikChatPresenter$$Lambda$52(peldavikChatPresenter, peldavikComment);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onGotNewComment$48(this.arg$1, this.arg$2);
    }
}
