package com.peldavik.sdk.presenter;

/**
 * Runnable for a room name change that captures only the presenter. No event data is carried, so
 * the handler works from presenter state alone.
 */
final class PeldavikChatPresenter$$Lambda$69 implements Runnable {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$69(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$69(peldavikChatPresenter);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onChatRoomNameChanged$63(this.arg$1);
    }
}
