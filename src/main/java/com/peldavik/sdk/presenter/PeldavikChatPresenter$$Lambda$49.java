package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikCommentResendEvent;

/**
 * Runnable that handles a resend event on the presenter. The presenter and the event are fixed
 * when it is built, so each run passes the same event reference.
 */
final class PeldavikChatPresenter$$Lambda$49 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikCommentResendEvent arg$2;

    private PeldavikChatPresenter$$Lambda$49(PeldavikChatPresenter peldavikChatPresenter, PeldavikCommentResendEvent peldavikCommentResendEvent) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikCommentResendEvent;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikCommentResendEvent peldavikCommentResendEvent) {
        return new PeldavikChatPresenter$$Lambda$49(peldavikChatPresenter, peldavikCommentResendEvent);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$handleRetryCommentEvent$45(this.arg$1, this.arg$2);
    }
}
