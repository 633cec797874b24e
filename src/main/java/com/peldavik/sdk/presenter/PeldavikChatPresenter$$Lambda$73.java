package com.peldavik.sdk.presenter;

/**
 * Runnable for a last-delivered change. The comment id is copied as a primitive long, so each
 * instance always reports the id it was built with.
 */
final class PeldavikChatPresenter$$Lambda$73 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final long arg$2;

    private PeldavikChatPresenter$$Lambda$73(PeldavikChatPresenter peldavikChatPresenter, long commentId) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = commentId;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, long commentId) {
        return new PeldavikChatPresenter$$Lambda$73(peldavikChatPresenter, commentId);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onChangeLastDelivered$67(this.arg$1, this.arg$2);
    }
}
