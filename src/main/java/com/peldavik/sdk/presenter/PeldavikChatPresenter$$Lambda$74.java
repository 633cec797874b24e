package com.peldavik.sdk.presenter;

/**
 * Runnable for a last-read change. The comment id is copied as a primitive long, so each instance
 * always reports the id it was built with.
 */
final class PeldavikChatPresenter$$Lambda$74 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final long arg$2;

    private PeldavikChatPresenter$$Lambda$74(PeldavikChatPresenter peldavikChatPresenter, long commentId) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = commentId;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, long commentId) {
        return new PeldavikChatPresenter$$Lambda$74(peldavikChatPresenter, commentId);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onChangeLastRead$68(this.arg$1, this.arg$2);
    }
}
