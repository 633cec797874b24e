package com.peldavik.sdk.presenter;

/**
 * Runnable for a typing change. The user string and typing flag are fixed when it is built, so a
 * later change needs a new instance.
 */
final class PeldavikChatPresenter$$Lambda$72 implements Runnable {
    private final PeldavikChatPresenter arg$1;
    private final String arg$2;
    private final boolean arg$3;

    private PeldavikChatPresenter$$Lambda$72(PeldavikChatPresenter peldavikChatPresenter, String user, boolean typing) {
        this.arg$1 = peldavikChatPresenter;
        this.arg$2 = user;
        this.arg$3 = typing;
    }

    public static Runnable lambdaFactory$(PeldavikChatPresenter peldavikChatPresenter, String user, boolean typing) {
        return new PeldavikChatPresenter$$Lambda$72(peldavikChatPresenter, user, typing);
    }

    @Override // java.lang.Runnable
    public void run() {
        PeldavikChatPresenter._lambda$onUserTypng$66(this.arg$1, this.arg$2, this.arg$3);
    }
}
