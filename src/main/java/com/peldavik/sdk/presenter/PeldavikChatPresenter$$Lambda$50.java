package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikCommentDeletedEvent;

/**
 * Runnable that handles a comment-deleted event. The presenter and the event are fixed at
 * construction, so running it again repeats the handling for that same event.
 */
final class PeldavikChatPresenter$$Lambda$50 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikCommentDeletedEvent arg$2;

    private PeldavikChatPresenter$$Lambda$50(PeldavikChatPresenter peldavikChatPresenter, PeldavikCommentDeletedEvent peldavikCommentDeletedEvent) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikCommentDeletedEvent;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikCommentDeletedEvent peldavikCommentDeletedEvent) {
        return new PeldavikChatPresenter$$Lambda$50(peldavikChatPresenter, peldavikCommentDeletedEvent);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$handleDeleteCommentEvent$46(this.arg$1, this.arg$2);
    }
}
