package com.peldavik.sdk.presenter;

import com.peldavik.sdk.chat.core.event.PeldavikClearCommentsEvent;

/**
 * Runnable that handles a clear-comments event. The presenter and the event are fixed at
 * construction, and each run passes that same event to the handler.
 */
final class PeldavikChatPresenter$$Lambda$51 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final PeldavikClearCommentsEvent arg$2;

    private PeldavikChatPresenter$$Lambda$51(PeldavikChatPresenter peldavikChatPresenter, PeldavikClearCommentsEvent peldavikClearCommentsEvent) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = peldavikClearCommentsEvent;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, PeldavikClearCommentsEvent peldavikClearCommentsEvent) {
        return new PeldavikChatPresenter$$Lambda$51(peldavikChatPresenter, peldavikClearCommentsEvent);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$handleClearCommentsEvent$47(this.arg$1, this.arg$2);
    }
}
