package com.peldavik.sdk.presenter;

/**
 * Runnable for a member being removed that captures only the presenter. No member data is carried,
 * so the handler works from presenter state alone.
 */
final class PeldavikChatPresenter$$Lambda$71 implements Runnable {
    private final PeldavikChatPresenter arg$1;

    private PeldavikChatPresenter$$Lambda$71(PeldavikChatPresenter peldavikChatPresenter) {
        this.arg$1 = peldavikChatPresenter;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter) {
        return new PeldavikChatPresenter$$Lambda$71(peldavikChatPresenter);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onChatRoomMemberRemoved$65(this.arg$1);
    }
}
